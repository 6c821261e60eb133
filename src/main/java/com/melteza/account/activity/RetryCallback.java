package com.melteza.account.activity;

final class RetryCallback extends net.tsz.afinal.f.a_2<Object> {
    final AccountSignActivity activity;
    private final String password;
    private final String username;

    RetryCallback(AccountSignActivity accountSignActivity, String username, String password) {
        this.activity = accountSignActivity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void a(Object t) {
    }

    @Override
    public void a(Throwable t, int errorNo, String strMsg) {
        super.a(t, errorNo, strMsg);
        if (this.activity.resultCode < 3) {
            this.activity.saveSetting(this.username, this.password);
            this.activity.resultCode++;
        }
    }
}
