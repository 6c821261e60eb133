/*
 * Posts one account's server configuration to a save endpoint, authenticating with the primary
 * account's name and stored password. If the parsed response code is non-zero, it asks
 * AccountSetup to run again in the background and counts that in setupStep, stopping once
 * setupStep reaches 3. Nothing is sent when no primary account is found, and exceptions are only
 * printed.
 */
package com.melteza.account.util;

import android.content.Context;

import java.net.ProxySelector;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import cn.cj.recipient.Account2;
import com.melteza.account.http.response.ResponseParser;
import com.melteza.managers.TempManager;
import com.melteza.util.NetworkUtil;

final class DirectSaveTask implements Runnable {
	
	final AccountSetup service;
	private final Context context;
	private final Account2 account;

	DirectSaveTask(AccountSetup service, Context context, Account2 account) {
		this.service = service;
		this.context = context;
		this.account = account;
	}

	@Override
	public final void run() {
		// This local shadows the field and supplies only the credentials; it is null when there is
		// no primary account.
		Account2 account = AccountSetup.findPrimaryAccount(context);
		if (account != null) {
			String userNumber = account.getAccountName();
			String password = TempManager.getInstance().getValidatePsd(
					account.getAccountName());

			try {
				HttpClient client = new DefaultHttpClient();
				// the JVM's proxy settings apply, as they do to Android's DefaultHttpClient
				((DefaultHttpClient) client).setRoutePlanner(new ProxySelectorRoutePlanner(
						client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				HttpPost post = new HttpPost();
				post.setURI(new URI(
						"http://api.example:8090/p/extmail/direct/save"));

				// the entity describes the account this task was created for
				post.setEntity(service.buildServerConfigEntity(context, this.account));
				post.setHeader("Authorization", "Basic "
						+ NetworkUtil.basicAuth(userNumber, password));

				HttpResponse postResponse = client.execute(post);
				HttpEntity postEntity = postResponse.getEntity();

				ResponseParser responseParser = ResponseParser.parse(postEntity
						.getContent());
				// 不返回0 直接推送配置协议，失败尝试3次
				if (responseParser.code != 0
						&& service.setupStep < 3) {
					// setupStep lives on the AccountSetup, not on this task, so repeats started
					// through runInBackground share one count.
					service.runInBackground(context, this.account);
					service.setupStep++;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
