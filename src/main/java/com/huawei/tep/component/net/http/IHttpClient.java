/*
 * Declares the client API. addRequest queues a request and returns the id that cancelRequest,
 * pauseRequest and resumeRequest take, while runRequest runs a request in the calling thread.
 * registerRequest links a request class to its response class and a RequestType, and the
 * RequestType selects which of HttpService's three pools runs a task.
 */
package com.huawei.tep.component.net.http;

import java.util.List;

public interface IHttpClient
{
    /**
     * 加一个HTTP请求，根据需求丢进线程池。当前没有Task，仅仅是请求和回调的组合
     * 
     * @param request 请求
     * @param calback 回调
     * @return HTTP请求Id
     */
    public int addRequest(IHttpRequest request, IHttpCallback calback);
    
    /**
     * 取消当前正在进行的请求。代码实现时，对于多线程（包括IO读写），用强制线程中断处理，异步请求则调用取消方法取消
     */
    public void cancelRequest(int requestId);
    
    public void cancelAll();
    
    public void pauseRequest(int requestId);
    
    public void resumeRequest(int requestId);
    
    /**
     * 注册请求、应答与类型的关联
     */
    public void registerRequest(Class<?> requestClass, Class<?> responseClass, RequestType type);
    
    /**
     * 设置http协议公共请求头
     */
    public void setDefaultHeaders(List<NameValuePair> header);
    
    /**
     * 在当前线程中执行一个HTTP请求，该接口是阻塞接口。
     * 
     * @param request 请求
     * @param calback 回调
     */
    public void runRequest(IHttpRequest request, IHttpCallback calback);
    
    /**
     * 
     * Http请求类型
     * 
     */
    public enum RequestType
    {
        /**
         * 普通类型请求，与下载和上传分别有任务队列
         */
        COMMON,
        
        /**
         * 上传类型请求
         */
        UPLOAD,
        
        /**
         * 下载类型请求
         */
        DOWNLOAD;
    }
    
}
