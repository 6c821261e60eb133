/*
 * Failure handler for a settings save: it re-issues saveSetting with the same username and
 * password while resultCode is below 3. Success does nothing.
 */
package com.melteza.account.activity;

final class RetryCallback extends net.tsz.afinal.http.AjaxCallBack<Object> {
    final AccountSignActivity activity;
    private final String password;
    private final String username;

    RetryCallback(AccountSignActivity accountSignActivity, String username, String password) {
        this.activity = accountSignActivity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(Object t) {
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // The check comes before the increment, so starting from 0 there are at most three
        // re-sends.
        if (this.activity.resultCode < 3) {
            this.activity.saveSetting(this.username, this.password);
            this.activity.resultCode++;
        }
    }
}
