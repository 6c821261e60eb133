package com.huawei.tep.component.net.http;

import android.os.Handler;
import android.os.Looper;

import com.huawei.tep.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端请求和回执事件管理类
 * <p>
 * 
 * 
 */
public class HttpClient implements IHttpClient {
    
    /**
     * Request IDs come from a static counter, so they are unique across all HttpClient instances
     * in the process.
     */
    private static final String TAG = "HttpClient";
    /**
     * 请求id
     * 
     * id of the request
     */
    private static AtomicInteger sID = new AtomicInteger(1);
    
    /**
     * Bound to the main looper, so callbacks for IMainThreadCallback are delivered on the UI
     * thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * 基础Url地址
     * 
     * base url of request
     */
    private String mBaseUrl;
    /**
     * 请求头部
     * 
     * headers of request
     */
    private List<NameValuePair> mDefaultHeaders = new ArrayList<NameValuePair>();
    /**
     * 请求列表
     * 
     * map of request
     */
    private Map<Class<?>, Wrapper> mRequestMap;

    /**
     * 构造函数，初始化请求链表
     * 
     * 
     * @param baseUrl 基础地址 base url of request
     */
    public HttpClient(String baseUrl) {
        Logger.i(TAG, "New HttpClient: " + baseUrl);
        this.mBaseUrl = baseUrl;
        mRequestMap = new HashMap<Class<?>, Wrapper>();
        
        // Lookup uses the exact class, so a subclass of one of these needs its own registration. A
        // later registerRequest for the same class replaces the entry.
        registerRequest(Request.class, HttpRequestTask.class, RequestType.COMMON);
        registerRequest(XmlRequest.class, XmlRequestTask.class, RequestType.COMMON);
        registerRequest(DownloadRequest.class, HttpDownloadTask.class, RequestType.DOWNLOAD);
        registerRequest(UploadRequest.class, HttpUploadTask.class, RequestType.UPLOAD);
        registerRequest(FormRequest.class, HttpFormTask.class, RequestType.UPLOAD);
    }

    /**
     * 在请求提交前处理参数
     * 
     * 
     * @param request 请求
     *            request
     * @return 请求id
     */
    private int prepareRequest(IHttpRequest request) {
        // When the counter wraps past Integer.MAX_VALUE and reaches 0, that value is skipped, so
        // an ID is never 0.
        int requestID = sID.getAndIncrement();
        // 0 is skipped as a request ID
        if (requestID == 0) {
            requestID = sID.getAndIncrement();
        }

        request.setRequestID(requestID);
        
        // The scheme check ignores case. A relative URL is joined to mBaseUrl by plain
        // concatenation, with no separator added.
        String url = request.getRequestUrl().toLowerCase(Locale.US);
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = mBaseUrl + request.getRequestUrl();
            request.setRequestUrl(url);
        }

        List<NameValuePair> heads = request.getRequestProperties();
        if (heads == null) {
            // The defaults are copied, so later changes to mDefaultHeaders do not affect this
            // request.
            request.setRequestProperties(new ArrayList<NameValuePair>(mDefaultHeaders));
        }
        else {
            // For Request objects, the flag stops defaults from being added twice when the same
            // request is submitted again. Other IHttpRequest types get them prepended on every
            // submission.
            if (request instanceof Request) {
                if (!((Request) request).isAddDefaultHeads()) {
                    ((Request) request).setAddDefaultHeads(true);
                }
                else {
                    return requestID;
                }
            }
            // Defaults go first, ahead of the request's own headers.
            heads.addAll(0, mDefaultHeaders);
        }
        
        return requestID;
    }

    /**
     * 注册请求方式，包括get、post、put等
     * 
     * register request method, such as get,post,put etc.
     * @param method 请求方式
     *            method
     * @param retryWhenEIO 失败是否需要重试
     *            if retry when exception is EIO
     */
    public static void registerHttpMethod(String method, boolean retryWhenEIO) {
        Request.registerHttpMethod(method, retryWhenEIO);
    }

    /**
     * 注册请求头部信息
     * 
     * The input parameters 'name' and 'value' will be added to each request(IHttpRequest) message header. They
     * are followed the {@link IHttpRequest#getRequestProperties()}. Usually user agent,
     * referrer, cookie and authorization can be set as default headers.If these headers are not needed,
     * just input 'name' with 'value' = null. However, if 'value' is the same as the original 'value',
     * this property will not be changed.
     * 
     * @param name 属性名称
     *            name
     * @param value 属性值(对于属性值为空，表示移除)
     *            value(Indicate to remove when 'value' is null)
     */
    public void addDefaultHeader(String name, String value) {

        // Only the first entry whose name matches exactly (case-sensitive) is removed. A non-null
        // value is then added at the end.
        Iterator<NameValuePair> it = mDefaultHeaders.iterator();
        while (it.hasNext()) {
            NameValuePair nvp = it.next();
            if (nvp.getName().equals(name)) {
                it.remove();
                break;
            }
        }

        if (value != null) {
            mDefaultHeaders.add(new NameValuePair(name, value));
        }
    }

    /*
     * @see IHttpClient#addRequest(com.huawei.tep.component.net.http.IHttpRequest, com.huawei.tep.component.net.http.IHttpCallback)
     */
    @Override
    public int addRequest(IHttpRequest request, IHttpCallback callback) {
        // The request gets its ID and its URL is rewritten even if the class turns out to be
        // unregistered and the call throws.
        int id = prepareRequest(request);

        Wrapper wrapper = mRequestMap.get(request.getClass());
        if (wrapper == null) {
            throw new UnsupportedOperationException("Unsupport request: " + request.getClass().toString());
        }

        try {
            HttpService httpService = HttpService.getInstance();

            IHttpCallback newCallback = callback;

            // Wrapping order: the main-thread wrapper is innermost, then error-number mapping,
            // then the transfer wrapper outermost. So errors are mapped before they are posted to
            // the main thread. Both checks test the caller's original callback.
            if (callback instanceof IMainThreadCallback) {
                newCallback = new MainThreadHttpCallback(sHandler, callback);
            }

            if (callback instanceof IErrorNumberCallback) {
                newCallback = new ErrorNumberCallback(newCallback);
            }

            if (wrapper.mRequestType == RequestType.DOWNLOAD
                    || wrapper.mRequestType == RequestType.UPLOAD) {
                newCallback = new TransferCallbackWrapper(httpService.getWatchDog(), newCallback);
            }
            
            // A task class must declare a (IHttpRequest, IHttpCallback) constructor and extend
            // HttpRequestTask. Any reflection or cast failure is rethrown as RuntimeException.
            Constructor<?> constructor = wrapper.mTaskClass.getDeclaredConstructor(IHttpRequest.class,
                IHttpCallback.class);
            HttpRequestTask task = (HttpRequestTask) constructor.newInstance(request, newCallback);
            task.setId(id);
            httpService.addTask(wrapper.mRequestType, task);
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to execute: " + request, e);
        }
        
        return request.getRequestID();
    }

    /*
     * @see IHttpClient#cancelAll()
     */
    @Override
    public void cancelAll() {
        Logger.i(TAG, "cancelAll");
        HttpService httpService = HttpService.getInstance();
        // Acts on HttpService.getInstance(), not only on tasks added by this client.
        httpService.shutdownNow();
    }

    /*
     * @see IHttpClient#cancelRequest(int)
     */
    @Override
    public void cancelRequest(int requestID) {
        HttpService httpService = HttpService.getInstance();
        httpService.cancelTask(requestID);
    }

    /**
     * @return 基础地址
     *            base URL
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    /*
     * @see IHttpClient#pauseRequest(int)
     */
    @Override
    public void pauseRequest(int requestID) {
        HttpService httpService = HttpService.getInstance();
        httpService.pauseTask(requestID);
    }

    /*
     * @see IHttpClient#registerRequest(java.lang.Class, java.lang.Class, com.huawei.tep.component.net.http.IHttpClient.RequestType)
     */
    @Override
    public void registerRequest(Class<?> requestClass, Class<?> taskClass,
            RequestType type) {
        Wrapper wrapper = new Wrapper();
        wrapper.mTaskClass = taskClass;
        wrapper.mRequestType = type;
        mRequestMap.put(requestClass,
            wrapper);
    }

    /*
     * @see IHttpClient#resumeRequest(int)
     */
    @Override
    public void resumeRequest(int requestID) {
        HttpService httpService = HttpService.getInstance();
        httpService.resumeTask(requestID);
    }

    /*
     * @see IHttpClient#runRequest(IHttpRequest, IHttpCallback)
     */
    @Override
    public void runRequest(IHttpRequest request, IHttpCallback callback) {
        // Runs the task on the calling thread. There is no main-thread delivery and no transfer
        // wrapper here.
        int id = prepareRequest(request);

        Wrapper wrapper = mRequestMap.get(request.getClass());
        if (wrapper == null) {
            throw new UnsupportedOperationException("Unsupport request: " + request.getClass().toString());
        }

        try {
            IHttpCallback newCallback = callback;

            if (callback instanceof IErrorNumberCallback) {
                newCallback = new ErrorNumberCallback(callback);
            }

            Constructor<?> constructor = wrapper.mTaskClass.getDeclaredConstructor(IHttpRequest.class,
                IHttpCallback.class);
            HttpRequestTask task = (HttpRequestTask) constructor.newInstance(request, newCallback);
            task.setId(id);
            task.run();
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to execute: " + request, e);
        }
    }

    /*
     * @see IHttpClient#setDefaultHeaders(List)
     */
    @Override
    public void setDefaultHeaders(List<NameValuePair> defaultHeaders) {
        // The given list is kept, not copied, so later edits by the caller change every request
        // that follows. Null means no defaults.
        mDefaultHeaders = (defaultHeaders == null) ? new ArrayList<NameValuePair>() : defaultHeaders;
    }

    /**
     * 请求类型和任务类型包装
     * 
     * 
     */
    static class Wrapper {
        /**
         * 请求类型是上传，下载，发送
         * <p>
         * 
         * request type is upload,download or send
         */
        RequestType mRequestType;
        /**
         * 任务类型
         * 
         * task class
         */
        Class<?> mTaskClass;
    }
}
