/*
 * Downloads a file directly from input.url into input.localFilePath with the HTTP library's
 * DownloadRequest, rather than posting XML to the IUploadAndDownload endpoint. createHttpRequest
 * configures ranged resume, gzip writing and the socket buffer from McsConfig. getHttpClient
 * fetches the transfer client from McsClient, adds the user-agent and optional channel headers,
 * and sets the progress update interval. parseHttpReqHead then creates output holding the
 * request's final file name. getRequestUrl returns an empty string because the URL is set on the
 * request in createHttpRequest.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileOutput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.utils.StringUtil;

public class PcDownloadFile extends McsBaseRequest
{
    private static final String TAG = "PcDownloadFile";
    public PcDownloadFileInput input;
    public PcDownloadFileOutput output;

    public PcDownloadFile(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected Request createHttpRequest()
    {
        // Fully qualified so the library's DownloadRequest is not confused with this package's
        // DownloadRequest class.
        com.huawei.tep.component.net.http.DownloadRequest downloadRequest = new com.huawei.tep.component.net.http.DownloadRequest();
        downloadRequest.setUsingTempDir(false);
        
        downloadRequest.setRequestUrl(CommonUtil.replaceSpecialStrs(input.url));
        
        downloadRequest.setFileName(input.localFilePath);
    
        // A non-empty range, such as "bytes=1024-", is sent as the Range header. Writing then
        // starts at localFileOffset, with breakpoint support on. A null or empty range adds no
        // Range header and turns breakpoint support off.
        if (!StringUtil.isNullOrEmpty(input.range))
        {
            downloadRequest.addRequestProperty("Range", input.range);
            downloadRequest.setStartPosition(input.localFileOffset);
            downloadRequest.setSupportBreakpoint(true);
        }
        else
        {
            downloadRequest.setSupportBreakpoint(false);
        }

        // Gzip writing is enabled only when checkCompress accepts the local path and
        // hiCloud_GZip_Download is true. Every other combination sets it to false explicitly.
        if (GzipConfigUtil.checkCompress(input.localFilePath))
        {
            if ((Boolean) McsConfig.getObject("hiCloud_GZip_Download"))
            {
                downloadRequest.setWriteWithGzip(true);
            }
            else
            {
                downloadRequest.setWriteWithGzip(false);
            }
        }
        else
        {
            downloadRequest.setWriteWithGzip(false);
        }
        // Mcs_Request_SocketBuffer is read as text and parsed with Integer.valueOf, so it must
        // hold a decimal integer.
        downloadRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        
        return downloadRequest;
    }



    @Override
    protected HttpClient getHttpClient() throws McsException
    {
        mHttpClient = McsClient.getTransHttpClient();
        
        // A null client is turned into an McsError exception, so no request goes out.
        if (null == mHttpClient)
        {
            throw new McsException(McsError.McsError, "httpClient is null", 0);
        }
        
        mHttpClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
        // The channel header is added only when AppChannel is configured and non-empty.
        if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
        {
        	mHttpClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
        }
        
        // setStateUpdateInterval is a static call on HttpConfig, so the Mcs_ProgressInterval value
        // is set on HttpConfig itself rather than on this client.
        HttpConfig.setStateUpdateInterval((Integer) McsConfig.getObject("Mcs_ProgressInterval"));
        
        return mHttpClient;
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "pcDownloadFileInput is null", 0);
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
    
    @Override
    protected int parseHttpReqHead(IHttpRequest httpReq)
    {
        // Only a library DownloadRequest produces output. For any other request type, output keeps
        // its earlier value.
        if(httpReq instanceof com.huawei.tep.component.net.http.DownloadRequest)
        {
           com.huawei.tep.component.net.http.DownloadRequest downloadRequest = (com.huawei.tep.component.net.http.DownloadRequest)httpReq;
           output = new PcDownloadFileOutput();
           output.localFilePath = downloadRequest.getFileName();   //下载完成后的最终文件名
        }
        
        return 0;
    }
    
}
