package com.huawei.mcs.cloud.file.data.creatcatalog;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; with strict = false, every element of the reply is skipped.
 */
@Root(strict = false)
public class CreatCatalogOutput {
}
