/*
 * Validates the fields of an add-offline-task request and turns them into an XML document string
 * with an addOffLineTask root. Callers set msisdn, url and, optionally, catalogID, then call pack.
 * pack runs checkInput first, so bad input throws McsException before any XML is built.
 */
package com.huawei.mcs.cloud.trans.data.addofflinetask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 增加离线任务请求的数据
 * 
 */
public class AddOffLineTaskInput extends McsInput {
    private static final String TAG = "AddOffLineTaskInput";
    /**
     * Upper length bounds used by checkInput: msisdn must be 1 to 128 characters, url 1 to 1024,
     * and catalogID at most 32.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    private static final int URL_MAXLENGHT = 1024;
    private static final int LIST_MAXLENGHT = 32;

    public String msisdn;
    public String url;
    public String catalogID;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || (msisdn.length() > ACCOUNT_MAXLENGHT)) {
            throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() msisdn is null or error.", 0);
        }

        if (StringUtil.isNullOrEmpty(url) || (url.length() > URL_MAXLENGHT)) {
            throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() url is null or error.", 0);
        }

        // catalogID is optional, so null or empty passes; only a non-empty value longer than 32 is
        // rejected, for example a 33-character ID.
        if (!StringUtil.isNullOrEmpty(catalogID) && (catalogID.length() > LIST_MAXLENGHT)) {
            throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() catalogID is error.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        sb.append("<addOffLineTask>");
        sb.append("<MSISDN>");
        sb.append(msisdn);
        sb.append("</MSISDN>");

        sb.append("<url>");
        // Only url is wrapped by CommonUtil.addCDATA; msisdn and catalogID are appended as they
        // are.
        sb.append(CommonUtil.addCDATA(url));
        sb.append("</url>");

        // StringBuffer would append a null String as the text "null", so null becomes "" and an
        // empty element is written; this assignment changes the field, so a later toString shows
        // catalogID as empty.
        if (catalogID == null) {
            catalogID = "";
        }
        sb.append("<catalogID>");
        sb.append(catalogID);
        sb.append("</catalogID>");

        sb.append("</addOffLineTask>");
        Logger.d(TAG, "input.pack, packedData = " + sb.toString());

        return sb.toString();
    }

    @Override
    public String toString() {
        return "AddOffLineTaskInput [msisdn=" + msisdn + ", url=" + url + ", catalogID=" + catalogID + "]";
    }

}
