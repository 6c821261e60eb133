/*
 * Callback for an add-account HTTP request. Success is ignored. On failure it calls the activity's
 * saveSetting again with the same account and password, but only while the activity's statusCode
 * is below 3.
 */
package com.melteza.account.activity;

final class AddAccountRetryCallback extends net.tsz.afinal.http.AjaxCallBack<Object> {
    final AddAccountActivity activity;

    private final String account;

    private final String password;

    AddAccountRetryCallback(AddAccountActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(Object t) {
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);

        // statusCode lives on the activity and counts retries. If it starts at 0, failures at 0, 1
        // and 2 each retry once and raise it, and any later failure does nothing more.
        if(activity.statusCode < 3){
            activity.saveSetting(account, password);
            activity.statusCode += 1;
        }
    }
}
