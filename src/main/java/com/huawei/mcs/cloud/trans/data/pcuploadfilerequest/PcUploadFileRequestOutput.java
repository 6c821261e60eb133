package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * First stage of an upload: the task, where to send the file, and the contents created.
 */
@Root(strict = false)
public class PcUploadFileRequestOutput {

    @Element(name = "uploadResult", required = false)
    public UploadResult uploadResult;


    @Root(strict = false)
    public static class UploadResult {
        @Element(name = "uploadTaskID", required = false)
        public String uploadTaskID;

        @Element(name = "redirectionUrl", required = false)
        public String redirectionUrl;

        @Element(name = "newContentIDList", required = false)
        public NewContentIDList newContentIDList;
    }

    @Root(strict = false)
    public static class NewContentIDList {
        @ElementList(entry = "newContent", inline = true, required = false)
        public List<NewContent> list;
    }

    /**
     * isNeedUpload "0" means the server holds the content already and nothing is to be sent.
     */
    @Root(strict = false)
    public static class NewContent {
        @Element(name = "contentID", required = false)
        public String contentID;

        @Element(name = "contentName", required = false)
        public String contentName;

        @Element(name = "isNeedUpload", required = false)
        public String isNeedUpload;

        @Element(name = "fileEtag", required = false)
        public long fileEtag;

        @Element(name = "fileVersion", required = false)
        public long fileVersion;
    }
}
