/*
 * Runs one HTTP request described by an IHttpRequest and reports progress through an
 * IHttpCallback, using either HttpURLConnection or a shared Apache DefaultHttpClient, as the
 * request's connect type selects. run calls onStart, then one transport path, then onFinish. Each
 * path checks parameters, builds the URI with parseURI, applies connection settings and headers,
 * and writes the body through writeBody. It then collects the status code and lower-cased headers
 * into an IResponse and reads the body with readResponseData before calling onResult.
 * checkInterrput is called between stages so a task moved to CANCEL, PAUSE or TIMEOUT stops early,
 * and handleException routes that to onCancel and anything else to onError.
 */
package com.huawei.tep.component.net.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.tep.component.task.BaseTask;
import com.huawei.tep.component.task.ITask.State;
import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HTTP数据请求任务
 *
 */
public class HttpRequestTask extends BaseTask
{
    private static final String TAG = "HttpRequestTask";

    /**
     * Size in bytes (8192) of the buffers wrapped around the HttpURLConnection request and
     * response streams; it is not final, so changing it affects every task.
     */
    protected static int DEFAULT_BUFFER_SIZE = 8 * 1024;

    /**
     * HTTP请求
     */
    protected IHttpRequest mRequest;

    /**
     * 请求的回调
     */
    protected volatile IHttpCallback mCallback;

    /**
     * 使用apache http库的对象
     */
    private static DefaultHttpClient sClient = null;
    
    /**
     * Request body length for the HttpClient path, where -1 means not yet known; setRequestHeaders
     * fills it from a runtime Content-Length header, otherwise run_HttpClient falls back to the
     * body's byte count.
     */
    private long contentLength = -1;
    
    /**
     * 构造函数
     * 
     * @param request 网络请求
     * @param callback 请求回调
     */
    public HttpRequestTask(IHttpRequest request, IHttpCallback callback)
    {
        mRequest = request;
        mCallback = callback;
    }

    /**
     * Throws InterruptedException when the state is CANCEL, PAUSE or TIMEOUT; both run paths call
     * it just before connecting and just after sending, and handleException reports it as a cancel
     * rather than an error.
     */
    protected final void checkInterrput() throws InterruptedException
    {
        if ((getState() == State.CANCEL)
                || (getState() == State.PAUSE)
                || (getState() == State.TIMEOUT))
        {
            Logger.i(TAG, "Request " + mRequest.getRequestID() + " interrputed, state = " + getState());
            throw new InterruptedException("CanceledOrPaused");
        }
    }

    /**
     * Only the URL is validated: a null or empty URL raises TepParamErrorException before any
     * connection is made, which ends in onError.
     */
    protected void checkParameters() throws TepParamErrorException
    {
        if (StringUtil.isNullOrEmpty(mRequest.getRequestUrl()))
        {
            throw new TepParamErrorException("URL is null");
        }
    }

    /**
     * Builds the URL from parseURI's ASCII form, so non-ASCII characters arrive percent-encoded,
     * and opens it through the configured proxy when one is set; https URLs go through
     * getHttpsConn. The connection is only opened here, not connected.
     */
    protected HttpURLConnection createConnection() throws IOException, URISyntaxException
    {
        URI uri = parseURI();
        URL url = new URL(uri.toASCIIString());
        Proxy proxy = HttpConfig.getProxy();
        if ((proxy != null) && HttpConfig.needWriteLog(Log.INFO))
        {
            Logger.i(TAG, "Open with proxy: " + proxy.toString());
        }
        
        if (url.getProtocol().toLowerCase(Locale.US).equals("https"))
        {
            return getHttpsConn(url, proxy);
        }
        else
        {
            return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        }
    }

    /**
     * Initialises a TLS context with null key and trust managers, which makes the provider use its
     * default ones; both the HttpClient socket factory and trustAllHosts take their sockets from
     * it.
     */
    private SSLContext createTrustAllSSLContext() throws GeneralSecurityException
    {
        // Use the platform's default trust managers to validate certificate chains
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, new SecureRandom());
        return sslContext; 
    }
    
    /**
     * Builds the client once and stores it in the static sClient shared by all tasks; proxy and
     * connection limits read from HttpConfig at that moment stay in force for every later request.
     */
    protected synchronized void createHttpClient()
    {
        if (sClient == null)
        {
            try
            {
                HttpParams params = new BasicHttpParams();

                // 加入对最大连接数的限制
                int maxConnPerRoute = HttpConfig.getCommonHttpThreadNum()
                        + HttpConfig.getDownloadThreadNum() + HttpConfig.getUploadThreadNum();
                ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnPerRoute));

                SSLContext sslContext = createTrustAllSSLContext();

                // 注册支持https的请求
                SSLSocketFactory socketFactory = new MySSLSocketFactory(sslContext);
                socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                Scheme httpsScheme = new Scheme("https", socketFactory, 443);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
                schemeRegistry.register(httpScheme);
                schemeRegistry.register(httpsScheme);
                ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
                DefaultHttpClient client = new DefaultHttpClient(cm, params);
                // Zero retries and no retry of already sent requests, so a failed execute surfaces
                // at once in run_HttpClient.
                client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

                HttpHost host = HttpConfig.getHttpHost();
                if (host != null)
                {
                    if (HttpConfig.needWriteLog(Log.INFO))
                    {
                        Logger.i(TAG, "Open with proxy: " + host.toString());
                    }
                    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                            host);
                }
                sClient = client;
            }
            catch (GeneralSecurityException e)
            {
                // A failing TLS setup leaves sClient null, so the next request tries again;
                // run_HttpClient catches this exception and reports it through onError.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Matches the method name exactly and case-sensitively, so "get" is not recognised; any other
     * name is logged and null is returned with no params set. The params carry the same timeouts
     * and redirect flag that HttpURLConnection receives in setConnectionProperty.
     */
    protected HttpRequestBase createHttpRequest(URI uri)
    {
        HttpRequestBase result = null;
        if (mRequest.getRequestMethod().equals("GET"))
        {
            result = new HttpGet(uri);
        }
        else if (mRequest.getRequestMethod().equals("POST"))
        {
            result = new HttpPost(uri);
        }
        else if (mRequest.getRequestMethod().equals("PUT"))
        {
            result = new HttpPut(uri);
        }
        else if (mRequest.getRequestMethod().equals("DELETE"))
        {
            result = new HttpDelete(uri);
        }
        else if (mRequest.getRequestMethod().equals("OPTIONS"))
        {
            result = new HttpOptions(uri);
        }
        else if (mRequest.getRequestMethod().equals("TRACE"))
        {
            result = new HttpTrace(uri);
        }
        else
        {
            if (HttpConfig.needWriteLog(Log.ERROR))
            {
                Logger.e(TAG, "Unsupported method for HttpClient: " + mRequest.getRequestMethod());
            }
            return null; 
        }
        HttpParams param = result.getParams();
        param.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, this.mRequest.getConnectTimeout());
        param.setParameter(HttpConnectionParams.SO_TIMEOUT, this.mRequest.getReadTimeout());
        param.setParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE, this.mRequest.getSocketBufferSize());
        param.setParameter(ClientPNames.HANDLE_REDIRECTS, this.mRequest.isFollowRedirects());
        return result;
    }
    
    /**
     * Hook for subclasses to supply their own IResponse; both run paths fill it with code, headers
     * and body.
     */
    protected IResponse createResponse()
    {
        return new Response();
    }
    
    /**
     * 创建运行时的请求头，可用于保存一些运行时的参数，一般在setRequestHeader的会被调用
     */
    protected List<NameValuePair> createRuntimeRequestHeaders()
    {
        List<NameValuePair> requetsPorperty = new ArrayList<NameValuePair>();
        // Tells the server the body is gzip-compressed; the compressing itself happens in
        // run_HttpURLConnection or in HttpRequestTaskWrapperEntity.writeTo.
        if (isWriteWithGzip())
        {
            NameValuePair encodingPair = new NameValuePair("Content-Encoding", "gzip");
            requetsPorperty.add(encodingPair);
        }
        return requetsPorperty;
    }

    IHttpCallback getCallback()
    {
        return mCallback;
    }
    
    public IHttpRequest getHttpRequest()
    {
        return mRequest;
    }
    
    /**
     * Opens the https connection, through the proxy when one is given; a subclass can override it
     * to configure the HttpsURLConnection before setConnectionProperty runs.
     */
    protected HttpURLConnection getHttpsConn(URL url, Proxy proxy) throws IOException
    {
        return (HttpsURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
    }

    /**
     * Interrupts from checkInterrput, or re-thrown from the request entity, go to onCancel and
     * leave the state unchanged; every other throwable sets ERROR before onError.
     */
    protected void handleException(Throwable t)
    {
        if (t instanceof InterruptedException)
        {
            mCallback.onCancel(mRequest);
        }
        else
        {
            setState(State.ERROR);
            mCallback.onError(mRequest, t);
        }
    }

    /**
     * Hook called on both paths after the header map is stored and before onResponseCode.
     */
    protected void handleResponseHeaders(IResponse response)
    {
        // do nothing
    }
    
    /**
     * Both transports and the wrapper entity ask this method, so an override changes the header,
     * the compression and the reported length together.
     */
    protected boolean isWriteWithGzip() 
    {
        return this.mRequest.isWriteWithGzip();
    }
    
    /**
     * 组装URI，URL中可能已经带有参数
     * 如果URL中的参数和Request中的参数冲突，则优先使用URL中的参数
     */
    protected URI parseURI() throws MalformedURLException, URISyntaxException
    {
        URI uri = null;
        String requestUrl = mRequest.getRequestUrl();
        URL url = new URL(requestUrl);
        String params = null;
        if (!TextUtils.isEmpty(url.getQuery()))
        {
            params = url.getQuery();
        }
        else
        {
            params = mRequest.getParamsString();
            if (TextUtils.isEmpty(params))
            {
                // An empty params string becomes null so the URI gets no trailing "?".
                params = null;
            }
        }
        // getPort is -1 when the URL names no port; otherwise the port stays in the authority,
        // e.g. "h:8080".
        if (url.getPort() != -1)
        {
            uri = new URI(url.getProtocol(), url.getHost() + ":" + url.getPort(), url.getPath(),
                    params, null);
        }
        else
        {
            uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), params, null);
        }
        // Escapes that were already in the URL are kept as they are instead of being quoted again.
        uri = new URI(uri.toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
        if (HttpConfig.needWriteLog(Log.INFO))
        {
            Logger.i(TAG, "URI: " + uri.toASCIIString());
        }
        return uri;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until end of stream and stores the
     * bytes on the response; callers pass an already decompressed stream. The wide throws list
     * lets overrides parse the body instead of just buffering it.
     */
    protected void readResponseData(InputStream in, IResponse response) throws IOException,
            ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException,
            XMLStreamException, ConvertException, PersistenceException, NodeException, SAXException,
            XmlPullParserException
    {
        ByteArrayOutputStream bos = null;
        try
        {
            bos = new ByteArrayOutputStream(1024);
            int len = 0;
            byte[] data = new byte[1024];
            while ((len = in.read(data)) != -1)
            {
                bos.write(data, 0, len);
            }
            response.setBytes(bos.toByteArray());
            bos.close();
        }
        finally
        {
            if (bos != null)
            {
                bos.close();
            }
        }
    }
    
    @Override
    public void run()
    {
        // Runs at background priority; each transport reports its own success or failure before
        // onFinish is called.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mCallback.onStart(mRequest);
        
        // 0: HttpURLConnection, otherwise apache HttpClient
        if (mRequest.getHttpConnectType() == 0)
        {
            run_HttpURLConnection();
        }
        else
        {
            run_HttpClient();
        }

        mCallback.onFinish(mRequest);
    }

    protected void run_HttpClient()
    {
        if(HttpConfig.needWriteLog(Log.VERBOSE))
        {
            Logger.v(TAG, "run_HttpClient");
        }
        HttpRequestBase httpRequest = null;
        InputStream in = null;
        Throwable throwable = null;
        try 
        {
            checkParameters();
            // The client is built lazily on the first HttpClient request and then shared by every
            // task.
            if (sClient == null)
            {
                createHttpClient();
            }
            URI uri = parseURI();
            httpRequest = createHttpRequest(uri);
            // Empty hook by default; it runs before the headers are applied.
            setConnectionProperty(httpRequest);
            setRequestHeaders(httpRequest);
            checkInterrput();
            
            HttpRequestTaskWrapperEntity transformEntity = null;
            if (httpRequest instanceof HttpEntityEnclosingRequest)
            {
                HttpEntityEnclosingRequest enclosingRequest = (HttpEntityEnclosingRequest) httpRequest;
                // Only entity-enclosing requests such as POST and PUT get a body; a length from a
                // runtime Content-Length header takes priority over the body's byte count.
                if (contentLength == -1  &&  mRequest.getBody() != null)
                {
                    contentLength = mRequest.getBody().length;
                }
                transformEntity = new HttpRequestTaskWrapperEntity(this, contentLength);
                enclosingRequest.setEntity(transformEntity);
            }
            HttpResponse executeResponse = null;
            try
            {
                executeResponse = sClient.execute(httpRequest);
            }
            catch (IOException e)
            {
                // An InterruptedException thrown inside writeBody arrives here wrapped in
                // IOException; re-throwing the saved original makes handleException report a
                // cancel instead of an error.
                if (transformEntity != null  &&  transformEntity.isInterrupted())
                {
                    throw transformEntity.getInterruptedException();
                }
                throw e;
            }
            // Checked again after the exchange, so a task cancelled while waiting drops the
            // response without calling onResponseCode.
            checkInterrput();
            
            int responseCode = executeResponse.getStatusLine().getStatusCode();
            IResponse response = createResponse();
            response.setResponseCode(responseCode);
            Map<String, String> fields = new HashMap<String, String>();
            for(Header header : executeResponse.getAllHeaders())
            {
                if(HttpConfig.needWriteLog(Log.VERBOSE))
                {
                    Logger.v(TAG, "Hader: " + header.getName() + ": " + header.getValue());
                }
                String value = header.getValue();
                // Names are lower-cased so lookups ignore case; a header repeated in the response
                // keeps only its last value.
                fields.put(header.getName().toLowerCase(Locale.US), value);
            }
            response.setHeaderFields(fields);
            handleResponseHeaders(response);
            if (HttpConfig.needWriteLog(Log.DEBUG))
            {
                Logger.d(TAG, "responseCode: " + responseCode);
            }
            mCallback.onResponseCode(mRequest, response);
            
            // A response without an entity finishes with no body bytes set.
            if(executeResponse.getEntity() == null)
            {
                mCallback.onResult(mRequest, response);
                setState(State.FINISH);
                return;
            }
            InputStream inputStream = executeResponse.getEntity().getContent();
            in = inputStream;
            Header contentEncoding = executeResponse.getEntity().getContentEncoding();
            // Only a gzip Content-Encoding is decoded; any other encoding reaches readResponseData
            // as received.
            if(contentEncoding !=null  &&  "gzip".equalsIgnoreCase(contentEncoding.getValue()))
            {
                in = new GZIPInputStream(inputStream);
            }
            readResponseData(in, response);
            mCallback.onResult(mRequest, response);
            setState(State.FINISH);
            return;
            
        }
        catch (Throwable t)
        {
            throwable = t;
        }
        finally
        {
            try
            {
                // On failure the request is aborted so the shared client's connection is freed
                // before the callback hears of the error.
                if (throwable != null)
                {
                    if (httpRequest != null)
                    {
                        httpRequest.abort();
                    }
                    handleException(throwable);
                }
            }
            finally
            {
                FileUtil.closeStream(in);
            }
        }
    }
    
    @SuppressWarnings("PMD")
    protected void run_HttpURLConnection()
    {
        HttpURLConnection conn = null;
        InputStream in = null;
        Throwable throwable = null;
        try
        {
            checkParameters();
            conn = createConnection();
            setConnectionProperty(conn);
            setRequestHeaders(conn);
            checkInterrput();
            // All properties and headers must be set before connect; HttpURLConnection rejects
            // changes to them afterwards.
            conn.connect();

            // The body is written only for methods Request.canOutput accepts, matching setDoOutput
            // in setConnectionProperty.
            if (Request.canOutput(mRequest.getRequestMethod()))
            {
                OutputStream initialOutputStream = new BufferedOutputStream(conn.getOutputStream(),
                        DEFAULT_BUFFER_SIZE);
                OutputStream out;
                if (isWriteWithGzip())
                {
                    out = new GZIPOutputStream(initialOutputStream);
                }
                else
                {
                    out = initialOutputStream;
                }
                writeBody(out);
                out.flush();
                // Closing writes the gzip trailer when compression is on and ends the request
                // body; this must happen before getResponseCode reads the reply.
                out.close();
            }

            checkInterrput();
            int responseCode = conn.getResponseCode();
            IResponse response = createResponse();
            response.setResponseCode(responseCode);
            Map<String, String> fields = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet())
            {
                // HttpURLConnection reports the status line under a null key, which is skipped.
                if (entry.getKey() == null)
                {
                    continue;
                }

                fields.put(
                        entry.getKey().toLowerCase(Locale.US),
                        conn.getHeaderField(entry.getKey()));
            }
            response.setHeaderFields(fields);
            handleResponseHeaders(response);
            if (HttpConfig.needWriteLog(Log.DEBUG))
            {
                Logger.d(TAG, "responseCode: " + responseCode);
            }

            mCallback.onResponseCode(mRequest, response);

            // HttpURLConnection throws FileNotFoundException from getInputStream for error
            // statuses; the error body is read instead so the callback still gets the server's
            // reply.
            try
            {
                in = conn.getInputStream();
            }
            catch (FileNotFoundException e)
            {
                in = conn.getErrorStream();
            }
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
            {
                in = new GZIPInputStream(in);
            }
            readResponseData(new BufferedInputStream(in, DEFAULT_BUFFER_SIZE), response);
            mCallback.onResult(mRequest, response);
            setState(State.FINISH);
        }
        catch (Throwable t)
        {
            throwable = t;
        }
        finally
        {
            try
            {
                if (throwable != null)
                {
                    handleException(throwable);
                }
            }
            finally
            {
                // Disconnect and stream closing run on success and on failure alike.
                if (conn != null)
                {
                    conn.disconnect();
                }
                FileUtil.closeStream(in);
            }
        }
    }

    /**
     * 设置IHttpCallback
     * 
     * @param callback 回调函数
     */
    void setCallback(IHttpCallback callback)
    {
        // mCallback is volatile, so a callback replaced here is seen by the thread running run.
        mCallback = callback;
    }

    protected void setConnectionProperty(HttpURLConnection conn) throws ProtocolException
    {
        // Connection: close is sent only on API levels above 13, so there each task's socket is
        // not kept for reuse.
        if((Build.VERSION.SDK != null) && (Build.VERSION.SDK_INT > 13)) 
        { 
            conn.setRequestProperty("Connection", "close");
        }
        conn.setInstanceFollowRedirects(mRequest.isFollowRedirects());
        conn.setUseCaches(false);
        conn.setRequestMethod(mRequest.getRequestMethod());
        conn.setConnectTimeout(mRequest.getConnectTimeout());
        conn.setReadTimeout(mRequest.getReadTimeout());
        if (Request.canOutput(mRequest.getRequestMethod()))
        {
            conn.setDoOutput(true);
        }
    }
    
    /**
     * Empty by default; the HttpClient path gets its timeouts and redirect flag from
     * createHttpRequest instead.
     */
    protected void setConnectionProperty(HttpRequestBase httpRequest)
    {
    }
    
    /**
     * Static request properties go first and runtime ones second; setRequestProperty replaces an
     * existing value, so a runtime header wins over a static one of the same name.
     */
    protected void setRequestHeaders(HttpURLConnection conn)
    {
        List<NameValuePair> requestProperties = mRequest.getRequestProperties();
        if (requestProperties != null)
        {
            for (NameValuePair p : requestProperties)
            {
                conn.setRequestProperty(p.getName(), p.getValue());
            }
        }

        List<NameValuePair> runtimeProperties = createRuntimeRequestHeaders();
        if (runtimeProperties != null)
        {
            for (NameValuePair p : runtimeProperties)
            {
                conn.setRequestProperty(p.getName(), p.getValue());
            }
        }
    }
    
    protected void setRequestHeaders(HttpRequestBase httpRequest)
    {
        List<NameValuePair> requestProperties = mRequest.getRequestProperties();
        if (requestProperties != null)
        {
            for (NameValuePair p : requestProperties)
            {
                httpRequest.setHeader(p.getName(), p.getValue());
            }
        }
        List<NameValuePair> runtimeProperties = createRuntimeRequestHeaders();

        if (runtimeProperties != null)
        {
            for (NameValuePair p : runtimeProperties)
            {
                // A runtime Content-Length is not sent as a header but stored in contentLength,
                // which becomes the entity length; HttpClient writes that header from the entity
                // itself.
                if (p.getName().equals("Content-Length"))
                {
                    contentLength = Long.parseLong(p.getValue());
                }
                else
                {
                    httpRequest.setHeader(p.getName(), p.getValue());

                }
            }
        }
    }

    /**
     * Replaces the process-wide default socket factory for every later HttpsURLConnection with one
     * from createTrustAllSSLContext; a failure is only printed and leaves the previous default in
     * place.
     */
    protected void trustAllHosts()
    {
        try
        {
            // Set new Default SSL socket factory backed by the platform trust managers
            HttpsURLConnection.setDefaultSSLSocketFactory(createTrustAllSSLContext().getSocketFactory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Now you can access https URL
    }

    /**
     * Writes the request's bytes unchanged; any compression is done by the stream passed in, and a
     * null body leaves the request body empty.
     */
    protected void writeBody(OutputStream out) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            XMLStreamException, ConvertException, PersistenceException, NodeException, XmlPullParserException
    {
        byte[] body = mRequest.getBody();
        if (body != null)
        {
            out.write(body);
        }
        else
        {
            if (HttpConfig.needWriteLog(Log.WARN))
            {
                Logger.w(TAG, "No http body");
            }
        }
    }

}
