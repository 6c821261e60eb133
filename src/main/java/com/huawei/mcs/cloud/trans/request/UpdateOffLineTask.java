/*
 * Sends an offline-task update to the IUploadAndDownload endpoint, using the packed input as the
 * body. The reply is not parsed: both hooks return 0 and leave result unchanged.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.UpdateOffLineTaskInput;

public class UpdateOffLineTask extends TransRequest
{
    private static final String TAG = "UpdateOffLineTask";
    public UpdateOffLineTaskInput input;
    public UpdateOffLineTask(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }    

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            // input must be assigned before the body is built; a null input raises
            // IllegalInputParam instead.
            throw new McsException(McsError.IllegalInputParam, "updateOffLineTaskInput is null", 0);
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
