/*
 * Asks the server to remove the setup screen's account address, authenticating as the primary
 * account with the password held by TempManager. The form carries the app version and the address,
 * and the parsed response code decides whether another logout thread starts.
 */
package com.melteza.account.activity;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import cn.cj.recipient.Account2;

import com.melteza.account.http.response.ResponseParser;
import com.melteza.account.util.AccountSetup;
import com.melteza.managers.TempManager;
import com.melteza.util.NetworkUtil;

final class RemoveAccountTask implements Runnable {
    final AccountSetupActivity activity;

    RemoveAccountTask(AccountSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountSetup.getInstance();
        Account2 account = AccountSetup.findPrimaryAccount(this.activity);
        // The credentials come from the primary account, while the address sent belongs to the
        // account shown on the setup screen; the two may differ.
        String pwd = TempManager.getInstance().getValidatePsd(account.getAccountName());
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost();
            post.setURI(new URI("http://sync-gateway.example:8090/p/extmail/direct/remove"));
            List<NameValuePair> params = new ArrayList();
            params.add(new BasicNameValuePair("ver", NetworkUtil.getAppVersion((Context) this.activity)));
            params.add(new BasicNameValuePair("address", this.activity.account.getAddress()));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            post.setHeader("Authorization", "Basic " + NetworkUtil.encodeCredentials(account.getAccountName(), pwd));
            // retry the removal up to three times while the server reports an error
            if (ResponseParser.parse(httpClient.execute(post).getEntity().getContent()).code != 0 && this.activity.accountIndex < 3) {
                AccountSetupActivity.startLogoutThread(this.activity);
                this.activity.accountIndex++;
            }
        } catch (Exception e) {
            // Any network, encoding or parsing error is only printed, and no further attempt is
            // started for it.
            e.printStackTrace();
        }
    }
}
