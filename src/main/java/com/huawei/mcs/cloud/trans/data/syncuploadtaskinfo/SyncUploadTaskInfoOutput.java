/*
 * Simple XML binding of an upload-task answer: a list of tasks, each with an ID, an upload address
 * and a list of files with content ID, name and progress. Every class uses strict = false, so
 * elements not mapped here are skipped, and every element is optional, so a field stays null when
 * its element is absent.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * State of upload tasks: each task's address and its files' progress (pgs, bytes received).
 */
@Root(strict = false)
public class SyncUploadTaskInfoOutput {

    /**
     * Null, not an empty array, when the answer has no uploadInfos element.
     */
    @ElementArray(name = "uploadInfos", entry = "uploadInfo", required = false)
    public UploadInfo[] uploadInfos;


    @Root(strict = false)
    public static class UploadInfo {
        @Element(name = "taskID", required = false)
        public String taskID;

        @Element(name = "uploadURL", required = false)
        public String uploadURL;

        @ElementArray(name = "fileUploadInfos", entry = "fileUploadInfo", required = false)
        public FileUploadInfo[] fileUploadInfos;
    }

    @Root(strict = false)
    public static class FileUploadInfo {
        @Element(name = "contentID", required = false)
        public String contentID;

        @Element(name = "fName", required = false)
        public String fName;

        @Element(name = "pgs", required = false)
        public String pgs;
    }
}
