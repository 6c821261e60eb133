/*
 * Hosts a password-reset web page in a WebView under a custom title bar. The right-hand title
 * button is hidden, and only the back button is wired; it finishes the activity.
 */
package com.melteza.account.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.activity.M9Activity;

public class ForgetPasswordActivity extends M9Activity implements View.OnClickListener {
	
	private ImageView backButton;
	private ImageView rightButton;
	private TextView titleView;
	private WebView webView;
	private WebSettings webSettings;

	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.hjl_btn_local_contact_back:
			finish();
			break;	
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_forget_password);
		backButton = (ImageView) findViewById(R.id.hjl_btn_local_contact_back);
		rightButton = (ImageView) findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
		// INVISIBLE rather than GONE keeps the button's space, so the title stays in place.
		rightButton.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.hjl_icon_local_contact_title_name);
		titleView.setText("重置密码");
		webView = (WebView)findViewById(R.id.forget_password_webview);
		webView.loadUrl("https://wap.login.example/xfm?optype=10&sourceid=3&check=YOUR_CHECK_TOKEN&backurl=ssointerface.mail.carrier.example%3A8080%2Fssointerface%2FPassIDSSOLogin%3F_fv%3D3");
		webSettings = webView.getSettings();
		// JavaScript is enabled for the reset page. LOAD_CACHE_ELSE_NETWORK uses a cached copy
		// even when it is stale, and goes to the network only when nothing is cached.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// The wide viewport together with overview mode fits the page to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		backButton.setOnClickListener(this);
	}
	
}
