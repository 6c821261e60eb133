/*
 * Parses the rename reply; its updateCatalogInfoRes element maps to UpdateCatalogInfoResult, or to
 * null when absent.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UpdateCatalogInfoRes {

    @Element(name = "updateCatalogInfoRes", required = false)
    public UpdateCatalogInfoResult result;
}
