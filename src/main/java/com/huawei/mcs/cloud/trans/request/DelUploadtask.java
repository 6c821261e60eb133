/*
 * Sends an upload-task deletion to the IUploadAndDownload endpoint, using the packed input as the
 * body. The reply is not parsed: both result hooks return 0 without touching result or any output.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;

public class DelUploadtask extends TransRequest
{
    private static final String TAG = "DelUploadtask";
    public DelUploadtaskInput input;

    public DelUploadtask(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            // input must be assigned before the body is built; a null input raises
            // IllegalInputParam instead of producing a body.
            throw new McsException(McsError.IllegalInputParam, "delUploadtaskInput is null", 0);
        }
        
        return input.pack();
    }

    @Override
    protected String getRequestUrl()
    {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    protected int onError()
    {
        return 0;
    }

    @Override
    protected int onSuccess()
    {
        return 0;
    }
}
