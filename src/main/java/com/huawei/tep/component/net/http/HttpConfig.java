package com.huawei.tep.component.net.http;

import android.os.Environment;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.http.HttpHost;

/**
 * 各种参数
 * <p>
 * 
 * 
 */
public final class HttpConfig {
    
    /**
     * 代理设备地址
     * 
     */
    private static HttpHost httpHost;
    /**
     * 代理设备地址
     * 
     * proxy
     */
    private static Proxy proxy;
    /**
     * 缓冲区大小
     * 
     * buffer size
     */
    private static int bufferSize = 10240;
    /**
     * 日志等级
     * 
     * loglever
     */
    private static int logLevel = android.util.Log.INFO;
    /**
     * 状态更新间隔
     * 
     * interval time of state update
     */
    private static int stateUpdateInterval = 1000;
    /**
     * 临时目录
     * 
     * temporary dictory
     */
    private static String tempDir = Environment.getExternalStorageDirectory().getPath() + "/tep/temp";
    /**
     * 普通http线程数
     * 
     * num of common HTTP threads
     */
    private static int commonHttpThreadNum = 5;
    /**
     * 上传线程数
     * 
     * num of upload thread
     */
    private static int uploadThreadNum = 1;
    /**
     * 下载线程数
     * 
     * num of download thread
     */
    private static int downloadThreadNum = 1;
    
    /**
     * All three values are in milliseconds. The setters clamp them to at least 2000.
     */
    static int sConnectTimeout = 60 * 1000;
    static int sReadTimeout = 60 * 1000;
    static int sProcessReportTimeout = 60 * 1000;
    
    private HttpConfig() {
    }
    
    public static int getBufferSize() {
        return bufferSize;
    }
    
    public static int getCommonHttpThreadNum() {
        return commonHttpThreadNum;
    }

    public static int getDownloadThreadNum() {
        return downloadThreadNum;
    }
    
    static HttpHost getHttpHost() {
        return httpHost;
    }

    public static int getLogLevel() {
        return logLevel;
    }
    
    static Proxy getProxy() {
        return proxy;
    }

    public static int getStateUpdateInterval() {
        return stateUpdateInterval;
    }

    public static String getTempDir() {
        return tempDir;
    }

    public static int getUploadThreadNum() {
        return uploadThreadNum;
    }

    /**
     * True for levels at or above logLevel.
     */
    public static boolean needWriteLog(int i) {
        return i >= logLevel;
    }

    public static void setBufferSize(int i) {
        bufferSize = i;
    }

    public static void setCommonHttpThreadNum(int i) {
        commonHttpThreadNum = i;
    }

    /**
     * 设置http连接超时时间，默认为1分钟，最小为2000毫秒
     * 
     * 
     * <br>set the connect timeout of http request,default = 1 min, minimum = 2000 [ms].
     * @param time 连接超时时间,单位为毫秒，Default = 60000 [ms]
     *            The time of connect timeout,unit = [ms],Default = 60000 [ms]
     */
    public static void setConnectTimeout(int time) {
        sConnectTimeout = Math.max(time, 2000);
    }

    public static void setDownloadThreadNum(int i) {
        downloadThreadNum = i;
    }
    
    public static void setLogLevel(int i) {
        logLevel = i;
    }
    
    public static void setProcessReportTimeout(int time) {
        // The result is at least 2000 and at least stateUpdateInterval + 1000. For example, with
        // interval 1000 and time 500 it is 2000, and with interval 5000 it is 6000.
        sProcessReportTimeout = Math.max(Math.max(time, 2000), stateUpdateInterval + 1000);
    }
    
    /**
     * 设置代理
     * 
     * 
     * @param proxyHost 代理设备host
     *            host of proxy
     * @param proxyPort 代理设备端口号
     *            port of proxy
     */
    public static void setProxy(String proxyHost, int proxyPort) {
        // A null host clears both proxy forms together, and the port is ignored.
        if (proxyHost != null) {
            proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(proxyHost, proxyPort));
            httpHost = new HttpHost(proxyHost, proxyPort, "http");
        }
        else {
            proxy = null;
            httpHost = null;
        }
    }
    
    /**
     * 设置http读取超时时间，默认为1分钟，最小为2000毫秒
     * 
     * 
     * <br>set the read timeout of http request, default = 1 min, minimum = 2000 [ms].
     * @param time 读取超时时间,单位为毫秒，Default = 60000 [ms]
     *            The time of read http response timeout,unit = [ms],Default = 60000 [ms]
     */
    public static void setReadTimeout(int time) {
        sReadTimeout = Math.max(time, 2000);
    }

    public static void setStateUpdateInterval(int i) {
        // The interval must be stored before setProcessReportTimeout runs, because that method
        // reads it. This keeps the report timeout above interval + 1000. For example, i = 50 gives
        // interval 100 and a timeout of at least 2000.
        stateUpdateInterval = Math.max(100, i);
        setProcessReportTimeout(Math.max(sProcessReportTimeout, i + 1000));
    }

    public static void setTempDir(String tempDir) {
        HttpConfig.tempDir = tempDir;
    }

    public static void setUploadThreadNum(int i) {
        uploadThreadNum = i;
    }
}
