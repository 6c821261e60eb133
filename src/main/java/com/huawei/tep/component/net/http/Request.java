/*
 * Holds the settings of one HTTP request for the code that performs it. These are the URL, method,
 * parameters or raw body, headers, timeouts, buffer size, redirect and gzip flags, a cancel flag
 * and a caller tag. A static table maps each method name to whether the request may write a body;
 * canOutput consults that table and registerHttpMethod adds or replaces entries. Apart from
 * upper-casing the method and dropping null headers, the setters store values as given.
 */
package com.huawei.tep.component.net.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <http get请求，包含基本参数信息>
 */
public class Request implements HttpConstant, IHttpRequest
{
    /**
     * Maps a method name to whether a body is sent: OPTIONS, POST and PUT are true; GET, HEAD and
     * DELETE are false. Keys are upper-case, which matches what setRequestMethod stores.
     */
    private static Map<String, Boolean> sMethodMap = new HashMap<String, Boolean>();
    
    static
    {
        sMethodMap.put("OPTIONS", Boolean.TRUE);
        sMethodMap.put("GET", Boolean.FALSE);
        sMethodMap.put("HEAD", Boolean.FALSE);
        sMethodMap.put("POST", Boolean.TRUE);
        sMethodMap.put("PUT", Boolean.TRUE);
        sMethodMap.put("DELETE", Boolean.FALSE);
    }
    
    /**
     * 64 KiB, the starting mSocketBufferSize of every new request.
     */
    private static int sDefaultSocketBufferSize = 64 * 1024;
    
    /**
     * <Multipart 请求中，是否默认追加 Content-Disposition、Content-Type、
     * Content-Transfer-Encoding 三个头信息>
     */
    private boolean mAddDefaultHeads;
    
    /**
     * <请求ID>
     */
    private int mRequestID;
    
    /**
     * <请求URL地址>
     */
    private String mRequestUrl;
    
    /**
     * <请求method，GET/POST等>
     */
    private String mRequestMethod = "GET";
    
    /**
     * <请求参数>
     */
    private RequestParams mRequestParams;
    
    /**
     * <body数据>
     */
    private byte[] mBody;
    
    /**
     * <请求头>
     */
    private List<NameValuePair> mRequestProperties;
    
    /**
     * <请求的链接是否向下重定向>
     */
    private boolean followRedirects = true;
    
    /**
     * <是否取消请求>
     */
    private boolean mIsCanceled;
    
    /**
     * <连接超时时间>
     */
    private int mConnectTimeout = HttpConfig.sConnectTimeout;
    
    /**
     * <读取数据超时时间>
     */
    private int mReadTimeout = HttpConfig.sReadTimeout;
    
    /**
     * <结束数据缓冲区大小>
     */
    private int mSocketBufferSize = sDefaultSocketBufferSize;
    
    /**
     * <调用类型>
     */
    private byte mHttpConnectType = 1;
    
    /**
     * <应用自己定义的标识>
     */
    private Object mTag;
    
    /**
     * <写数据时是否使用GZip>
     */
    private boolean mWriteWithGzip;
    
    /**
     * Methods that are not registered yield false, so canOutput("PATCH") stays false until
     * registerHttpMethod("PATCH", true) is called. The lookup is case-sensitive, so "post" also
     * yields false unless it was first passed through setRequestMethod.
     */
    static boolean canOutput(String requestMethod)
    {
        Boolean isOnput = sMethodMap.get(requestMethod);
        // Checking for null first avoids unboxing a missing entry, which would throw
        // NullPointerException.
        return (isOnput == null ? false : isOnput);
    }
    
    /**
     * <注册HTTP Method>
     * @param method
     * @param isOnput
     */
    static void registerHttpMethod(String method, boolean isOnput)
    {
        // Replaces any existing entry, so this call can also switch off body output for a built-in
        // method.
        sMethodMap.put(method, isOnput);
    }
    
    /**
     * Defaults are method GET, redirects followed, connect type 1 and no header list. The timeouts
     * are read from HttpConfig when the object is built, so later changes to HttpConfig do not
     * reach existing requests.
     */
    public Request()
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addRequestProperty(String field, String newValue)
    {
        // The list is created before the null check, so after any call getRequestProperties
        // returns a non-null list, even when the pair itself was rejected.
        if (mRequestProperties == null)
        {
            mRequestProperties = new ArrayList<NameValuePair>();
        }
        
        // A null name or a null value is dropped silently instead of being stored.
        if (field == null || newValue == null)
        {
            return;
        }
        
        // Pairs are appended, so a field that is added twice is kept twice.
        mRequestProperties.add(new NameValuePair(field, newValue));
    }
    
    /**
     * <获取Body>
     * @return Body信息
     */
    @Override
    public byte[] getBody()
    {
        return mBody;
    }
    
    /**
     * <获取连接超时时间>
     * @return The connectTimeout
     */
    @Override
    public int getConnectTimeout()
    {
        return mConnectTimeout;
    }
    
    /**
     * <Return http call type, defalt HTTP_CALL_SYN>
     * @return
     */
    @Override
    public byte getHttpConnectType()
    {
        return mHttpConnectType;
    }
    
    /**
     * <获取参数名值对>
     * @return 参数
     */
    @Override
    public String getParamsString()
    {
        // Delegates to RequestParams.toString; returns null when no parameters are set.
        return mRequestParams == null ? null : mRequestParams.toString();
    }
    
    /**
     * <获取数据读取时间>
     * @return The readTimeout
     */
    @Override
    public int getReadTimeout()
    {
        return mReadTimeout;
    }
    
    /**
     * <获取请求ID>
     * @return the requestID
     */
    @Override
    public int getRequestID()
    {
        return mRequestID;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getRequestMethod()
    {
        return mRequestMethod;
    }
    
    /**
     * <获取请求参数>
     * @return 请求参数
     */
    public RequestParams getRequestParams()
    {
        return mRequestParams;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<NameValuePair> getRequestProperties()
    {
        // Returns the stored list itself, so callers that add to it change this request.
        return mRequestProperties;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getRequestUrl()
    {
        return mRequestUrl;
    }
    
    /**
     * <获取缓冲区大小>
     * @return 缓冲区大小
     */
    @Override
    public int getSocketBufferSize()
    {
        return mSocketBufferSize;
    }
    
    /**
     * <Get app data>
     * @return
     */
    @Override
    public Object getTag()
    {
        return mTag;
    }
    
    /**
     * <是否追加默认头>
     * @return
     */
    boolean isAddDefaultHeads()
    {
        return mAddDefaultHeads;
    }
    
    /**
     * <是否取消请求>
     * @return 是或否
     */
    @Override
    public boolean isCanceled()
    {
        return mIsCanceled;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFollowRedirects()
    {
        return followRedirects;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWriteWithGzip()
    {
        return mWriteWithGzip;
    }
    
    /**
     * <设置是否添加默认头>
     * @param addDefaultHeads
     */
    void setAddDefaultHeads(boolean addDefaultHeads)
    {
        this.mAddDefaultHeads = addDefaultHeads;
    }
    
    /**
     * <设置Body>
     * @param body
     */
    public void setBody(byte[] body)
    {
        mBody = body;
    }
    
    /**
     * <设置是否取消>
     * @param isCanceled
     */
    @Override
    public void setCanceled(boolean isCanceled)
    {
        this.mIsCanceled = isCanceled;
    }
    
    /**
     * <设置连接超时时间>
     * @param connectTimeout 时间，单位毫秒
     */
    @Override
    public void setConnectTimeout(int connectTimeout)
    {
        this.mConnectTimeout = connectTimeout;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setFollowRedirects(boolean follow)
    {
        followRedirects = follow;
    }
    
    /**
     * <Set if call sync, default is sync>
     * @param httpConnectType if call sync
     */
    @Override
    public void setHttpConnectType(byte httpConnectType)
    {
        this.mHttpConnectType = httpConnectType;
    }
    
    /**
     * <设置读取时间>
     * @param readTimeout 读取时间，单位毫秒
     */
    @Override
    public void setReadTimeout(int readTimeout)
    {
        this.mReadTimeout = readTimeout;
    }
    
    /**
     * <设置请求ID>
     * @param requestID the requestID to set
     */
    @Override
    public void setRequestID(int requestID)
    {
        this.mRequestID = requestID;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestMethod(String method)
    {
        // Upper-cased with Locale.US so the name matches the sMethodMap keys whatever the device
        // locale; for example "post" becomes "POST". A null method throws NullPointerException.
        mRequestMethod = method.toUpperCase(Locale.US);
    }
    
    /**
     * <请求参数>
     * @param requestParams
     */
    public void setRequestParams(RequestParams requestParams)
    {
        this.mRequestParams = requestParams;
    }
    
    /**
     * <设置请求头>
     * @param requestProperties
     */
    @Override
    public void setRequestProperties(List<NameValuePair> requestProperties)
    {
        // Stores the caller's list itself; later addRequestProperty calls append to that same
        // list.
        this.mRequestProperties = requestProperties;
    }
    
    /**
     * <设置请求URL>
     * @param requestUrl
     */
    @Override
    public void setRequestUrl(String requestUrl)
    {
        this.mRequestUrl = requestUrl;
    }
    
    /**
     * <设置缓冲区大小>
     * @param socketBufferSize 数据大小
     */
    @Override
    public void setSocketBufferSize(int socketBufferSize)
    {
        this.mSocketBufferSize = socketBufferSize;
    }
    
    /**
     * <Set app data, that will received later in callback>
     * @param tag
     */
    @Override
    public void setTag(Object tag)
    {
        this.mTag = tag;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setWriteWithGzip(boolean writeWithGzip)
    {
        this.mWriteWithGzip = writeWithGzip;
    }
}
