package com.huawei.mcs.cloud.file.data.getcontentinfo;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; strict = false lets Simple XML skip every element it meets.
 */
@Root(strict = false)
public class GetContentInfoOutput {
}
