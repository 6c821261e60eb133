/*
 * Reads the catalogName element of the rename reply and ignores any other element.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The folder as renamed.
 */
@Root(strict = false)
public class UpdateCatalogInfoResult {

    @Element(name = "catalogName", required = false)
    public String catalogName;
}
