/*
 * Asks the IUploadAndDownload endpoint for a file's upload URL and credentials, then parses the
 * XML reply into output. The body is an XML declaration followed by the packed input, which must
 * be set first. A parse failure sets IllegalOutputParam and a description in result, leaves output
 * unchanged, and still returns 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * <p>
 * Note : 获取文件上传的URL和认证信息
 */
public class PcUploadFileRequest extends TransRequest
{
    private static final String TAG = "PcUploadFileRequest";
    public PcUploadFileRequestInput input;
    public PcUploadFileRequestOutput output;

    public PcUploadFileRequest(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
        }
        
        // The UTF-8 XML declaration is placed directly ahead of input.pack(), as DownloadRequest
        // also does.
        StringBuffer sbf = new StringBuffer();
        sbf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sbf.append(input.pack());
        return sbf.toString();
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
            // The parser maps the inherited mcsResponse text onto PcUploadFileRequestOutput.
            output = xmlParser.parseXmlString(PcUploadFileRequestOutput.class, mcsResponse);
        }
        catch (Exception e)
        {
            // Only result records the failure, so callers must check result.mcsError because the
            // return value stays 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            
            Logger.e(TAG, "parse(), exception = " + e);
        }
        
        return 0;
    }
    
}
