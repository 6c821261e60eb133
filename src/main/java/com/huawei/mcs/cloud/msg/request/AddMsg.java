/*
 * Sends one message to the server as a request body of packed AddMsgReq XML and parses the reply
 * into AddMsgRes. If an attachment of under 102400 bytes is set, the XML and the attachment are
 * sent together as a multipart/related body split by BONDARY. The same size check selects both the
 * Content-Type header and the body format, so the two always match.
 */
package com.huawei.mcs.cloud.msg.request;

import android.os.Build;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;

public class AddMsg extends MsgRequest {

    private static final String TAG = "AddMsg";

    public AddMsgReq input;
    public AddMsgRes output;
    private static final String BONDARY = "---------------------------7d9950509b4";

    /**
     * Raw attachment bytes. They are sent only when non-null and shorter than 102400 bytes, and
     * onSuccess resets them to null.
     */
    public byte[] attachment = null;

    protected int onError() {
        return 0;
    }

    public AddMsg(Object tag, McsResponse callback) {
        super(tag, callback);
    }

    /**
     * An attachment of exactly 102400 bytes or more is left out, and the request falls back to
     * plain XML without it.
     */
    private boolean isUploadAttachment() {
        if (attachment == null) {
            return false;
        } else if (attachment.length >= 102400) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected HttpClient getHttpClient() {
        // The HTTPS address is used only when the config entry exists and is Boolean true;
        // otherwise the plain address is used.
        if (McsConfig.getObject("use_https_hicloud_msg") != null && (Boolean) McsConfig.getObject("use_https_hicloud_msg")) {
            mHttpClient = new HttpClient(McsConfig.get("addr_rif_https"));
        } else {
            mHttpClient = new HttpClient(McsConfig.get("addr_rif"));
        }

        mHttpClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
        mHttpClient.addDefaultHeader("Accept-Charset", "UTF-8");
        // isBuildVersionHigh(13) is true for SDK_INT 14 and up, and those devices send "close".
        mHttpClient.addDefaultHeader("Connection", isBuildVersionHigh(13) ? "close" : "keep-alive");
        mHttpClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
        mHttpClient.addDefaultHeader("x-DeduplicateFlag", "1");
        if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel"))) {
            mHttpClient.addDefaultHeader("x-huawei-channelSrc",
                    McsConfig.get("AppChannel"));
        }
        // The multipart Content-Type is set as a client default header, while the plain XML type
        // goes into mRequestHeadMap.
        if (isUploadAttachment()) {
            mHttpClient.addDefaultHeader("Content-Type",
                    " multipart/related; boundary" + "=\"" + BONDARY + "\"");
        } else {
            mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
        }

        return mHttpClient;
    }

    @Override
    protected String getRequestBody() throws McsException {

        if (isUploadAttachment()) {
            return getBody4Attachment();
        }
        return input.pack();
    }


    private String getBody4Attachment() throws McsException {
        // ctn of the first ctnLst entry is set to 1 before packing, so the packed XML in the first
        // part carries that value; the list must have at least one entry.
        input.uniMsg.ctnLst[0].ctn = 1;
        StringBuffer body = new StringBuffer();

        // The layout is two CRLFs, then "--boundary", the part headers, a blank line and the XML,
        // then "--boundary", the part headers, a blank line and the attachment, and finally
        // "--boundary--".
        body.append("\r\n");
        body.append("\r\n");
        body.append("--");
        body.append(BONDARY);

        body.append("\r\n");
        body.append("Content-Type: text/xml;charset=UTF-8");
        body.append("\r\n");
        body.append("Content-Transfer-Encoding:8bit");
        body.append("\r\n");
        body.append("\r\n");
        body.append(input.pack());

        body.append("\r\n");
        body.append("--");
        body.append(BONDARY);

        body.append("\r\n");
        body.append("Content-Type: application/octet-stream");
        body.append("\r\n");
        body.append("Content-Transfer-Encoding:8bit");
        body.append("\r\n");
        body.append("\r\n");
        try {
            // The attachment bytes are turned into text as UTF-8; if that charset is not
            // supported, the platform default charset is used.
            body.append(new String(this.attachment, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            body.append(new String(this.attachment));
        }

        body.append("\r\n");
        body.append("--");
        body.append(BONDARY);
        body.append("--");

        return body.toString();
    }


    private boolean isBuildVersionHigh(int verison) {
        // Checks the string SDK field for null before comparing the numeric SDK_INT.
        return Build.VERSION.SDK != null
                && Build.VERSION.SDK_INT > verison;
    }

    @Override
    protected String getRequestUrl() {
        return "richlifeApp/extIntf/IMessage";
    }

    @Override
    protected int onSuccess() {
        try {
            // Parse failures are stored in result as IllegalOutputParam, and the method still
            // returns 0.
            Logger.i(TAG, "packedString==" + mcsResponse);
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(AddMsgRes.class,
                    mcsResponse);
            Logger.i(TAG, "parse(), AddMsgRt = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        // Clearing the attachment means a later reuse of this object sends no attachment unless
        // one is set again.
        attachment = null;
        return 0;
    }

}
