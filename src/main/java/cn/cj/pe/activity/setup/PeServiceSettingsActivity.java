/*
 * Lists three service entries with icons and labels through ServiceAdapter and maps taps by row
 * position. Row 0 calls MailNavigator.openAppRecommend, row 1 opens a web page in a browser, and
 * row 2 calls MailNavigator.openFeedback. Opening the page tries the stock browser class first,
 * then any app that handles the view action, and shows a toast only when both fail.
 */
package cn.cj.pe.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.MailNavigator;
import unnamed.ServiceAdapter;
import unnamed.ServiceItem;
import unnamed.ServiceSettingsBackListener;

/**
 * 邮箱设置【服务设置】
 */
public class PeServiceSettingsActivity extends BaseListActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
        super.onCreate(savedInstanceState);
        setContentView(2130903079);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903161);
        setupTitleBar();
        setupServiceList();
    }
	
	private void setupTitleBar() {
		TextView header = (TextView) findViewById(2131230856);
		header.setText(2131493790);
        Button v = (Button) findViewById(2131230855);
        v.setOnClickListener(new ServiceSettingsBackListener(this));
	}

	private void setupServiceList() {
		// The order of these items fixes the positions that onListItemClick switches on, so
		// reordering them changes which action a row runs.
		List<ServiceItem> list = new ArrayList<ServiceItem>();
		list.add(new ServiceItem(this, 2130837946, 2131493791));
		list.add(new ServiceItem(this, 2130837947, 2131493792));
		list.add(new ServiceItem(this, 2130837945, 2131493793));
		setListAdapter(new ServiceAdapter(this, this, list));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    switch (position) {
		case 0:
			MailNavigator.openAppRecommend((Context) this);
			break;
		case 1:
			openWapSite();
			break;
		case 2:
			MailNavigator.openFeedback(this);
			break;
		default:
			break;
		}
	}

	private void openWapSite() {
		// The && short-circuits, so the generic launch is tried only when the explicit one
		// returned false.
		if (!launchBrowserWithClassName() && !launchBrowser()) {
			Toast.makeText(this,"无法打开，请检查手机设置。",Toast.LENGTH_SHORT)
				.show();
		}
	}
	
	private boolean launchBrowserWithClassName() {
		// startActivity throws if no activity matches, for example when that browser class is not
		// installed; catching it returns false so the generic intent is tried next.
		try {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://wap.mobile-portal.example"));
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean launchBrowser() {
		try {
			// Lets the system choose any handler for the view action, and returns false if none
			// can be started.
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://wap.mobile-portal.example")));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
