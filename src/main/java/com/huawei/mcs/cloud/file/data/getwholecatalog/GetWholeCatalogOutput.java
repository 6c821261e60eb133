package com.huawei.mcs.cloud.file.data.getwholecatalog;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; with strict = false, Simple XML ignores every element of the answer.
 */
@Root(strict = false)
public class GetWholeCatalogOutput {
}
