package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import org.simpleframework.xml.Root;

/**
 * Fieldless response type; strict = false makes Simple XML skip the reply's elements.
 */
@Root(strict = false)
public class DelCatalogContentOutput {
}
