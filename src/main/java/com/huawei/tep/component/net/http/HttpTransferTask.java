/*
 * Holds the counters and tuning values shared by transfer tasks such as HttpUploadTask: bytes
 * done, bytes in total, buffer size, progress interval and the pause between buffers. Defaults
 * come from HttpConfig, and setters override them.
 */
package com.huawei.tep.component.net.http;

/**
 * HTTP上传或下载Task
 * 
 */
public abstract class HttpTransferTask extends HttpRequestTask
{
    /**
     * 传输数据量
     */
    long mTotalLength = 0;
    
    /**
     * 已传输数据量
     */
    long mCurrentLength = 0;
    
    /**
     * 每次传输完缓冲数据后的休眠时间
     */
    int mSleepTime = 1;
    
    /**
     * 传输数据缓冲区大小
     */
    int mBuffSize = HttpConfig.getBufferSize();
    
    /**
     * 进度刷新间隔
     */
    int mReportTime = HttpConfig.getStateUpdateInterval();
    
    public HttpTransferTask(IHttpRequest request, IHttpCallback callback)
    {
        super(request, callback);
    }
    
    public long getCurrentLength()
    {
        return mCurrentLength;
    }
    
    public long getTotalLength()
    {
        return mTotalLength;
    }
    
    public void setBuffSize(int size)
    {
        mBuffSize = size;
    }
    
    /**
     * Milliseconds; HttpUploadTask compares it with differences of System.currentTimeMillis.
     */
    public void setReportTime(int size)
    {
        mReportTime = size;
    }
    
    /**
     * Milliseconds slept after each buffer; zero or less turns the pause off.
     */
    public void setSleepTime(int size)
    {
        mSleepTime = size;
    }
    
}
