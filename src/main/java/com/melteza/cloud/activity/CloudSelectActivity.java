/*
 * Lets the user browse cloud folders level by level and pick a file, for a caller that started it
 * for a result. pageIndex tracks depth, with 1 for the root. loadFolder posts a ShowViewRunnable
 * to M9.handler and asks CloudManager to list a path, with SelectFileListener receiving the
 * result. onCreate shows the nodes CloudManager already holds through the handler. Otherwise it
 * lists the root when logged in, or logs in first through SelectAuthListener. The back button and
 * pull-to-refresh choose which path to list from pageIndex and parentNode.
 */
package com.melteza.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.view.M9PullToRefreshListView;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.cloud.CloudManager;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.skin.SkinManager;
import com.melteza.util.ImageLoaderHelper;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastHelper;
import com.melteza.view.HeadIcon;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class CloudSelectActivity extends ContactBaseActivity implements View.OnClickListener {
	/**
	 * Folder depth: 1 is the root. The back button lowers it by one, and refresh leaves it
	 * unchanged.
	 */
	int pageIndex;

	M9PullToRefreshListView refreshListView;
	ListView listView;

	McloudFileNode[] nodes;

	McloudFileNode parentNode;
	// Title
	private HeadIcon headIcon;

	// 标题栏背景部分
	View actionBar;

	// 列表背景部分
	View listBackground;

	/**
	 * Receives a Message whose obj is the node array, as onCreate sends it.
	 */
	Handler handler;

	/**
	 * pageIndex starts at 1 so the first listing and the back button treat the screen as the root.
	 */
	public CloudSelectActivity() {
		this.pageIndex = 1;
		this.handler = new CloudSelectHandler(this);
	}

	/**
	 * type is the request code, so the calling activity can tell this result apart in
	 * onActivityResult.
	 */
	public static void start(Activity activity, int type) {
		Intent intent = new Intent(activity, CloudSelectActivity.class);
		activity.startActivityForResult(intent, type);
	}

	/**
	 * page is the folder path to list: "" for the root, or a parent ID followed by "/".
	 */
	final void loadFolder(final String page) {
		M9.handler.post(new ShowViewRunnable(this));
		CloudManager.getInstance().listDir(page, new SelectFileListener(this, page));
	}

	/** Shows the root folder, where there is no level to go back to. */
	final void loadRootFolder() {
		// Hidden because the root has no level above it.
		findViewById(R.id.hjl_btn_local_contact_back).setVisibility(View.INVISIBLE);
		loadFolder("");
	}

	/**
	 * At depth 1 this reloads the root listing, which hides the back button, rather than only
	 * showing it.
	 */
	final void updateBackButton() {
		if (this.pageIndex == 1) {
			loadRootFolder();
		} else {
			HeadIcon backView = (HeadIcon) this.findViewById(R.id.hjl_btn_local_contact_back);
			SkinManager.getInstance().applyImageResource(backView.getImageView(), "actionbar_back");
			backView.setVisibility(View.VISIBLE);
		}
	}

	// Reloads the folder level currently shown, if the network is reachable
	static void refresh(CloudSelectActivity activity) {
		if (!NetworkUtil.isNetworkAvailable(M9.context)) {
			ToastHelper.makeText(M9.context, R.string.hjl_cloud_check_netword, Toast.LENGTH_SHORT);
			ToastHelper.show();
		} else {
			// The refresh-complete runnable is scheduled 500 ms later whether or not a listing is
			// started, including when the network is busy.
			M9.handler.postDelayed(new RefreshCompleteRunnable(activity), 500L);
			// While a request is busy, no new listing is started.
			if (!NetworkUtil.isNetworkBusy()) {
				if (activity.pageIndex == 1) {
					activity.loadRootFolder();
				} else {
					// Below the root the folder shown is addressed as the parent node's parentID
					// plus a trailing slash: the listing's first node is the parent node. Refreshing
					// does not change pageIndex.
					if (activity.pageIndex == 2) {
						activity.loadFolder(activity.parentNode.parentID + "/");
					} else if (activity.parentNode != null) {
						activity.loadFolder(activity.parentNode.parentID + "/");
					}
					activity.updateBackButton();
				}
			}
		}
	}

	static void requestSelectedFile(CloudSelectActivity activity) {
		// Asks only for the info of parentNode's id, and FileInfoListener handles the reply.
		CloudManager.getInstance().queryFileInfo(new String[]{activity.parentNode.id}, new FileInfoListener(activity));
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while a network request is busy.
		if (!NetworkUtil.isNetworkBusy()) {
			switch (v.getId()) {
			case R.id.hjl_btn_local_contact_back:
				if (!NetworkUtil.isNetworkBusy()) {
					if (this.pageIndex == 1) {
						loadRootFolder();
					} else {
						// From depth 2 the parent is the root, so "" is listed. From deeper levels
						// the parent's parentID plus "/" is listed.
						if (this.pageIndex == 2) {
							loadFolder("");
						} else {
							if (this.parentNode != null) {
								loadFolder(this.parentNode.parentID + "/");
							}
						}
						// The counter drops after the load is started. Going from 2 to 1 makes
						// updateBackButton call loadRootFolder, which hides the back button.
						this.pageIndex--;
						updateBackButton();
					}
				}
				break;
			case R.id.hjl_btn_local_contact_sumbit_edit_add:
				// No result is set here before finishing.
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hjl_cloud);

		initTitleBar(this, getString(R.string.hjl_cloud_disk));

		// Hides the back button and starts a root listing before the rest of the views are wired.
		this.loadRootFolder();

		// Title 和背景部分 start
		this.actionBar = this.findViewById(R.id.bar);
		this.headIcon = (HeadIcon) this.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);

		SkinManager.getInstance().applyResourceBackground(this.headIcon.getImageView(), "undefine");
		ThemeHelper.applyActionBarTheme(this, this.headIcon);

		this.headIcon.setOnClickListener(this);

		this.listBackground = this.findViewById(R.id.list_background);

		// Title 和背景部分 end

		this.refreshListView = (M9PullToRefreshListView) this.findViewById(R.id.cloud_listview);
		this.listView = this.refreshListView.getRefreshableView();
		// The list starts hidden.
		this.listView.setVisibility(View.GONE);

		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flung.
		PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoaderHelper.getInstance().getImageLoader(), false, true);
		this.listView.setOnScrollListener(scrollListener);

		this.refreshListView.setOnRefreshListener(new CloudSelectRefreshListener(this));
		this.listView.setOnItemClickListener(new CloudSelectItemClickListener(this));
		// Nodes CloudManager already holds are shown through the handler without a new listing.
		if (CloudManager.getInstance().getNodes() != null) {
			Message msg = Message.obtain();
			msg.obj = CloudManager.getInstance().getNodes();
			this.handler.sendMessage(msg);
		} else {
			CloudManager.getInstance();
			// A listing needs a login, so a logged-out user goes through login with
			// SelectAuthListener first.
			if (CloudManager.isLoggedIn()) {
				this.loadFolder("");
			} else {
				CloudManager.getInstance().login(this, new SelectAuthListener(this));
			}
		}
	}

}
