// Stand-in for afinal's obfuscated AjaxCallBack: the same callbacks under their short names.
package net.tsz.afinal.f;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * a() when the request starts, a(count, current) while a download runs, a(result) on success and
 * a(error, errorNo, message) on failure.
 */
public abstract class a_2<T> extends AjaxCallBack<T> {

    public void a() {
    }

    public void a(long count, long current) {
    }

    public void a(T t) {
    }

    public void a(Throwable t, int errorNo, String strMsg) {
    }

    @Override
    public final void onStart() {
        a();
    }

    @Override
    public final void onLoading(long count, long current) {
        a(count, current);
    }

    @Override
    public final void onSuccess(T t) {
        a(t);
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        a(t, errorNo, strMsg);
    }
}
