/*
 * Uploads a local file as the request body, starting at a byte offset given by UploadRequest.
 * checkParameters validates the request and sets the byte counters, and
 * createRuntimeRequestHeaders reads mTotalLength from there to build a Range header.
 * setConnectionProperty switches the connection to chunked streaming. writeBody copies the file in
 * mBuffSize pieces and reports progress through the callback.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.List;

public class HttpUploadTask extends HttpTransferTask
{
    
    public HttpUploadTask(IHttpRequest request, IHttpCallback callback)
    {
        super(request, callback);
    }
    
    @Override
    protected void checkParameters() throws TepParamErrorException
    {
        super.checkParameters();
        
        // A wrong request type or a null file name throws an unchecked exception; only a missing
        // file is reported as TepParamErrorException.
        if (!(mRequest instanceof UploadRequest))
        {
            throw new RuntimeException("Unsupported request: " + mRequest.getClass().toString());
        }
        
        UploadRequest r = (UploadRequest) mRequest;
        
        String fileName = r.getFileName();
        if (null == fileName)
        {
            throw new RuntimeException("File name is null");
        }
        
        File file = new File(fileName);
        if (!file.exists())
        {
            throw new TepParamErrorException("File not exist. " + fileName);
        }
        
        // Progress starts at the offset: a 1000-byte file with start position 400 reports from 400
        // up to 1000.
        mCurrentLength = r.getStartPosition();
        mTotalLength = file.length();
    }
    
    @Override
    protected List<NameValuePair> createRuntimeRequestHeaders()
    {
        List<NameValuePair> headers = super.createRuntimeRequestHeaders();
        
        UploadRequest r = (UploadRequest) mRequest;
        
        StringBuilder builder = new StringBuilder(64);
        // For that example the header is bytes=400-1000, using the file length as the end value.
        builder.append("bytes=").append(r.getStartPosition()).append('-').append(mTotalLength);
        headers.add(new NameValuePair("Range", builder.toString()));
        
        return headers;
    }
    
    @Override
    protected void setConnectionProperty(HttpURLConnection connection) throws ProtocolException
    {
        super.setConnectionProperty(connection);
        
        // The chunk length equals the read buffer size, and the body is sent without a
        // Content-Length header.
        connection.setChunkedStreamingMode(mBuffSize);
    }
    
    @Override
    protected void writeBody(OutputStream os) throws IOException, InterruptedException
    {
        UploadRequest r = (UploadRequest) mRequest;
        
        BufferedInputStream is = null;
        
        try
        {
            is = new BufferedInputStream(new FileInputStream(r.getFileName()), DEFAULT_BUFFER_SIZE);
            
            if (r.getStartPosition() > 0)
            {
                // Skips the bytes already uploaded so reading resumes at the start position.
                is.skip(r.getStartPosition());
            }
            
            byte[] buffer = new byte[mBuffSize];
            
            long lastReportTime = 0;
            
            for (;;)
            {
                int cnt = is.read(buffer);
                if (-1 == cnt)
                {
                    break;
                }
                
                checkInterrput();
                
                os.write(buffer, 0, cnt);
                
                os.flush();
                
                mCurrentLength += cnt;
                
                long thisTime = System.currentTimeMillis();
                // The first buffer is always reported; later ones only when more than mReportTime
                // ms have passed, so with 500, a buffer 300 ms after the last report is not
                // reported.
                if (lastReportTime == 0
                    || thisTime - lastReportTime > mReportTime)
                {
                    mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
                    lastReportTime = thisTime;
                }
                
                // Thread.sleep throws InterruptedException if the thread is interrupted, which
                // also ends the upload.
                if (mSleepTime > 0)
                {
                    Thread.sleep(mSleepTime);
                }
            }
        }
        finally
        {
            // Closed in finally so the file is released on error, on interrupt or at the end of
            // data.
            FileUtil.closeStream(is);
        }
    }
    
}
