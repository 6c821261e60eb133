// Stand-in for afinal's AjaxCallBack: what FinalHttp reports a request's start, progress and result to.
package net.tsz.afinal.http;

/**
 * Callbacks of one request. FinalHttp calls them on the main thread: onStart first, onLoading
 * while a download runs, then either onSuccess (the response text, or the saved File of a
 * download) or onFailure (the error, the HTTP status or 0, and a message).
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
