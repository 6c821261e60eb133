package com.melteza.account.activity;

final class AddAccountRetryCallback extends net.tsz.afinal.f.a_2<Object> {
    final AddAccountActivity activity;

    private final String account;

    private final String password;

    AddAccountRetryCallback(AddAccountActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void a(Object t) {
    }

    @Override
    public void a(Throwable t, int errorNo, String strMsg) {
        super.a(t, errorNo, strMsg);

        if(activity.statusCode < 3){
            activity.saveSetting(account, password);
            activity.statusCode += 1;
        }
    }
}
