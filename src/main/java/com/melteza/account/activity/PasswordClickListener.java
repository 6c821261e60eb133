/*
 * When clicked, opens the in-app web view on a fixed password setup address, titled with the
 * setup_password string; no account data is passed.
 */
package com.melteza.account.activity;

import android.view.View;

import cn.cj.recipient.R;

import com.melteza.about.PublicWebView;

final class PasswordClickListener implements View.OnClickListener {
    final AccountSetupActivity activity;

    PasswordClickListener(AccountSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PublicWebView.start(this.activity, "https://wap.cmpassport.com/xfm?optype=10&sourceid=3&check=YOUR_CHECK_TOKEN&backurl=sso-gateway.example%3A8080%2Fssointerface%2FPassIDSSOLogin%3F_fv%3D3", this.activity.getString(R.string.setup_password));
    }
}
