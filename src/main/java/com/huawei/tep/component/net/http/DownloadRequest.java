package com.huawei.tep.component.net.http;

/**
 * 下载请求
 * 
 * request of download
 *
 */
public class DownloadRequest extends Request {
    
    /**
     * 缓存大小
     * 
     * buffer size
     */
    private int bufferSize;
    /**
     * 下载完成后目的文件名称
     * 
     * the destination filename of download file
     */
    private String fileName;
    /**
     * 断点起始位置
     * 
     * break point start position
     */
    private long startPosition = -1;
    /**
     * 是否支持断点续传
     * 
     * whether support break point or not
     */
    private boolean supportBreakpoint = true;
    /**
     * 是否使用临时目录
     * 
     * whether use temporary directory or not
     */
    private boolean usingTempDir = true;

    /**
     * Zero until setBufferSize is called; nothing here validates the value.
     */
    public int getBufferSize() {
        return bufferSize;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * -1 is the default and the lowest value this field can hold.
     */
    public long getStartPosition() {
        return startPosition;
    }

    public boolean isSupportBreakpoint() {
        return supportBreakpoint;
    }

    public boolean isUsingTempDir() {
        return usingTempDir;
    }

    /**
     * 设置缓存大小
     * 
     * set buffer size
     * @param bufferSize 缓存区大小,单位字节 buffer size, unit is byte
     */

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * 设置下载完成后目的文件名字
     * 
     * set destination filename of download file
     * @param fileName filename
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 设置断点起始位置
     * 
     * set start position of break point
     * @param startPosition start position of break point
     */
    public void setStartPosition(long startPosition) {
        // Any value below -1 is stored as -1. For example, -5 becomes -1, and 0 stays 0.
        this.startPosition = Math.max(-1, startPosition);
    }

    /**
     * 是否支持断点续传
     * 
     * whether support break point or not
     * @param supportBreakpoint support of break point
     */
    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /**
     * 是否使用临时目录
     * 
     * whether use temporary directory or not
     * @param usingTempDir 是否使用临时目录
     */
    public void setUsingTempDir(boolean usingTempDir) {
        this.usingTempDir = usingTempDir;
    }
}
