/*
 * Shows a grid of recommended apps. On creation it reads a cached JSON string from the recommend
 * preferences. If that string is present, it parses it into recommendList, binds AppGridAdapter to
 * the grid and schedules RefreshTimerTask two seconds later. If the cache is empty, it shows a
 * loading dialog and fetches the list over HTTP, with AppRecommendCallback receiving the reply.
 * Grid taps go to GridItemClickListener, and showDownloadDialog hands a confirmed download URL to
 * OpenUrlDialogListener.
 */
package com.melteza.account.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.GridView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.account.modle.AppRecommend;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.b_2;
import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommindActivity extends ContactBaseActivity {
	
	GridView appGrid;
	b_2 bitmapLoader;
	LoadingDialog progressDialog;
	List<AppRecommend> recommendList;
	AppGridAdapter adapter;
	LayoutInflater inflater;
	long startTime;
	private final int loadType = 2;
	String recommendString;
	protected SharedPreferences recommendPrefs;
	
	/**
	 * Appends to the existing recommendList instead of building a new list, and returns that same
	 * list. Each array element must carry id, appName, url, packageName and iconUrl. A
	 * JSONException stops the loop and prints the trace, so any elements parsed before the failure
	 * stay in the list.
	 */
	List<AppRecommend> parseAppList(String resultString){
		try {
			JSONArray jsonArray = new JSONArray(resultString);
			for(int i = 0; i <jsonArray.length(); i ++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				int id = jsonObject.getInt("id");
				String appName = jsonObject.getString("appName");
				String url = jsonObject.getString("url");
				String packageName = jsonObject.getString("packageName");
				String iconUrl = jsonObject .getString("iconUrl");
				AppRecommend appRecommend = new AppRecommend(id, appName, url, packageName, iconUrl);
				recommendList.add(appRecommend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return recommendList;
	}
	
	public AppRecommindActivity(){
		// The handler is created in the constructor, so it already exists before onCreate runs.
		handler = new AppRecommindHandler(this);
	}
	void requestRecommendList(final int loadType){
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(8888);
		String url = "https://huodong.vendor.example/pe/recmd/recommend/list.json";
		// The loadType argument is passed through to the callback; onCreate passes 0.
		fh.get(url, new AppRecommendCallback(this, loadType));
	}
	final void showProgressDialog(Context context, int iconId, int textId, boolean cancelOnTouchOutside){
		// Dismisses any dialog that is already showing, so at most one loading dialog is open at a
		// time.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		progressDialog = new LoadingDialog(context, cancelOnTouchOutside, iconId, textId);
		// Receives the inverse of the flag, so passing true makes the dialog ignore touches
		// outside it.
		progressDialog.setCanceledOnTouchOutside(!cancelOnTouchOutside);
		progressDialog.show();
	}
	
	static void showServiceError(AppRecommindActivity activity, Context context){
		// Passing false here lets the user dismiss the error dialog by touching outside it.
		activity.showProgressDialog(context, R.drawable.kxw_checks_erroe, R.string.service_error2, false);
	}
	
	// Offers to download an app that is not installed yet
	static void showDownloadDialog(AppRecommindActivity activity, String appName, String url){
		new AlertDialog.Builder(activity).setTitle("应用下载")
				.setMessage("您未安装" + appName + "应用，是否下载安装？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new OpenUrlDialogListener(activity, url)).show();
	}
	
	Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommind);
		initTitleBar(this, "应用推荐");
		hideSubmitButton();
		
		// The list must exist before parseAppList runs, because that method adds to it.
		recommendList = new ArrayList<AppRecommend>();
		appGrid = (GridView)findViewById(R.id.app_recommind_list);
		startTime = System.currentTimeMillis();
		bitmapLoader = b_2.a(this);
		recommendPrefs = PrefsHelper.getAppRecommendPrefs(M9.context);
		recommendString = recommendPrefs.getString("recommend_string", "");
		if(!TextUtils.isEmpty(recommendString)){
			recommendList = parseAppList(recommendString);
			adapter = new AppGridAdapter(this);
			appGrid.setAdapter(adapter);
			new Timer().schedule(new RefreshTimerTask(this), 2000L);
		}else{
			// Icon 0 with true gives a text-only dialog that a touch outside cannot dismiss.
			showProgressDialog(this, 0, R.string.upload_service_loading, true);
			requestRecommendList(0);
		}
		inflater = getLayoutInflater();
		appGrid.setOnItemClickListener(new GridItemClickListener(this));
	}
}
