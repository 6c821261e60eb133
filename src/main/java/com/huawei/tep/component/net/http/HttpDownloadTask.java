/*
 * Downloads an HTTP response body into a file, resuming from a saved byte offset when the request
 * allows it. checkParameters picks the target name, decides between a temp file and the final
 * file, and sets the starting offset. createRuntimeRequestHeaders turns that offset into a Range
 * header. handleResponseHeaders resolves a directory target into a concrete file name and computes
 * the total size, and readResponseData writes the body at the offset and moves a temp file onto
 * the target. mFileName, tmpFile and mCurrentLength are shared across these steps, and the later
 * steps rely on values the earlier ones set.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.tep.component.task.ITask.State;
import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HttpDownloadTask extends HttpTransferTask
{
    private static final String TAG = "HttpDownloadTask";
    /**
     * Last value returned by getNextCount; static, so the cycle is shared by every download task.
     */
    private static int count;

    private File tmpFile;
    private String mFileName;

    public HttpDownloadTask(IHttpRequest request, IHttpCallback callback)
    {
        super(request, callback);
    }
    
    /**
     * 循环计数(1~10), 用于生成默认文件名
     */
    private synchronized int getNextCount()
    {
        // Cycles 1 to 10: count 0 gives 1, 9 gives 10, and 10 wraps back to 1.
        count = count % 10 + 1;
        return count;
    }

    private File getTempFile()
    {
        File file = null;
        // The temp name is the MD5 of URL plus target name, so a repeated download of the same URL
        // to the same target reuses the same temp file and can resume from it.
        if (((DownloadRequest) mRequest).isUsingTempDir())
        {
            // 利用固定的tmp目录作为临时文件存放路径
            String tmpDir = HttpConfig.getTempDir();
            FileUtil.createDir(tmpDir);
            
            String tmpFileName =
                    tmpDir + "/"
                            + MD5.getMD5String(mRequest.getRequestUrl()
                                    + mFileName);
            file = new File(tmpFileName);
        }
        else
        {
            // 直接使用mFileName作为目标文件名
            FileUtil.createDir(FileUtil.getFilePath(mFileName));
            file = new File(mFileName);
        }
        return file;
    }

    @Override
    protected void checkParameters() throws TepParamErrorException
    {
        // 超类参数检查
        super.checkParameters();
        
        if (!(mRequest instanceof DownloadRequest))
        {
            throw new RuntimeException("Unsupported request: "
                    + mRequest.getClass().toString());
        }
        DownloadRequest req = (DownloadRequest) mRequest;
        mFileName = req.getFileName();
        if (mFileName == null)
        {
            if (HttpConfig.needWriteLog(Log.ERROR))
            {
                Logger.e(TAG, "store path is null!");
            }
            throw new TepParamErrorException("File name is null");
        }
        // A directory target has no file name until the response headers arrive, so no temp file
        // is chosen yet and the download starts at offset 0.
        if (new File(mFileName).isDirectory())
        {
            tmpFile = null;
            mCurrentLength = 0;
        }
        else
        {
            tmpFile = getTempFile();
            if (req.isSupportBreakpoint())
            {
                // The resume offset is the size of the existing temp file, lowered to startPos
                // only when 0 < startPos <= that size. Example: a 5000-byte temp file with
                // startPos 2000 gives 2000, and with startPos 8000 it stays 5000.
                mCurrentLength = tmpFile.length();
                long startPos = req.getStartPosition();
                if (startPos > 0 && startPos <= mCurrentLength)
                {
                    mCurrentLength = startPos;
                }
            }
            else
            {
                // Without breakpoint support any leftover partial data is discarded so the file is
                // rewritten from byte 0.
                tmpFile.delete();
                mCurrentLength = 0;
            }
        }
        
        if (req.getBufferSize() > 0)
        {
            mBuffSize = req.getBufferSize();
        }
    }

    @Override
    protected List<NameValuePair> createRuntimeRequestHeaders()
    {
        List<NameValuePair> headList = super.createRuntimeRequestHeaders();
        // Example: offset 5000 sends "Range: bytes=5000-", asking only for the remaining bytes.
        if (mCurrentLength != 0)
        {
            headList.add(new NameValuePair("Range", "bytes=" + mCurrentLength
                    + "-"));
        }
        return headList;
    }

    public String getFileName()
    {
        return mFileName;
    }

    protected final String getFileNameFromResult(String contentDisposition)
    {
        if (HttpConfig.needWriteLog(Log.DEBUG))
        {
            Logger.d(TAG, "Content-Disposition : " + contentDisposition);
        }
        
        String fileName = null;
        final String strFileName = "filename=";
        if (contentDisposition != null)
        {
            int indexFileName = contentDisposition.indexOf(strFileName);
            if (indexFileName != -1)
            {
                indexFileName += strFileName.length();
                // Example: `attachment; filename="a/b.txt"; size=3` yields `"a/b.txt"; size=3`.
                // Because it starts with a quote, it is cut at the closing quote to `"a/b.txt`,
                // then the quotes are stripped to `a/b.txt`, and everything up to the last
                // separator is dropped, leaving `b.txt`.
                fileName = contentDisposition.substring(indexFileName).trim();
                int endFileName =
                        fileName.startsWith("\"") ? fileName.indexOf('"', 1)
                                : fileName.indexOf(';');
                if (endFileName != -1)
                {
                    fileName = fileName.substring(0, endFileName).trim();
                }
                fileName = fileName == null ? fileName : fileName.replace("\"",
                        "");
                int lastSeparator =
                        Math.max(fileName.lastIndexOf('/'),
                                fileName.lastIndexOf('\\'));
                fileName = fileName.substring(lastSeparator + 1).trim();
                // Empty, "." and ".." are rejected because appending them to the store directory
                // would name the directory itself or its parent.
                if (fileName.length() == 0 || ".".equals(fileName)
                        || "..".equals(fileName))
                {
                    fileName = null;
                }
            }
        }
        
        if (fileName == null)
        {
            // The fallback name is a millisecond timestamp followed by a counter from 1 to 10, so
            // names generated within the same millisecond still differ.
            fileName =
                    new SimpleDateFormat("yyyyMMdd_HHmmss_SSS_", Locale
                            .getDefault()).format(System.currentTimeMillis())
                            + getNextCount();
        }
        
        return fileName;
    }

    /**
     * 处理异常
     * 
     * @param e 异常
     */
    @Override
    protected void handleException(Throwable e)
    {
        // An interrupt means the task was stopped on purpose, so the state already set decides
        // between a pause and a cancel callback. Only other exceptions switch the state to ERROR.
        if (e instanceof InterruptedException)
        {
            if (getState() == State.PAUSE)
            {
                mCallback.onPause(mRequest);
            }
            else
            {
                mCallback.onCancel(mRequest);
            }
        }
        else
        {
            setState(State.ERROR);
            mCallback.onError(mRequest, e);
        }
        
    }

    @Override
    protected void handleResponseHeaders(IResponse response)
    {
        super.handleResponseHeaders(response);
        
        // 处理StorePath
        handleStorePath(response.getHeaderField("Content-Disposition"));
        
        // 设置TotalSize
        String strLength = response.getHeaderField("Content-Length");
        // Content-Length covers only the remaining body, so the offset is added back afterwards.
        // Content-Range "bytes 5000-9999/10000" with offset 5000 gives 10000 - 5000 = 5000 here,
        // and then 10000 after the final addition.
        if (strLength != null && strLength.length() > 0)
        {
            mTotalLength = Long.parseLong(strLength.trim());
        }
        else
        {
            strLength = response.getHeaderField("Content-Range");
            if (strLength != null)
            {
                mTotalLength =
                        Long.parseLong(TextUtils.split(strLength, "/")[1])
                                - mCurrentLength;
            }
        }
        mTotalLength = mTotalLength + mCurrentLength;
    }

    protected void handleStorePath(String contentDisposition)
    {
        // Only a directory target is rewritten; the full path is stored back into the request so
        // later users of the request see the real file.
        if (new File(mFileName).isDirectory())
        {
            String storePath = mFileName;
            if (!storePath.endsWith("/"))
            {
                storePath = storePath + "/";
            }
            
            String resultFileName = getFileNameFromResult(contentDisposition);
            
            if (HttpConfig.needWriteLog(Log.DEBUG))
            {
                Logger.d(TAG, "FileName from result: " + resultFileName);
            }
            
            mFileName = storePath + resultFileName;
            ((DownloadRequest) mRequest).setFileName(mFileName);
        }
        
    }

    /**
     * 读取响应数据写入临时文件, 完成后移动到目标文件
     */
    @Override
    protected void readResponseData(InputStream in, IResponse response)
            throws IOException, InterruptedException
    {
        // Still null when the target was a directory during checkParameters; mFileName is now a
        // full path, so getTempFile can derive the file.
        if (tmpFile == null)
        {
            tmpFile = getTempFile();
        }

        if (HttpConfig.needWriteLog(Log.INFO))
        {
            Logger.i(TAG,
                    "Download " + mFileName + " to "
                            + tmpFile.getAbsolutePath() + " ...");
        }
        
        byte[] buffer = new byte[mBuffSize];
        RandomAccessFile raf = null;
        try
        {
            // "rws" writes data and metadata to storage on every write, so the file length stays
            // accurate for a later resume.
            raf = new RandomAccessFile(tmpFile, "rws");
            // Seeking to the offset makes the ranged response land right after the bytes already
            // kept.
            raf.seek(mCurrentLength);

            int readSize = 0;
            long lastReportTime = 0;
            long current;

            while ((readSize = in.read(buffer)) != -1)
            {
                // Checked once per chunk, so a pause or cancel takes effect between chunks and
                // reaches handleException as an InterruptedException.
                checkInterrput();
                
                raf.write(buffer, 0, readSize);
                mCurrentLength += readSize;

                current = System.currentTimeMillis();
                // The first chunk is always reported, and after that at most once per mReportTime
                // milliseconds. The report after the loop always delivers the final count.
                if (lastReportTime == 0 || current - lastReportTime > mReportTime)
                {
                    // 回调
                    mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
                    lastReportTime = current;
                }
                
                if (mSleepTime > 0)
                {
                    Thread.sleep(mSleepTime);
                }
            }

            // 回调
            mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
        }
        finally
        {
            FileUtil.closeStream(raf);
        }
        
        // Without the temp dir the data was written straight into the target file, so nothing
        // needs moving.
        if (((DownloadRequest) mRequest).isUsingTempDir())
        {
            FileUtil.createDir(FileUtil.getFilePath(mFileName));
            
            File newFile = new File(mFileName);
            
            // Renaming can fail, for example across file systems, so the code falls back to
            // copying and then deletes the temp file. It throws only when both fail.
            if (!tmpFile.renameTo(newFile))
            {
                if (!FileUtil.copyFile(tmpFile, newFile))
                {
                    throw new IOException("Failed to rename ["
                            + tmpFile.getAbsolutePath() + "] to [" + mFileName
                            + "]");
                }
                else
                {
                    tmpFile.delete();
                }
            }
        }
        
    }

    /**
     * 设置文件路径
     * 
     * @param fileName 文件路径
     */
    public void setFileName(String fileName)
    {
        mFileName = fileName;
    }

}
