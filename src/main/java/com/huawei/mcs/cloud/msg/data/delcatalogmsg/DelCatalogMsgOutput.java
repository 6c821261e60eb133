/*
 * Accepts any answer body: with strict off, every child element is skipped.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DelCatalogMsgOutput {
}
