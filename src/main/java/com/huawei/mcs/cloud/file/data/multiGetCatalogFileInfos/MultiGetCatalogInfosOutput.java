/*
 * Reads multiGetCatalogInfosRes into two arrays: catalogInfo entries as CatalogInfo, and
 * fileInfoList entries as the shared ContentInfo type.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MultiGetCatalogInfosOutput {

    @Element(name = "multiGetCatalogInfosRes", required = false)
    public MultiGetCatalogInfosRes multiGetCatalogInfosRes;


    @Root(strict = false)
    public static class MultiGetCatalogInfosRes {
        @ElementArray(name = "catalogInfoList", entry = "catalogInfo", required = false)
        public CatalogInfo[] catalogInfoList;

        /**
         * The list is named fileInfoList, but each entry is a contentInfo element, so the entry
         * name must stay contentInfo.
         */
        @ElementArray(name = "fileInfoList", entry = "contentInfo", required = false)
        public ContentInfo[] fileInfoList;
    }
}
