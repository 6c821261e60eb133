/*
 * Parses the syncDirFileInfo reply: its syncDirFileInfoRes element maps to SyncDirFileInfoRes,
 * which carries the changed folders and files as CatalogInfoList and ContentInfoList.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SyncDirFileInfoOutput {

    @Element(name = "syncDirFileInfoRes", required = false)
    public SyncDirFileInfoRes syncDirFileInfoRes;


    /**
     * completed is 0 while the server has more changes to send; syncToken marks what was sent.
     */
    @Root(strict = false)
    public static class SyncDirFileInfoRes {
        @Element(name = "completed", required = false)
        public int completed;

        /**
         * A long, matching the syncToken that SyncDirFileInfoReq sends; it stays 0 when absent, as
         * completed does.
         */
        @Element(name = "syncToken", required = false)
        public long syncToken;

        @Element(name = "catalogInfoList", required = false)
        public CatalogInfoList catalogInfoList;

        @Element(name = "contentInfoList", required = false)
        public ContentInfoList contentInfoList;
    }
}
