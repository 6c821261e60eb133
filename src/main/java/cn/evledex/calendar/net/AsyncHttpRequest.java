/*
 * Executes one HTTP request on a worker thread and records its outcome on the inherited entity as
 * a status string. run hands off to sendEntity, whose overridden send step drives
 * makeRequestWithRetries. That loop calls makeRequest and asks the client's retry handler whether
 * a failure may be repeated, while catchException maps an IOException message to a status. After a
 * 200 reply to a login path, the RMKEY cookie value is stored in the account.
 */
package cn.evledex.calendar.net;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.request.base.RequestSender;
import cn.evledex.library.app.ApplicationHolder;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

class AsyncHttpRequest extends RequestSender implements Runnable {
  private final AbstractHttpClient client;
  private final HttpContext context;
  private final HttpUriRequest request;
  /**
   * Counts the failures so far; it is pre-incremented, so the first retryable failure reaches the
   * retry handler as execution 1.
   */
  private int executionCount;


  public AsyncHttpRequest( AbstractHttpClient client,
                           HttpContext context,
                           HttpUriRequest request,
                           NetEntity responseHandler ) {

    super(responseHandler);
    this.client = client;
    this.context = context;
    this.request = request;
  }

  /**
   * Interruption is checked before and after execute, so a cancelled request leaves the entity
   * untouched; an IOException raised while interrupted is only logged, and the retry loop then
   * returns as if it had succeeded.
   */
  private void makeRequest() throws IOException {
    try {
      if( !Thread.currentThread().isInterrupted() ) {
        HttpResponse response = client.execute( request, context );
        if( !Thread.currentThread().isInterrupted() ) {
          if( entity != null ) {
            StatusLine status = response.getStatusLine();
            HttpEntity temp = response.getEntity();
            String responseString = null;
            if( temp != null ) {
              responseString = EntityUtils.toString( new BufferedHttpEntity( temp ), "UTF-8" );
            }
            if( status.getStatusCode() == 200 ) {
              // The first Set-Cookie value containing RMKEY is used; the break skips any later
              // ones.
              if( CalendarHttpApiV1.isLoginRequest( request.getURI().getPath() ) ) {
                Header[] cookies = response.getHeaders( "Set-Cookie" );
                for( Header header : cookies ) {
                  if( header.getValue().contains( "RMKEY" ) ) {
                    String RMKEY = header.getValue();
                    // Takes the text between the first '=' and the first ';' (or the end of the
                    // value when there is none), e.g. "RMKEY=abc;
                    // Path=/" gives "abc".
                    int end = RMKEY.indexOf( ";" );
                    RMKEY = RMKEY.substring( RMKEY.indexOf( "=" ) + 1, end >= 0 ? end : RMKEY.length() );
                    /* 更新RMKEY */
                    CalendarSDK.getInstance( ApplicationHolder.application ).getCalAccount().setRmkey( RMKEY );
                    break;
                  }
                }
              }

              //正常返回
              entity.receiveData = responseString;
              // On 401 or any other non-200 status the body is still read but is neither stored
              // nor decoded.
              entity.decodeReceiveData( responseString );
              entity.sentStatus = "SUCCESS";
            } else if( status.getStatusCode() == 401 ) {
              entity.sentStatus = "ERROR_AUTHORIZATION";
            } else {
              entity.sentStatus = "ERROR_SERVER";
            }
          }
        }
      }
    } catch( IOException e ) {
      e.printStackTrace();
      if( !Thread.currentThread().isInterrupted() ) {
        throw e;
      }
    }
  }

  @Override
  protected void catchException( IOException e ) {
    // The phrases are checked in order; a null message, or one matching neither phrase, gives
    // ERROR_NET.
    String msg = e.getMessage();
    if( (msg != null) && (msg.indexOf( "Connection timed out" ) >= 0) ) {
      entity.sentStatus = "TIMEOUT";
    } else if( (msg != null) && (msg.indexOf( "Connection refused" ) >= 0) ) {
      entity.sentStatus = "ERROR_SERVER";
    } else {
      entity.sentStatus = "ERROR_NET";
    }
  }

  private void makeRequestWithRetries() {
    boolean retry = true;
    IOException cause = null;
    HttpRequestRetryHandler retryHandler = client.getHttpRequestRetryHandler();
    while( retry ) {
      try {
        makeRequest();
        return;
      } catch( UnknownHostException e ) {
        cause = e;
        retry = false;
      } catch( SocketException e ) {
        cause = e;
        retry = false;
      } catch( SocketTimeoutException e ) {
        cause = e;
        retry = false;
      } catch( IOException e ) {
        cause = e;
        retry = retryHandler.retryRequest( cause, ++executionCount, context );
      } catch( NullPointerException e ) {
        cause = new IOException( "NPE in HttpClient" + e.getMessage() );
        retry = retryHandler.retryRequest( cause, ++executionCount, context );
      }
    }
    // Every exit from the loop other than the return above arrives here, carrying the last failure
    // as the cause.
    ConnectException ex = new ConnectException();
    ex.initCause( cause );
    // the checked exception is passed on without being declared
    throw rethrowUnchecked( ex );
  }

  @Override
  public void run() {
    sendEntity();
  }

  @Override
  protected void send() {
    makeRequestWithRetries();
  }

  /**
   * Erasure makes the cast to T unchecked, so a checked exception escapes without being declared;
   * the RuntimeException return type only lets callers write throw, since the method never
   * returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
    throw (T) thrown;
  }

}
