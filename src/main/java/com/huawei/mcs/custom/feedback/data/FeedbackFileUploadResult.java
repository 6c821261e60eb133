package com.huawei.mcs.custom.feedback.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Where a feedback attachment is to be uploaded: address, task and file ID.
 */
@Root(name = "result", strict = false)
public class FeedbackFileUploadResult {

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "taskId", required = false)
    public String taskId;

    @Element(name = "fileId", required = false)
    public String fileId;
}
