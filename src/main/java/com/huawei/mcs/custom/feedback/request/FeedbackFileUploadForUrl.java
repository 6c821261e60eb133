/*
 * Asks the feedback server where a file should be uploaded. It sends the product, token type,
 * token, file name, file size and upload type as request parameters to the Info_fburl base plus
 * the action path. It then parses the XML reply into output, whose result holds the url, fileId
 * and taskId that FeedbackUpload uses for its second stage. The request body is empty because all
 * data goes through createHttpRequest.
 */
package com.huawei.mcs.custom.feedback.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.feedback.data.FeedbackFileUploadOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * @ClassName: FeedbackFileUploadForUrl, 上行反馈文件，获取文件上传URL接口
 */

public class FeedbackFileUploadForUrl extends McsBaseRequest
{
    /**
     * only for logger.
     */
    private static final String TAG = "FeedbackFileUploadForUrl";

    public String token; // 用户令牌
    
    public String tokenType;//令牌类型
    
    public String product; // 业务类型
    
    public String fileName; // 文件名称
    
    public String fileSize; // 文件大小
    
    public String uploadType; // 上传类型
       
    public FeedbackFileUploadOutput output; 
    
    public String fbFileUploadAction = "/marketPlat/outerFeedbackFileUpload.action";

    /**
     * FeedbackFileUploadForUrl
     * 
     * @param invoker
     *            Object
     * @param callback
     *            McsResponse
     */
    public FeedbackFileUploadForUrl(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient()
    {
        // A plain client with no default headers, unlike the one Feedback builds.
        HttpClient client = new HttpClient("");
        
        return client;
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
    	String fbFileUploadURL = McsConfig.get("Info_fburl");
    	// A missing or empty base URL throws notConfiged, which stops the first upload stage
    	// before any request is made.
    	if (StringUtil.isNullOrEmpty(fbFileUploadURL))
        {
            throw new McsException(McsError.notConfiged,
                    "FEEDBACK_URL is null or empty", 0);
        }
        return fbFileUploadURL + fbFileUploadAction;
    }

    @Override
    protected String getRequestBody()
    {
        // Left empty on purpose, because the fields travel as RequestParams built in
        // createHttpRequest.
        return "";	
    }
    
    @Override
    protected Request createHttpRequest()
    {
        RequestParams param = new RequestParams();

        param.addRequestParam("product", this.product);
        param.addRequestParam("tokenType", this.tokenType);
        param.addRequestParam("token", this.token);
        param.addRequestParam("fileName", this.fileName);
        param.addRequestParam("fileSize", this.fileSize);
        param.addRequestParam("uploadType", this.uploadType);
        param.addRequestParam("token", this.token);

        Request httpRequest = new Request();
        // Uses the request method and URL held by the base request rather than values computed
        // here.
        httpRequest.setRequestMethod(mRequestMethod);
        httpRequest.setRequestParams(param);
        httpRequest.setRequestUrl(mRequestURL);
		// The buffer size must be configured as an integer string, since Integer.valueOf throws
		// NumberFormatException for null or non-numeric text.
		httpRequest.setSocketBufferSize(Integer.valueOf(McsConfig
				.get("Mcs_Request_SocketBuffer")));

        return httpRequest;
    }

    @Override
    protected int onSuccess()
    {
        try
        {
        	output = (new XmlParser()).parseXmlString(
            		FeedbackFileUploadOutput.class, mcsResponse);
            // If the reply has no result element, this log line throws a NullPointerException
            // after output was already assigned; the catch below then records a parse failure.
            Logger.i(TAG, "parse() success" + " url:" + output.result.url);
        }
        catch (Exception e1) 
        {
        	result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to FeedbackFileUploadOutput failed";
            Logger.e(TAG, "parse(), exception = " + e1);
        }
        return 0;
    }

    @Override
    protected int onError()
    {
        // Error replies need no handling here; FeedbackUpload sees them as error events and
        // reports them itself.
        return 0;
    }
}
