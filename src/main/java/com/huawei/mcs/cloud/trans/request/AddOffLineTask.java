/*
 * Sends an add-offline-task call to the IUploadAndDownload endpoint and reads back its XML reply.
 * getRequestBody packs input, which must be set before the body is built. onSuccess parses the
 * inherited mcsResponse text into output. A parse failure is recorded in result as
 * IllegalOutputParam and keeps output's earlier value, null on a fresh instance, while onSuccess
 * still returns 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.addofflinetask.AddOffLineTaskInput;
import com.huawei.mcs.cloud.trans.data.addofflinetask.AddOffLineTaskOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class AddOffLineTask extends TransRequest
{
    private static final String TAG = "AddOffLineTask";
    public AddOffLineTaskInput input;
    public AddOffLineTaskOutput output;
    
    public AddOffLineTask(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }    

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            // A null input raises IllegalInputParam while the body is being built, so no body is
            // produced.
            throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() addOffLineTaskInput is null.", 0);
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
        try
        {
            XmlParser xmlParser = new XmlParser();
            output = xmlParser.parseXmlString(AddOffLineTaskOutput.class, mcsResponse);
            
            Logger.d(TAG, "parse(), addOffLineTaskOutput = " + output);
        }
        catch (Exception e)
        {
            // The failure is only written into result; the return value stays 0, so callers must
            // check result.mcsError to tell a parse failure apart.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        
        return 0;
    }
}
