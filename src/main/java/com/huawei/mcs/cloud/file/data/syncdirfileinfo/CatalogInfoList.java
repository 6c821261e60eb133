/*
 * Holds the catalogInfo elements of a sync reply; inline = true means they sit directly under
 * catalogInfoList with no extra wrapper, and the list may be null when none arrive.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.cloud.file.data.CatalogInfo;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Folders changed since a sync token.
 */
@Root(strict = false)
public class CatalogInfoList {

    @ElementList(entry = "catalogInfo", inline = true, required = false)
    public List<CatalogInfo> list;
}
