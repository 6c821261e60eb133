/*
 * Empty reply root; strict = false lets Simple XML accept and ignore every element.
 */
package com.huawei.mcs.cloud.file.data.qryctnctlgcount;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class QryCtnCtlgCountOutput {
}
