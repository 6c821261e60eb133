package com.huawei.mcs.cloud.file.data.getcataloginfos;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; with strict = false, Simple XML ignores each element of the answer.
 */
@Root(strict = false)
public class GetCatalogInfosOutput {
}
