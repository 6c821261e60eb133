/*
 * Holds the parameters for uploading file content to a URL, including an InputStream for the file.
 * pack runs checkInput and then returns null, so its only effect is to throw McsException when a
 * required field is missing or too long. None of the field values are written out here.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfile;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.io.InputStream;

/**
 * pcUploadFile请求的数据
 * 
 */
public class PcUploadFileInput extends McsInput {

    public String url;
    public String contentType;
    public String range;
    public String contentSize;
    public String contentLength;
    public String uploadTaskID;
    public String localFilePath;
    /**
     * checkInput does not look at stream, so a null stream passes validation.
     */
    public InputStream stream;// 文件流

    /**
     * 校验输入参数有效性
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException {
        // 必填项非空校验
        if (StringUtil.isNullOrEmpty(url)) {
            // Checks run top to bottom and stop at the first failure, so when both url and range
            // are empty only "url is null" is reported.
            throw new McsException(McsError.IllegalInputParam, "url is null", 0);
        }

        // contentType is required and limited to 256 characters; likewise, uploadTaskID is limited
        // to 32 and localFilePath to 4096.
        if (StringUtil.isNullOrEmpty(contentType) || (contentType.length() > 256)) {
            throw new McsException(McsError.IllegalInputParam, "contentType is error", 0);
        }

        if (StringUtil.isNullOrEmpty(uploadTaskID) || (uploadTaskID.length() > 32)) {
            throw new McsException(McsError.IllegalInputParam, "uploadTaskID is error", 0);
        }

        if (StringUtil.isNullOrEmpty(localFilePath) || (localFilePath.length() > 4096)) {
            throw new McsException(McsError.IllegalInputParam, "localFilePath is error", 0);
        }

        // contentLength, contentSize and range are strings checked only for presence and are not
        // parsed as numbers, so a value such as "abc" passes.
        if (StringUtil.isNullOrEmpty(contentLength)) {
            throw new McsException(McsError.IllegalInputParam, "contentLength is error", 0);
        }
        if (StringUtil.isNullOrEmpty(contentSize)) {
            throw new McsException(McsError.IllegalInputParam, "contentSize is error", 0);
        }

        if (StringUtil.isNullOrEmpty(range)) {
            throw new McsException(McsError.IllegalInputParam, "range is error", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        // No XML is produced; a normal return only means every required field was present and
        // within its bound.
        return null;
    }

    @Override
    public String toString() {
        return "PcUploadFileInput [url=" + url + ", contentType=" + contentType + ", range=" + range + ", contentSize="
                + contentSize + ", contentLength=" + contentLength + ", uploadTaskID=" + uploadTaskID
                + ", localFilePath=" + localFilePath + ", stream=" + stream + "]";
    }

}
