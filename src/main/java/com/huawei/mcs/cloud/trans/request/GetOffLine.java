/*
 * Queries offline tasks through the IUploadAndDownload endpoint. getRequestBody packs input, which
 * must be set first. onSuccess parses the XML reply text into output and logs it at info level. A
 * parse failure sets IllegalOutputParam and a description in result and leaves output unchanged,
 * and the hook still returns 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.getoffline.GetOffLineInput;
import com.huawei.mcs.cloud.trans.data.getoffline.GetOffLineOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOffLine extends TransRequest
{
    private static final String TAG = "DelUploadtask";
    public GetOffLineInput input;
    public GetOffLineOutput output;
    
    public GetOffLine(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            // A null input raises IllegalInputParam before any body exists.
            throw new McsException(McsError.IllegalInputParam, "getOffLineInput is null", 0);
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
            // mcsResponse is the inherited response text. The parser maps it onto
            // GetOffLineOutput.
            output = xmlParser.parseXmlString(GetOffLineOutput.class, mcsResponse);
            
            Logger.i(TAG, "parse(), getOffLineOutput = " + output);
        }
        catch (Exception e)
        {
            // Only result records the failure. The return value stays 0, so callers must check
            // result.mcsError.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
            
            Logger.e(TAG, "parse(), exception = " + e);
        }
        
        return 0;
    }

}
