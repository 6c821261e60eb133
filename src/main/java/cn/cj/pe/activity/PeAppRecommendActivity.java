/*
 * Shows a list of recommended apps read from AppInfoProvider, turning each record into an AppItem
 * with a decoded icon. Tapping an item launches an installed package or, failing that, opens the
 * item's URL. onCreate fills the shared apps list before giving it to AppListAdapter, and later
 * reloads clear and refill that same list in place, then notify the adapter. The static
 * refreshList and updateIconById let other classes trigger a full reload or a single icon update.
 * A background UpdateThread starts behind a progress dialog when the table is empty and the
 * network is up, or from the menu.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppInfoProvider;
import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.ButtonClickListener;
import unnamed.ConnectionUtil;
import unnamed.DataChangeReceiver;
import unnamed.DisplayUtil;
import unnamed.Logger;
import unnamed.UpdateTask;
import unnamed.UpdateThread;

public class PeAppRecommendActivity extends BaseListActivity {
	
	private static final Logger logger = Logger.getLogger("PeAppRecommendActivity");
	
	/** 变更通知处理类 */
	private BroadcastReceiver dataChangeReceiver = new DataChangeReceiver(this);
	
	
	/** 应用列表数据 */
	private List apps;
	
	/**
	 * 描述 : 装载图标, 失败时使用默认图标.
	 */
	private Bitmap loadIcon(String iconPath) {
		Bitmap result = null;
		
		// 装载图标
		result = BitmapFactory.decodeFile(iconPath);
		// decodeFile yields null when the path is missing or cannot be decoded, so every item
		// still gets the bundled fallback icon.
		if (result == null) {
			// 加载默认图标
			result = BitmapFactory.decodeResource(getResources(), 2130837948);
		}
		
		return result;
	}
	
	/**
	 * 描述 : 初始化.
	 */
	private void initViews() {
		Window win = this.getWindow();
		
		// 自定义标题栏样式
		win.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.peapp_recommend_title);
		TextView title = (TextView) findViewById(R.id.app_title_text);
		title.setText(R.string.peapp_empty_list);
		
		
		// 返回按钮监听
		Button back = (Button) findViewById(R.id.app_back_button);
		back.setOnClickListener(new ButtonClickListener(this));
	}
	
	/**
	 * 描述 : 根据id更新指定应用的图标.
	 */
	private void updateAppIcon(long id) {
		// Guards calls that arrive before the list has been loaded.
		if (apps == null) {
			return;
		}
		
		// 更新
		ContentResolver cr = this.getContentResolver();
		for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
			AppItem item = (AppItem) iterator.next();
			
			// Stops at the first item with a matching id. If the provider returns no record, the
			// old icon is kept but the adapter is still refreshed. If no item matches, nothing is
			// refreshed.
			if (item.getId() == id) {
				// 指定更新
				AppInfo info = AppInfoProvider.getAppInfo(cr, id);
				if (info != null) {
					item.setIcon(loadIcon(info.iconPath));
				}
				
				// 刷新
				refreshAdapter();
				return;
			}
		}
	}
	
	/**
	 * 描述 : 打开应用.
	 *
	 * @param item 应用信息
	 */
	private void openItem(AppItem item) {
		if (launchPackage(item.getPackages()) == false) {
			openUrl(item.getUrl());
		}
	}
	
	/**
	 * 描述 : 刷新数据.
	 */
	public static void refreshList(PeAppRecommendActivity act) {
		act.reloadApps();
	}
	
	/**
	 * 描述 : 根据id更新指定应用的图标.
	 */
	public static void updateIconById(PeAppRecommendActivity act, long id) {
		act.updateAppIcon(id);
	}
	
	/**
	 * 描述 : 装载应用列表.
	 */
	private void loadApps() {
		fillAppList();
	}
	
	/**
	 * 描述 : 找到匹配对象并启动应用程序.
	 */
	private boolean launchPackage(String pkgs) {
		Intent intent = null;
		
		try {
			// 找到匹配的包信息
			PackageManager pm = this.getPackageManager();
			// Candidate package names are joined by "##". For "a.b##c.d", a.b is tried first, then
			// c.d, and the first one with a launch intent wins. Any exception, such as a null
			// string, is caught and reported as false, so openItem falls back to the URL.
			String[] pkgArray = pkgs.split("##");
			for (final String pg : pkgArray) {
				intent = pm.getLaunchIntentForPackage(pg);
				if (intent != null) {
					break;
				}
			}
			
			if (intent != null) {
				// 添加新任务的标识
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// 启动
				this.startActivity(intent);
				
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 描述 : 重新装载应用程序列表.
	 */
	private void reloadApps() {
		// 重新填充
		fillAppList();
		
		// 刷新适配器显示
		refreshAdapter();
	}
	
	/**
	 * 描述 : 打开指定url.
	 */
	private boolean openUrl(String url) {
		boolean result = true;
		
		try {
			// An unparsable URI or no matching activity makes startActivity throw, which yields
			// false.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.startActivity(intent);
		} catch (Exception e) {
			result = false;
			
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 描述 : 填充应用程序列表.
	 */
	private void fillAppList() {
		// Clearing in place keeps the adapter's reference to this list valid.
		if (apps != null) {
			apps.clear();
		} else {
			apps = new ArrayList();
		}
		
		List<AppInfo> infos = AppInfoProvider.getAppInfos(this.getContentResolver());
		for (AppInfo appInfo : infos) {
			AppItem item = new AppItem(null);
			item.setId(appInfo.id);
			item.setName(appInfo.name);
			item.setIcon(loadIcon(appInfo.iconPath));
			item.setPackages(appInfo.packages);
			item.setUrl(appInfo.url);
			
			apps.add(item);
		}
	}
	
	/**
	 * 描述 : 刷新适配器显示.
	 */
	private void refreshAdapter() {
		// Null before onCreate sets the adapter.
		BaseAdapter adt = (BaseAdapter) this.getListAdapter();
		if (adt != null) {
			adt.notifyDataSetChanged();
		}
	}
	
	/**
	 * 描述 : 创建对话框.
	 */
	private Dialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		
		dialog.setIcon(2130837891);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("\u6b63\u5728\u66f4\u65b0\u5e94\u7528\u5217\u8868...");
		dialog.setCanceledOnTouchOutside(false);
		// The user cannot dismiss the dialog by touching outside it or pressing back.
		dialog.setCancelable(false);
		
		return dialog;
	}
	
	/**
	 * 描述 : 开始更新.
	 */
	private void startUpdate() {
		// 显示信息
		showDialog(1);
		
		// 后台更新
		UpdateTask task = new UpdateTask(this, null);
		// The task receives this activity, and the thread runs it off the UI thread.
		UpdateThread thread = new UpdateThread(task);
		thread.start();
	}
	
	/**
	 * 描述 : 注册数据变更处理类.
	 */
	private void registerDataReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("pe_action_appsinfo_dataset_change");
		filter.addAction("pe_action_appsinfo_icon_update");
		
		registerReceiver(dataChangeReceiver, filter);
	}
	
	/**
	 * 描述 : 反注册数据变更处理类.
	 */
	private void unregisterDataReceiver() {
		unregisterReceiver(dataChangeReceiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 自定义标题栏
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.peapp_recommend);
		
		// 初始化视图
		initViews();
		
		// 加载应用列表
		loadApps();
		// loadApps has already created apps here, so the adapter never receives null.
		this.setListAdapter(new AppListAdapter(this, this, apps));
		
		// 注册数据变更通知
		registerDataReceiver();
		
		// 如果表中为空且网络可用则启动数据更新
		ContentResolver cr = this.getContentResolver();
		int count = AppInfoProvider.getCount(cr);
		// An update starts only when the provider holds no rows and a connection exists.
		if (count <= 0 && ConnectionUtil.isConnected(this)) {
			startUpdate();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				// Matches the id passed to showDialog in startUpdate.
				return createProgressDialog();
			default:
				break;
		}
		
		return super.onCreateDialog(id);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加更新菜单项
		menu.add(0, 2, 0, "\u66f4\u65b0").setIcon(2130837891);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// 反注册数据变更监听
		unregisterDataReceiver();
		
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes apps directly, which stays consistent with the adapter because both
		// share one list.
		AppItem app = (AppItem) apps.get(position);
		
		// 启动应用
		openItem(app);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ContentResolver cr = getContentResolver();
		
		switch (item.getItemId()) {
			case 1:
				// 清空
				AppInfoProvider.clearAppInfos(cr);
				reloadApps();
			break;
			case 2:
				// With no connection, selecting the item does nothing.
				if (ConnectionUtil.isConnected(this)) {
					// 处于可连接状态之下才开始更新
					DisplayUtil.setUpdateFlag("0");
					
					// 更新
					startUpdate();
				}
			break;
			default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
