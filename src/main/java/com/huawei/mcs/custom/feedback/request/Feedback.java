/*
 * Sends one user feedback entry, given as form fields, to the server configured under Info_fburl
 * and parses the XML reply into output. The overrides supply the HTTP client and its headers, the
 * URL and the form body, and onSuccess turns the reply text into a FeedBackResult. The caller must
 * fill the public fields before sending; fileId is sent exactly as given.
 */
package com.huawei.mcs.custom.feedback.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.feedback.data.FeedBackResult;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @ClassName: Feedback
 */

public class Feedback extends McsBaseRequest
{
    /**
     * only for logger.
     */
    private static final String TAG = "Feedback";

    public String token; // 用户令牌
    
    public String tokenType;//令牌类型
    
    public String product; // 业务类型
    
    public String clientType; // 客户端类型
    
    public String clientVersion; // 客户端版本
    
    public String device; // 客户端信息
    
    public String os; // 操作系统
    
    public String title; // 标题
    
    public String content; // 反馈内容
    
    public String fileId; // 反馈文件编码
    
    public String browser; // 浏览器
    
    public FeedBackResult output; 
    
    /**
     * Path appended to the configured base URL; for a base value "X" the request goes to
     * "X/marketPlat/feedback.action".
     */
    public String feedBackURLAction = "/marketPlat/feedback.action";

    /**
     * Feedback
     * 
     * @param invoker
     *            Object
     * @param callback
     *            McsResponse
     */
    public Feedback(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient()
    {
        // Every request carries the configured user agent and form-encoding headers; the channel
        // header is added only when AppChannel is configured with a non-empty value.
        HttpClient client = new HttpClient("");
        client.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
        client.addDefaultHeader("charset", "UTF-8");
        client.addDefaultHeader("Content-Type", "application/x-www-form-urlencoded");
        if(!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
    	{
            client.addDefaultHeader("x-huawei-channelSrc",
                    McsConfig.get("AppChannel"));
    	}
        return client;
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
    	String feedBackURL = McsConfig.get("Info_fburl");
    	// A missing or empty base URL stops the request with notConfiged before any body is built.
    	if (StringUtil.isNullOrEmpty(feedBackURL))
        {
            throw new McsException(McsError.notConfiged,
                    "FEEDBACK_URL is null or empty", 0);
        }
        return feedBackURL + feedBackURLAction;
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        // Content, device, os and title are URL-encoded; every other field is appended as is. A null field appears
        // as the text "null", while content must be non-null for URLEncoder.
        StringBuffer buffer = new StringBuffer();
        // Fields are joined in a fixed order as name=value pairs separated by "&".
        buffer.append("token=").append(this.token);
        buffer.append("&product=").append(this.product);
        buffer.append("&clientType=").append(this.clientType);
        buffer.append("&clientVersion=").append(this.clientVersion);
        buffer.append("&device=").append(encodeField(this.device));
        buffer.append("&os=").append(encodeField(this.os));
        buffer.append("&title=").append(encodeField(this.title));
        try
		{
        	buffer.append("&content=").append(URLEncoder.encode(this.content,"UTF-8"));
		} catch (UnsupportedEncodingException e1)
		{
			// Every Java platform must support UTF-8, so reaching this branch would mean the
			// runtime has no UTF-8.
			throw new McsException(McsError.IllegalInputParam,"content encode failed", 0);
		}
        buffer.append("&tokenType=").append(this.tokenType);
        buffer.append("&fileId=").append(this.fileId);
        return buffer.toString();	
    }

    /**
     * Encodes one value as UTF-8 form text, for example "a b&c" becomes "a+b%26c"; null is
     * returned as is.
     */
    private static String encodeField(String value) throws McsException
    {
        try
        {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new McsException(McsError.IllegalInputParam, "field encode failed", 0);
        }
    }

    @Override
    protected int onSuccess()
    {
        try
        {
        	// If parsing fails, output keeps its earlier value and result records
        	// IllegalOutputParam; the method still returns 0.
        	output = (new XmlParser()).parseXmlString(
            		FeedBackResult.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e1) 
        {
        	result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to feedBackResult failed";
            Logger.e(TAG, "parse(), exception = " + e1);
        }
        return 0;
    }

    @Override
    protected int onError()
    {
        // No extra handling of error replies; the base request's result is left as set elsewhere.
        return 0;
    }
}
