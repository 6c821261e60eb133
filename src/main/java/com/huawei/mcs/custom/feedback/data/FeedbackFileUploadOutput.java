/*
 * Wraps the result element of an attachment-upload answer, read into a FeedbackFileUploadResult;
 * null when the answer lacks it.
 */
package com.huawei.mcs.custom.feedback.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FeedbackFileUploadOutput {

    @Element(name = "result", required = false)
    public FeedbackFileUploadResult result;
}
