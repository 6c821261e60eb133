/*
 * Asks the IUploadAndDownload endpoint for a file's download URL and credentials, then parses the
 * XML reply into output. Unlike several sibling requests, the body starts with an XML declaration
 * ahead of the packed input. A parse failure is written into result as xmlParseError, and
 * onSuccess still returns 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * <p>
 * Note : 获取文件下载的URL和认证信息
 */
public class DownloadRequest extends TransRequest
{
    private static final String TAG = "DownloadRequest";
    public DownloadRequestInput input;
    public DownloadRequestOutput output;

    public DownloadRequest(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "downloadRequestInput is null", 0);
        }
        
        // The body is the UTF-8 XML declaration followed directly by input.pack(), with nothing in
        // between.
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
            
            // Parses the inherited mcsResponse text; if parsing throws, output keeps its earlier
            // value.
            output = xmlParser.parseXmlString(DownloadRequestOutput.class, mcsResponse);
        }
        catch (Exception e)
        {
            // This request reports xmlParseError, where the sibling requests use
            // IllegalOutputParam for the same kind of failure.
            result.mcsError = McsError.xmlParseError;
            result.mcsDesc = "parse xml error";
            
            Logger.e(TAG, "parse(), exception = " + e);
        }
        
        return 0;
    }
}
