package com.huawei.tep.component.net.http;

/**
 * <http 上传请求，包含文件名和起始位置>
 */
public class UploadRequest extends Request
{
    private long startPosition;
    
    private String fileName;
    
    public UploadRequest()
    {
        // Uploads start as POST; a later setRequestMethod call can still change it.
        setRequestMethod("POST");
    }
    
    /**
     * <获取文件名>
     * @return 文件名
     */
    public String getFileName()
    {
        return fileName;
    }
    
    /**
     * <获取起始位置>
     * @return 起始位置
     */
    public long getStartPosition()
    {
        return startPosition;
    }
    
    /**
     * <设置文件全路径>
     * @param fullPathName 文件全路径
     */
    public void setFileName(String fullPathName)
    {
        // Expects a full path, not a bare file name.
        this.fileName = fullPathName;
    }
    
    /**
     * <设置起始位置>
     * @param startPosition 起始位置
     */
    public void setStartPosition(long startPosition)
    {
        // Stays 0 when never set.
        this.startPosition = startPosition;
    }
    
}
