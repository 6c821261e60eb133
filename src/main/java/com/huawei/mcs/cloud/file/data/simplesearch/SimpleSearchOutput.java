/*
 * Empty reply root; strict = false makes Simple XML accept and ignore every element.
 */
package com.huawei.mcs.cloud.file.data.simplesearch;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class SimpleSearchOutput {
}
