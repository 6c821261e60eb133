package com.huawei.mcs.cloud.msg.base.mms;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.Upld;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Moves an MMS attachment: GET fetches it from the address a message names, POST sends it to the
 * address backing the message up returned. The attachment travels as Base64 text.
 */
public class DataTransfer extends McsBaseRequest {

    private final String url;

    private final String method;

    private Upld upld;

    private byte[] attachment;

    public DataTransfer(Object invoker, McsResponse callback, String url, String method) {
        super(invoker, callback);
        this.url = url;
        this.method = method;
    }

    /**
     * The upload task and the (Base64) attachment a POST sends.
     */
    public void setParam(Upld upld, byte[] attachment) {
        this.upld = upld;
        this.attachment = attachment;
    }

    @Override
    protected HttpClient getHttpClient() {
        return McsClient.getTransHttpClient();
    }

    @Override
    protected String getRequestUrl() {
        return url;
    }

    @Override
    protected String getRequestMethod() {
        return method;
    }

    @Override
    protected String getRequestBody() {
        return attachment == null ? null : new String(attachment);
    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        if (attachment != null) {
            mRequestHeadMap.put("Content-Type", "application/octet-stream");
        }
        if (upld != null && upld.uploadTaskID != null) {
            mRequestHeadMap.put("UploadtaskID", upld.uploadTaskID);
        }
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
