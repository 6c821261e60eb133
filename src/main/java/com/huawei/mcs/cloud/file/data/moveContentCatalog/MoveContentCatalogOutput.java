/*
 * Reads moveContentCatalogRes. Its two arrays give folder and file IDs with their etags, as
 * LiteCatalogInfo and LiteContentInfo entries.
 */
package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import com.huawei.mcs.cloud.file.data.LiteCatalogInfo;
import com.huawei.mcs.cloud.file.data.LiteContentInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MoveContentCatalogOutput {

    @Element(name = "moveContentCatalogRes", required = false)
    public MoveContentCatalogRes moveContentCatalogRes;


    @Root(strict = false)
    public static class MoveContentCatalogRes {
        /**
         * Either array stays null when its list element is absent from the reply.
         */
        @ElementArray(name = "liteCatalogInfoList", entry = "liteCatalogInfo", required = false)
        public LiteCatalogInfo[] liteCatalogInfoList;

        @ElementArray(name = "liteContentInfoList", entry = "liteContentInfo", required = false)
        public LiteContentInfo[] liteContentInfoList;
    }
}
