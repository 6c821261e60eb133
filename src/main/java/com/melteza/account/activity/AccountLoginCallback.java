/*
 * Forwards the result of a bind call to the login activity's handler. Success and failure both
 * post a message with what = 2, so the handler cannot tell them apart.
 */
package com.melteza.account.activity;

import android.os.Message;

import cn.cj.pe.bind.BindCallback;

final class AccountLoginCallback implements BindCallback {
    final AccountLoginActivity activity;

    AccountLoginCallback(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Message msg = Message.obtain();
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure() {
        Message msg = Message.obtain();
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }
}
