/*
 * Shows the About screen. onCreate requests a custom title feature before setContentView, applies
 * the title layout and sets its text, then calls initViews. initViews fills the version text and
 * renders an HTML block with hotline, site and terms links. It also attaches a separate listener
 * object, each given this activity, to the back button and to each of the four item rows.
 * AttachmentInitializer.initialize runs last, after all views are wired.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.pe.R;

import unnamed.AboutBackListener;
import unnamed.CombinAccountClickListener;
import unnamed.HotlineClickListener;
import unnamed.VersionClickListener;
import unnamed.StatementClickListener;
import unnamed.Logger;
import unnamed.AttachmentInitializer;

/**
 * 功能：关于页面Activity
 * 
 */
public class PeAboutActivity extends Activity {
	/**
	 * Registered under the tag "PeMoreFunctionActivity" rather than this class's name, and exposed
	 * through getLog.
	 */
	private static final Logger log = Logger
			.getLogger("PeMoreFunctionActivity");

	public static Logger getLog() {
		return log;
	}

	private void initViews() {
		TextView tvAboutInfo = (TextView) findViewById(R.id.tv_about_info);
		// The about_pushemail string resource is shown as the info text.
		String versionName = getString(R.string.about_pushemail);
		tvAboutInfo.setText(versionName);

		LinearLayout llItemCombinAccount = (LinearLayout) findViewById(R.id.ll_about_combinaccount);
		LinearLayout llItemHotline = (LinearLayout) findViewById(R.id.ll_about_hotline);
		LinearLayout llItemVersionUpdate = (LinearLayout) findViewById(R.id.ll_about_version);
		LinearLayout llItemStatement = (LinearLayout) findViewById(R.id.ll_about_statement);

		tvAboutInfo.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView tvPushemailurl = (TextView) findViewById(R.id.tv_about_detail);
		tvPushemailurl.setGravity(Gravity.CENTER_HORIZONTAL);
		// LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps; without
		// it the links render but do nothing.
		tvPushemailurl.setMovementMethod(LinkMovementMethod.getInstance());
		// The tel: anchors hand the number to the dialer, and the http anchors open in a browser.
		tvPushemailurl.setText(Html.fromHtml("服务热线:<a href=\"tel:4000000000\">4000000000</a>"
				+ "或<a href=\"tel:5550100\">5550100</a>"
				+ "<br>网址："
				+ "<a href=\"http://pushemail.example\">pushemail.example</a>"
				+ "<br>"
				+ "<a href=\"http://pushemail.example/download/service.html\">服务条款</a>"
				+ "<br>"
				+ "<br>"
				+ "<br>示例企业 版权所有"));
		

		Button backButton = (Button) findViewById(R.id.btn_about_back);
		backButton.setOnClickListener(new AboutBackListener(this));
		llItemCombinAccount
				.setOnClickListener(new CombinAccountClickListener(this));
		llItemVersionUpdate
				.setOnClickListener(new VersionClickListener(this));
		llItemStatement.setOnClickListener(new StatementClickListener(this));
		llItemHotline.setOnClickListener(new HotlineClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, where calling it later throws, and
		// setFeatureInt must run after it, or the custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_about_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.att_custom_title);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_info);
		tvTitle.setText("关于");
		initViews();
		AttachmentInitializer.initialize();
	}
}
