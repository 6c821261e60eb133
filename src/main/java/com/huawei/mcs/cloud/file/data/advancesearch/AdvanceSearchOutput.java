/*
 * Fieldless response type; with strict = false, Simple XML skips every element the reply holds.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class AdvanceSearchOutput {
}
