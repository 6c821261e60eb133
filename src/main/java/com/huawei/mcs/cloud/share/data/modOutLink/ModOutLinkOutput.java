/*
 * Empty reply type: with strict = false, Simple XML skips every element it reads.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModOutLinkOutput {
}
