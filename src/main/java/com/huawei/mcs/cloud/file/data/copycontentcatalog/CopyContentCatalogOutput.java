package com.huawei.mcs.cloud.file.data.copycontentcatalog;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; strict = false lets Simple XML ignore whatever elements come back.
 */
@Root(strict = false)
public class CopyContentCatalogOutput {
}
