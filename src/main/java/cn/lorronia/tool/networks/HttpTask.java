/*
 * Sends one HTTP request on its own minimum-priority thread and passes the response body to the
 * subclass's httpRspHandler. run first takes the proxy from NetworkConnectivityHelper. It then
 * builds a fresh DefaultHttpClient, sends a POST with the entity or a GET to HOST:PORT, parses the
 * response and releases the client. A send or parse failure releases the client and retries. When
 * setup fails or retries run out, the ProtocolHandler's onError receives the error.
 */
package cn.lorronia.tool.networks;

import android.database.Cursor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public abstract class HttpTask extends Thread {
	public static final String CONTENTXML = "text/xml;charset=UTF-8";

	public static final String CONTENTJSON = "application/x-www-form-urlencoded; charset=UTF-8";

	protected String HOST = "report.example";

	protected int PORT = 8090;

	/**
	 * MAXRETRY counts attempts, not retries. With nRetry starting at 1, the request is tried at
	 * most MAXRETRY times in total, shared between send and parse failures.
	 */
	private int MAXRETRY = 3;

	private int nRetry = 1;

	/**
	 * Timeout in milliseconds, set only as CONNECTION_TIMEOUT, so socket reads are not bounded by
	 * it.
	 */
	private int mConnectionTimeout = 20000;

	private DefaultHttpClient mHttpClient = null;

	private HttpRequest mHttpRequest = null;

	private HttpHost mProxyHost = null;

	private HttpHost mTargetHost = null;

	protected String mProxyAddr;

	protected int mProxyPort;
	
	
	protected ProtocolHandler handler;

	private boolean bIsHttpPost;

	private String strUrl;

	private AbstractHttpEntity entity;

	public HttpTask(String strUrl, AbstractHttpEntity entity,
			ProtocolHandler handler) {
		this(strUrl, entity, handler, true);
	}

	public HttpTask(String strUrl, AbstractHttpEntity entity,
			ProtocolHandler handler, boolean bIsHttpPost) {
		init(strUrl, entity, handler, bIsHttpPost);
	}

	private void init(String strUrl, AbstractHttpEntity entity,
			ProtocolHandler handler, boolean bIsHttpPost) {
		this.strUrl = strUrl;
		this.entity = entity;
		this.handler = handler;
		setPriority(Thread.MIN_PRIORITY);
		this.bIsHttpPost = bIsHttpPost;
		
	}

	protected abstract void httpRspHandler(InputStream input) throws Exception;

	public void setHandler(ProtocolHandler handler) {
		this.handler = handler;
	}

	public void setConnectionTimeout(int value) {
		mConnectionTimeout = value;
	}

	public void setMaxRetryCount(int value) {
		MAXRETRY = value;
	}

	@Override
	public void run() {
		try {
			prepareTask();
			runExecute();
			// finishTask also runs after runExecute has already reported an error, because
			// runExecute catches its own exceptions.
			finishTask();
		} catch (Exception exp) {
			if (handler != null) {
				handler.onError(exp);
			}
		}
	}

	protected void prepareTask() throws Exception {
		NetworkConnectivityHelper.ProxyBean proxyBean = NetworkConnectivityHelper.getActiveNetworkProxy();
		mProxyAddr = proxyBean.mProxy;
		mProxyPort = proxyBean.mPort;
	}
	
	protected void finishTask() {

	}

	/**
	 * Returns an empty string here, so initClient adds no Authorization header unless a subclass
	 * overrides this method.
	 */
	protected String getAuthorizationContent() {
		String content = "";
		Cursor c = null;
		if (c != null) {
			c.close();
		}
		return content;
	}

	/**
	 * Each pass builds a new client. After a failure, the exp handlers release the client and call
	 * runExecute again recursively. A successful pass releases the client here.
	 */
	private void runExecute() {
		try {
			initClient();
		} catch (Throwable t) {
			expInitClient(t);
			return;
		}
		HttpResponse rsp = null;
		try {
			rsp = executeClient();
		} catch (Exception e) {
			expExecuteClient(e);
			return;
		}
		try {
			parseClient(rsp);
		} catch (Exception e) {
			expParseClient(e);
			return;
		}
		releaseClient();
	}

	/*CONNTION_MANAGER_TIMEOUT 是对于ConnManagerPNames.TIMEOUT
	SO_TIMEOUT             socket read()连接数据超时
	CONNECTION_TIMEOUT      对方服务器连接超时时间*/
	private void initClient() {
		mHttpClient = new DefaultHttpClient();
		if (mProxyAddr != null) {
			mProxyHost = new HttpHost(mProxyAddr, mProxyPort);
			mHttpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, mProxyHost);
		}
		mHttpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, mConnectionTimeout);
		// The connection goes to HOST:PORT, and strUrl is sent as the request URI.
		mTargetHost = new HttpHost(HOST, PORT);
		
		if (bIsHttpPost) {
			mHttpRequest = new HttpPost(strUrl);
			((HttpPost) mHttpRequest).setEntity(entity);
		} else {
			mHttpRequest = new HttpGet(strUrl);
		}
		
		// The CONTENTJSON value, a form-urlencoded type, is set for GET as well as POST.
		mHttpRequest.setHeader("Content-Type", CONTENTJSON);
		String authorContent = getAuthorizationContent();
		if(authorContent.length() > 0){
			mHttpRequest.addHeader("Authorization", authorContent);
		}
	}

	private HttpResponse executeClient() throws IOException,
			ClientProtocolException {
		return mHttpClient.execute(mTargetHost, mHttpRequest);
	}

	private void parseClient(HttpResponse rsp) throws Exception {
		HttpEntity httpRspEntity = rsp.getEntity();
		httpRspHandler(httpRspEntity.getContent());
	}

	private void expInitClient(Throwable t) {
		if (handler != null) {
			handler.onError(t);
		}
	}

	private void expExecuteClient(Exception e) {
		releaseClient();
		// With MAXRETRY 3, the first failure sets nRetry to 2 and waits 10 s. The second sets it
		// to 3. On the third, 3<3 is false and onError is called.
		if (nRetry < MAXRETRY) {
			nRetry += 1;
			try {
				Thread.sleep(10000);
			} catch (InterruptedException en) {
				en.printStackTrace();
			}
			runExecute();
		} else if (handler != null) {
			handler.onError(e);
		}
	}

	/**
	 * Parse failures retry at once, without the 10-second wait, so httpRspHandler can run more
	 * than once.
	 */
	private void expParseClient(Exception e) {
		releaseClient();
		if (nRetry < MAXRETRY) {
			nRetry += 1;
			runExecute();
		} else if (handler != null) {
			handler.onError(e);
		}
	}

	private void releaseClient() {
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
			mHttpRequest = null;
			mProxyHost = null;
			mTargetHost = null;
		}
	}

	private final static String TAG = "httpTask::::::::::::::::::";

	private final static boolean DBG = false;


}
