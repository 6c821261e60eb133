/*
 * Shows a list of recommended apps. The list is first filled from a cached JSON response in
 * preferences and then refreshed by a background fetch that onCreate starts. installedPackages
 * holds the package names of apps that are not system apps, for the list code in this package to
 * consult. A receiver registered in onStart and unregistered in onDestroy triggers a refresh
 * whenever a package is installed. The list footer reacts to taps through RetryClickListener, and
 * item taps go to AppInfoItemClickListener.
 */
package com.melteza.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.google.gson.Gson;
import com.melteza.account.modle.AppBean;
import com.melteza.account.modle.AppRecommendBean;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.util.PrefsHelper;

import net.tsz.afinal.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRecommendActivity extends ContactBaseActivity {
	/**
	 * Rows per page; onCreate asks for page 0 with 10 rows.
	 */
	static int pageSize = 10;
	Map<String, String> installedPackages;
	SharedPreferences prefs;
	String recommendString;
	List<AppBean> apps,recommendApps;
	LayoutInflater inflater;
	AppListAdapter adapter;
	b_2 bitmapLoader;
	LoadingDialog loadingDialog;
	protected AnimationDrawable loadingAnimation;
	int pageIndex;
	File pushDir = new File(Environment.getExternalStorageDirectory().getPath() + "/pushemail");
	ImageView footerIcon;
	TextView footerText;
	
	void loadRecommend(int page, int rows) {
		// Each call starts a new thread, so the network fetch never runs on the UI thread.
		new Thread(new FetchRecommendListTask(this, page, rows)).start();
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, AppRecommendActivity.class));
	}

	void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the APK with the package-installer MIME type so the system installer handles it.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	void launchApp(String packageName) {
		startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
	}

	private View footer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		initTitleBar(this, "应用推荐");
		hideSubmitButton();
		inflater = LayoutInflater.from(this);
		bitmapLoader = b_2.a(this);
		apps = new ArrayList<AppBean>();
		listView = (ListView)findViewById(R.id.app_recommend_list);
		// The footer is inflated without a parent and added before the adapter is set below, which
		// older Android versions require for footer views.
		footer = inflater.inflate(R.layout.app_recommend_list_item_footer, null);
		footerText = (TextView) footer.findViewById(R.id.footer_text);
		footerIcon = (ImageView) footer.findViewById(R.id.footer_view);
		footer.setOnClickListener(new RetryClickListener(this));
		listView.addFooterView(footer);

		installedPackages = getUserPackages(this);
		prefs = PrefsHelper.getAppRecommendPrefs(M9.app);
		recommendString = prefs.getString("new_recommend_string", "");
		// With no cached response the list starts empty, so a loading dialog is shown and any
		// error creating it is swallowed; otherwise the cached JSON is shown at once.
		if (TextUtils.isEmpty(recommendString)) {
			try {
				if (loadingDialog != null) 
					loadingDialog.dismiss();
				
				loadingDialog = new LoadingDialog(this, true, 0, R.string.upload_service_loading);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
			} catch (Exception e) {
				
			}
		} else {
			AppRecommendBean bean = new Gson().fromJson(recommendString, AppRecommendBean.class);
			// Only a cached response with status 1 fills the list.
			if (bean.status == 1) {
				recommendApps = bean.data;
				apps.addAll(recommendApps);
			}
		}
		// The first page is always fetched, cache or not.
		loadRecommend(0, pageSize);
		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AppInfoItemClickListener(this));
	}
	
	static public Map<String, String> getUserPackages(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		Map<String, String> map = new HashMap<String, String>();
		for(PackageInfo info: packages) {
			// A zero FLAG_SYSTEM bit marks a user-installed package; each one is stored with its
			// name as both key and value, e.g. "x.y" -> "x.y".
			if((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { 
				String name = info.packageName;
				map.put(name, name);
			}
		}
		
		return map;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onStart.
		unregisterReceiver(packageReceiver);
		
		try {
			if (loadingDialog != null)
				loadingDialog.dismiss();
		} catch (Exception e) {
			
		}
	}
	
	BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
	ListView listView;
	@Override
	protected void onStart() {
		super.onStart();
		
		IntentFilter filter = new IntentFilter();
	    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
	    // Package-added broadcasts only match a filter that declares the "package" data scheme.
	    filter.addDataScheme("package");
	    registerReceiver(packageReceiver, filter);
	}
}
