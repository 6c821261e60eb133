package cn.evledex.calendar.net;

import android.content.Context;

import cn.evledex.calendar.request.base.NetEntity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Runs HTTP requests on a thread pool and keeps track of them per Context so that they can be
 * cancelled together.
 */
public class AsyncHttpClient extends SyncHttpClient {

  private ThreadPoolExecutor threadPool;
  /**
   * Keyed weakly by Context, so a Context's entry goes once that Context is collected. The list
   * holds each Future only weakly, so this map never keeps a finished request alive by itself.
   */
  private final Map<Context, List<WeakReference<Future<?>>>> requestMap;


  {
    threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
  }

  public AsyncHttpClient() {
    super();
  }

  /**
   * Cancels every request still reachable for this Context, then drops its list. Futures already
   * collected are skipped, and an unknown Context only leads to the remove.
   */
  public void cancelRequests( Context context, boolean mayInterruptIfRunning ) {
    List<WeakReference<Future<?>>> requestList = requestMap.get( context );
    if( requestList != null ) {
      for( WeakReference<Future<?>> requestRef : requestList ) {
        Future<?> request = requestRef.get();
        if( request != null ) {
          request.cancel( mayInterruptIfRunning );
        }
      }
    }
    requestMap.remove( context );
  }

  @Override
  protected void sendRequest( DefaultHttpClient client,
                              HttpContext httpContext,
                              HttpUriRequest uriRequest,
                              String contentType,
                              NetEntity responseHandler,
                              Context context ) {
    if( contentType != null ) {
      uriRequest.addHeader( "Content-Type", contentType );
    }

    // Submitted before the map is touched, so a request sent with a null Context still runs but
    // cannot be cancelled through cancelRequests. Each request keeps its target in a context of its
    // own, which reads the shared cookies: in the shared one, a request sent at the same time would
    // put its host into this one's Host header.
    Future<?> request = threadPool.submit( new AsyncHttpRequest( client,
                                                                new BasicHttpContext( httpContext ), uriRequest,
                responseHandler ) );

    if( context != null ) {
      // Add request to request map
      List<WeakReference<Future<?>>> requestList = requestMap.get( context );
      if( requestList == null ) {
        requestList = new LinkedList<WeakReference<Future<?>>>();
        requestMap.put( context, requestList );
      }

      // The list only grows. Entries leave only as a whole, through cancelRequests or when the
      // Context is collected.
      requestList.add( new WeakReference<Future<?>>( request ) );
    }
  }

  /**
   * Only later submissions use the new pool. Requests already submitted stay on the old one.
   */
  public void setThreadPool( ThreadPoolExecutor threadPool ) {
    this.threadPool = threadPool;
  }

}
