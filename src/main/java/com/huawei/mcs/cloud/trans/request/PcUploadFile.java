/*
 * Uploads a local file straight to input.url with the HTTP library's UploadRequest.
 * createHttpRequest sets the source file, a resume position taken from range, the Content-Type and
 * Range headers, gzip writing and the socket buffer size. getHttpClient fetches the transfer
 * client and adds headers for authorization, the upload task ID, content size, user agent and
 * optional channel, then sets the progress interval. The reply is not parsed, and both result
 * hooks return 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.UploadRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PcUploadFile extends McsBaseRequest
{
    public PcUploadFileInput input;

    public PcUploadFile(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected Request createHttpRequest()
    {
        Logger.d("PcUploadFile", "createHttpRequest, pcUploadFileInput = " + input + "; hiCloud_GZip_Upload = " + McsConfig.getObject("hiCloud_GZip_Upload"));
        
        UploadRequest uploadRequest = new UploadRequest();
        // input is dereferenced here and in getHttpClient, so it must be assigned before either
        // runs.
        uploadRequest.setRequestUrl(CommonUtil.replaceSpecialStrs(input.url));
        uploadRequest.setFileName(input.localFilePath);
        
        
        String range = input.range;
        
        // The start position is the number before the first '-'. For example, "2048-4095" gives
        // 2048. A non-null range must therefore contain a '-' preceded by a decimal number. A null
        // range leaves the start position unset.
        if (range != null)
        {
            
            uploadRequest.setStartPosition(Long.valueOf(range.substring(0, range.indexOf("-"))));
        }
        
        uploadRequest.addRequestProperty("Content-Type", input.contentType);
        // The Range header carries the same string that supplied the start position.
        uploadRequest.addRequestProperty("Range", input.range);
        
        // Gzip writing is enabled only when checkCompress accepts the local path and
        // hiCloud_GZip_Upload is true. Every other combination sets it to false.
        if (GzipConfigUtil.checkCompress(input.localFilePath))
        {
            if ((Boolean) McsConfig.getObject("hiCloud_GZip_Upload"))
            {
                uploadRequest.setWriteWithGzip(true);
            }
            else
            {
                uploadRequest.setWriteWithGzip(false);
            }
            
        }
        else
        {
            uploadRequest.setWriteWithGzip(false);
        }
        // Mcs_Request_SocketBuffer must hold a decimal integer for Integer.valueOf to parse.
        uploadRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        
        return uploadRequest;
    }

    @Override
    protected HttpClient getHttpClient() throws McsException
    {
        mHttpClient = McsClient.getTransHttpClient();
        
        if (null == mHttpClient)
        {
            throw new McsException(McsError.McsError, "httpClient is null", 0);
        }
        
        HttpConfig.setStateUpdateInterval((Integer) McsConfig.getObject("Mcs_ProgressInterval"));
        
        
        // The authorization value comes from the user_author_key config entry. The task ID and
        // content size come from input.
        mHttpClient.addDefaultHeader("Authorization", McsConfig.get("user_author_key"));
        mHttpClient.addDefaultHeader("UploadtaskID", input.uploadTaskID);
        mHttpClient.addDefaultHeader("contentSize", input.contentSize);
        mHttpClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
        // The channel header is sent only when AppChannel is non-empty.
        if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
        {
        	mHttpClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
        }
        
        return mHttpClient;
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileInput is null", 0);
        }
        
        return input.pack();
    }

    @Override
    protected String getRequestUrl()
    {
        return "";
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
