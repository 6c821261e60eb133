/*
 * Shows the cloud disk's folder listing in a pull-to-refresh list, lets the user open folders,
 * download files with a progress notification, and queue picked local files for upload. Listings
 * come from CloudManager.listDir through a FileLoadListener, and disk size comes from
 * queryDiskSize through a FileTaskListener; results reach the views through handler or runnables
 * posted on M9.MAIN_HANDLER. folderType, currentFolder, parentFolder and folderPath hold the
 * navigation state that reload and handleBackPressed read. downloadOperations, downloadingNames
 * and downloading are the download state that the static helpers share with the listener classes.
 * onCreateView must run before onActivityCreated because every view lookup goes through rootView,
 * and the EventBus registration made in onActivityCreated is undone in onDestroy.
 */
package com.melteza.cloud.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentItem;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.view.M9PullToRefreshListView;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.account.util.AccountSetup;
import com.melteza.cloud.CloudManager;
import com.melteza.contacts.activity.ContactBaseFragment;
import com.melteza.filepicker.FilePickerParcelObject;
import com.melteza.notfication.PendingIntentUtil;
import com.melteza.skin.SkinManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.IntentHelper;
import com.melteza.util.ImageLoaderHelper;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;
import com.melteza.view.HeadNotices;
import com.melteza.view.NoneView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public final class CloudDiskFragment extends ContactBaseFragment {
	M9PullToRefreshListView refreshListView;
	ListView listView;
	View titleView;
	View actionBar;
	View cloudSizeView;
	ProgressBar cloudSizeBar;
	TextView cloudSizeText;
	View cloudSizeLine;
	NoneView noneView;
	HeadNotices addSizeNotice;
	private HeadIcon uploadIcon;
	Account2 accountInfo;
	McloudFileNode parentFolder;
	McloudFileNode currentFolder;
	String folderPath;
	McloudFileNode[] folderNodes;
	/**
	 * 总空间与剩余空间（MB）
	 */
	long[] diskSizes;
	/**
	 * 正在下载中的文件集合
	 */
	Map<McloudFileNode, McloudOperation> downloadOperations = new HashMap<McloudFileNode, McloudOperation>();
	/**
	 * 正在下载中的文件集合
	 */
	List<String> downloadingNames = new ArrayList<String>();
	/**
	 * 1 marks the root listing: the back icon becomes the menu icon, disk usage is shown, reload
	 * lists "" and back toggles the slide menu; 2 makes back return to the root; any other value
	 * makes back go to parentFolder.parentID.
	 */
	int folderType = 1;
	int sortType = 0;
	/**
	 * loadOrLogin sends cached nodes to this handler as Message.obj, so a cached listing skips the
	 * network.
	 */
	Handler handler = new FileListHandler(this);
	McloudAuthListener authListener = new FileListAuthListener(this);
	com.tjerkw.slideexpandable.library.g slideHelper;
	/**
	 * Set true by startDownload and false by cancelDownload; while true, reload does nothing.
	 */
	public boolean downloading = false;
	boolean isLoading = false;
	/**
	 * Built once on the first progress update and reused for later updates.
	 */
	Notification downloadNotification;
	private View rootView;

	/**
	 * 取消下载并恢复对应行的显示
	 */
	static void cancelDownload(CloudDiskFragment fragment, View convertView,
			McloudFileNode node, File file, int position) {
		// If no operation is recorded for the node, nothing is cancelled and only the local file
		// is deleted at the end.
		McloudOperation operation;
		try {
			operation = fragment.downloadOperations.get(node);
		} catch (Exception e) {
			e.printStackTrace();
			operation = null;
		}
		if (operation != null) {
			operation.cancel();
			try {
				fragment.downloadOperations.remove(node);
				fragment.downloadingNames.remove(node.name);
				node.bigThumbURL = null;
				fragment.downloading = false;
				// Type 2 is the "cancelled" notice; it takes the same id, 10240 + position, as the
				// row's other download notifications, so it replaces them.
				fragment.showDownloadNotification(file, 2, position);
				// The cancel notice is handed to CancelNotificationRunnable with the row position
				// after a 3 second delay.
				M9.MAIN_HANDLER.postDelayed(new CancelNotificationRunnable(
						fragment, position), 3000L);
				View progressLayout = convertView.findViewById(R.id.cloud_bar_ll);
				View detailLayout = convertView
						.findViewById(R.id.cloud_size_detail_ll);
				TextView downText = (TextView) convertView
						.findViewById(R.id.cloud_down_or_open_text);
				ImageView downImage = (ImageView) convertView
						.findViewById(R.id.cloud_down_or_open_icon);
				// The row views are reset through a posted runnable rather than in place.
				M9.MAIN_HANDLER.post(new ResetDownloadRunnable(fragment,
						downText, downImage, detailLayout, progressLayout));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not an operation was found, so a partly written file is removed.
		file.delete();
	}

	/**
	 * 更新下载进度通知
	 */
	static void updateDownloadProgress(CloudDiskFragment fragment,
			McloudFileNode node, long downloaded, long total, int position) {
		// Only the first call builds the ongoing notification with its title texts; later calls
		// change only the size text.
		if (fragment.downloadNotification == null) {
			fragment.downloadNotification = new Notification(R.drawable.icon,
					node.name + " 下载中...", System.currentTimeMillis());
			fragment.downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
			fragment.downloadNotification.contentIntent = PendingIntent
					.getBroadcast(M9.appContext, 0, new Intent(), 0);
			fragment.downloadNotification.contentView = new RemoteViews(
					M9.appContext.getPackageName(),
					R.layout.hjl_notification_progress);
			fragment.downloadNotification.contentView.setTextViewText(
					R.id.text_version, node.name);
			fragment.downloadNotification.contentView.setTextViewText(
					R.id.whatsNew, "下载中...");
		}
		// Shows the downloaded and total byte counts, each as a readable size, joined by "/".
		fragment.downloadNotification.contentView.setTextViewText(
				R.id.down_text,
				Formatter.formatFileSize(M9.appContext, downloaded) + "/"
						+ Formatter.formatFileSize(M9.appContext, total));
		((NotificationManager) M9.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				position + 10240, fragment.downloadNotification);
	}

	/**
	 * 开始下载文件并切换对应行的显示
	 */
	static void startDownload(CloudDiskFragment fragment, McloudFileNode node,
			File file, int position, View detailLayout, View progressLayout,
			ProgressBar progressBar, TextView percentText, ImageView downImage,
			TextView downText, View deleteClick, View renameClick) {
		// "downloading" is a marker: doClick returns early while it is set, which blocks a second
		// download of the same node, and cancelDownload clears it.
		node.bigThumbURL = "downloading";
		detailLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		percentText.setText("连接中...");
		deleteClick.setVisibility(View.GONE);
		renameClick.setVisibility(View.GONE);
		// Paired with the removal in cancelDownload.
		fragment.downloadingNames.add(node.name);
		downText.setText("取消");
		downImage.setImageResource(R.drawable.attachment_expandable_action_cancel);
		fragment.showDownloadNotification(file, 1, position);
		fragment.downloading = true;
		StatsCollector.getInstance().onEvent("cloud_download");
		// FileTransListener gets every row view so it can update progress and restore the row when
		// the transfer ends.
		CloudManager.getInstance().downloadFile(
				node,
				new FileTransListener(fragment, node, position,
						progressBar, file, percentText, renameClick,
						deleteClick, downText, downImage, detailLayout,
						progressLayout));
	}

	static void loadFolderFor(CloudDiskFragment fragment, String folderID,
			int type) {
		fragment.loadFolder(folderID, type);
	}

	/**
	 * 更新返回键图标
	 */
	final void updateBackIcon() {
		HeadIcon backIcon = (HeadIcon) rootView
				.findViewById(R.id.hjl_btn_local_contact_back);
		// At the root the icon opens the menu; in a subfolder it means back. Disk usage is
		// refreshed next because its visibility also depends on folderType.
		if (folderType == 1) {
			SkinManager.getInstance().applyImageResource(
					backIcon.getImageView(), "inbox_menu");
		} else {
			SkinManager.getInstance().applyImageResource(
					backIcon.getImageView(), "actionbar_back");
		}
		updateDiskUsage();
	}

	/**
	 * 更新磁盘使用情况
	 */
	final void updateDiskUsage() {
		M9.MAIN_HANDLER.post(new UpdateDiskUsageRunnable(this));
	}

	/**
	 * 查询磁盘空间
	 */
	final void syncCloudFiles() {
		// The size result goes to FileTaskListener.
		CloudManager.getInstance().queryDiskSize(new FileTaskListener(this));
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setupTitleBar(rootView,
				getActivity().getString(R.string.hjl_cloud_disk));

		AccountSetup.getInstance();
		// 获取当前默认账户
		this.accountInfo = AccountSetup.findPrimaryAccount(M9.appContext);
		this.actionBar = rootView.findViewById(R.id.bar);
		this.cloudSizeView = rootView.findViewById(R.id.cloud_size);
		cloudSizeView.setOnClickListener(this);
		this.cloudSizeBar = ((ProgressBar) rootView
				.findViewById(R.id.cloud_size_bar));
		this.cloudSizeText = ((TextView) rootView
				.findViewById(R.id.cloud_size_text));
		this.cloudSizeLine = rootView.findViewById(R.id.cloud_size_line);
		addSizeNotice = (HeadNotices) rootView.findViewById(R.id.cloud_add_size);
		// 上传按钮
		uploadIcon = (HeadIcon) rootView
				.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
		SkinManager.getInstance().applyImageResource(uploadIcon.getImageView(),
				"hjl_cloud_icon_upload");
		ThemeHelper.applyTheme(getActivity(), uploadIcon);
		uploadIcon.setVisibility(View.GONE);
		uploadIcon.setOnClickListener(this);

		noneView = (NoneView) rootView.findViewById(R.id.list_background);
		noneView.setNoneText("暂无文件");

		this.refreshListView = ((M9PullToRefreshListView) rootView
				.findViewById(R.id.cloud_listview));
		this.listView = this.refreshListView.getRefreshableView();
		// Kept hidden until a listing arrives.
		this.listView.setVisibility(View.GONE);
		PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoaderHelper.getInstance()
				.getImageLoader(), false, true);
		// 当列表滑动的时候 不加载图片
		this.listView.setOnScrollListener(scrollListener);
		this.refreshListView
				.setOnRefreshListener(new PullRefreshListener(this));
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		// The first load is delayed rather than run at once.
		M9.MAIN_HANDLER.postDelayed(new ReloadRunnable(this), M9.NETWORK_TIME);
		// 注册事件总线
		EventBus.getDefault().register(this);
		
	}

	/**
	 * 显示下载文件对应通知
	 * 
	 * @param downloadedFile
	 *            下载完成文件与错误文件
	 * @param type
	 *            类型 0 下载完成 1正在下载 2取消下载 3下载失败
	 * @param position
	 *            文件对应adapter中的位置，用于区分通知
	 */
	final void showDownloadNotification(File downloadedFile, int type,
			int position) {
		// A null file produces no notification at all.
		if (downloadedFile != null) {
			NotificationManager mManager = (NotificationManager) M9.appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent pIntent = null;
			String msg = null;

			// 0 finished, 1 started, 2 cancelled; every other value is treated as failed.
			if (type == 0) {
				msg = "下载彩云文件完成！";
			} else if (1 == type) {
				msg = "开始下载彩云文件...";
			} else if (2 == type) {
				msg = "取消下载彩云文件！";
			} else {
				msg = "下载彩云文件失败！";
			}

			Notification n = new Notification(R.drawable.icon, msg,
					System.currentTimeMillis());
			// Auto-cancel removes the notice when it is tapped; the vibrate default needs the
			// VIBRATE permission.
			n.flags = Notification.FLAG_AUTO_CANCEL;
			/*
			 * 震动设置 需要权限VIBRATE
			 */
			n.defaults |= Notification.DEFAULT_VIBRATE;

			// Only a finished download gets an intent that opens the file through OpenFileTask;
			// the other types get an empty broadcast intent.
			if (type == 0) {
				pIntent = PendingIntentUtil.getInstance().createPendingIntent(
						M9.appContext,
						new OpenFileTask(this, downloadedFile));
				n.setLatestEventInfo(M9.appContext, msg, downloadedFile.getName(),
						pIntent);
			} else if (1 == type) {
				pIntent = PendingIntent.getBroadcast(M9.appContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
				n.setLatestEventInfo(M9.appContext, msg, downloadedFile.getName(),
						pIntent);
			} else if (2 == type) {
				pIntent = PendingIntent.getBroadcast(M9.appContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
				n.setLatestEventInfo(M9.appContext, msg, downloadedFile.getName(),
						pIntent);
			} else {
				pIntent = PendingIntent.getBroadcast(M9.appContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
				n.setLatestEventInfo(M9.appContext, msg, downloadedFile.getName(),
						pIntent);
			}

			/* 发出通知 */
			mManager.notify(10240 + position, n);
		}
	}

	/**
	 * 加载文件夹数据操作
	 * 
	 * @param folderID
	 *            文件夹id
	 * @param type
	 *            操作动作
	 */
	private final void loadFolder(String folderID, int type) {
		// The progress indicator is posted before the network check, so it is shown even when
		// loading is skipped.
		M9.MAIN_HANDLER.post(new ShowProgressRunnable(this));

		// With no network, NetworkErrorRunnable is posted and listDir is never called.
		if (!NetworkUtil.isNetworkAvailable(M9.appContext)) {
			M9.MAIN_HANDLER.post(new NetworkErrorRunnable(this));
		} else {
			// type is passed through to FileLoadListener: callers use 0 to refresh, 1 to enter a
			// folder and -1 to go back.
			FileLoadListener loadListener = new FileLoadListener(this, folderID, type);
			CloudManager.getInstance().listDir(folderID, loadListener);
		}
	}

	/**
	 * 更新最新数据 更新磁盘使用空间
	 */
	final void reload() {
		// Offline: show a toast and end the pull-to-refresh at once.
		if (!NetworkUtil.isNetworkAvailable(M9.appContext)) {
			ToastUtil.makeText(M9.appContext,
					R.string.hjl_cloud_check_netword, Toast.LENGTH_SHORT);
			ToastUtil.show();
			refreshListView.onRefreshComplete();
		} else if (!this.downloading) {
			syncCloudFiles();
			// Picks the path to refresh: "" at the root, then currentFolder.parentID + "/", then
			// folderPath, and otherwise parentFolder.parentID + "/". For example, a parentID of
			// "abc" gives "abc/". The last branch needs parentFolder to be set.
			if (folderType == 1) {
				loadFolder("", 0);
			} else if (currentFolder != null) {
				loadFolder(currentFolder.parentID + "/", 0);
			} else if (folderPath != null) {
				loadFolder(folderPath, 0);
			} else {
				loadFolder(parentFolder.parentID + "/", 0);
			}
			// The refresh indicator is ended after 500 ms whether or not the listing has arrived.
			M9.MAIN_HANDLER.postDelayed(new RefreshCompleteRunnable2(this),
					500);
		}
	}

	static void hideAddSizeNotice(CloudDiskFragment fragment) {
		fragment.addSizeNotice.setVisibility(View.GONE);
	}

	/**
	 * 有缓存数据时直接显示，否则加载根目录或登录彩云
	 */
	static void loadOrLogin(CloudDiskFragment fragment) {
		// Cached nodes are delivered without any network call; otherwise a logged-in session loads
		// the root, and login or initAndLogin is chosen by whether the account has a cloud
		// account.
		if (CloudManager.getInstance().getNodes() != null) {
			Message message = Message.obtain();
			message.obj = CloudManager.getInstance().getNodes();
			fragment.handler.sendMessage(message);
		} else {
			CloudManager.getInstance();
			if (CloudManager.isLoggedIn()) {
				fragment.loadFolder("", 0);
			} else if (fragment.accountInfo.hasCloudAccount()) {
				CloudManager.getInstance().login(fragment.getActivity(),
						fragment.authListener);
			} else {
				CloudManager.getInstance().initAndLogin(fragment.getActivity(),
						fragment.authListener);
			}
		}
	}

	/**
	 * 文件各种行为合并
	 * 
	 * @param convertView
	 *            行对应的view（可能已经回收利用）
	 * @param position
	 *            行对应的位置
	 * @param tag
	 *            操作类型
	 */
	final void doClick(View convertView, int position, int tag) {
		// tag 1 forces the download actions to be set up even for a file that already exists; tag
		// 2 also expands the row first.
		McloudFileNode node = (McloudFileNode) listView.getAdapter().getItem(
				position);
		if (node.isFile) {
			// 防重处理
			if ("downloading".equals(node.bigThumbURL)) {// 正在下载中
				return;
			}

			File directory = AttachmentStorage
					.getInstance(M9.appContext).getDirectory();
			File file = new File(directory, node.name);
			// A name whose canonical path falls outside the attachment directory, such as
			// "../a.txt", is ignored.
			if (!isWithinDirectory(directory, file)) {
				return;
			}
			// A file that exists and is not forced with tag 1 is opened directly in the else
			// branch.
			if (!file.exists() || tag == 1) {
				if (tag == 2) {
					// Clicking the row's option view expands it before its buttons are wired.
					convertView.findViewById(R.id.cloud_opt).performClick();
				}
				final CloudManager cloudManager = CloudManager
						.getInstance();
				cloudManager.setCurrentNode(node);
				/* 主下载布局 */
				View detailLayout = convertView
						.findViewById(R.id.cloud_size_detail_ll);
				/* 下载进度布局 */
				View progressLayout = convertView.findViewById(R.id.cloud_bar_ll);
				/* 下载进度条 */
				ProgressBar progressBar = ((ProgressBar) convertView
						.findViewById(R.id.cloud_bar_Progres));
				/* 下载进度显示 */
				TextView percentText = (TextView) convertView
						.findViewById(R.id.cloud_bar_size);
				/* 下载或者打开动作 */
				View downClick = convertView
						.findViewById(R.id.cloud_down_or_open);
				/* 打开文件或者下载图标 */
				ImageView downImage = (ImageView) convertView
						.findViewById(R.id.cloud_down_or_open_icon);
				/* 下载文件或打开文件显示文字 */
				TextView downText = ((TextView) convertView
						.findViewById(R.id.cloud_down_or_open_text));
				// An existing file shows "open" on the action button instead of the download
				// label.
				if (file.exists()) {
					downText.setText("打开");
					downImage.setImageResource(R.drawable.attachment_expandable_action_open);
				}

				/* 删除按钮 */
				View deleteClick = convertView.findViewById(R.id.cloud_delete);
				/* 重命名按钮 */
				View renameClick = convertView.findViewById(R.id.cloud_rename);
				// The listeners are rebuilt on each call because convertView may be a recycled row
				// that belonged to another node.
				downClick.setOnClickListener(new FileItemClickListener(this,
						node, convertView, file, position, detailLayout,
						progressLayout, progressBar, percentText, downImage,
						downText, deleteClick, renameClick, downClick));

				StatsCollector.getInstance().onEvent("cloud_send");
				convertView.findViewById(R.id.cloud_send)
						.setOnClickListener(new NodeActionClickListener(this, node));
			} else {
				// 打开文件
				AttachmentUtils.openFile(this.getActivity(), file,
						node.name);
			}
		} else {
			// A folder is entered by listing its id plus "/", with type 1.
			loadFolder((new StringBuilder()).append(node.id).append("/")
					.toString(), 1);
		}
	}

	private static boolean isWithinDirectory(File directory, File file) {
		try {
			// A null directory falls back to the canonical form of the current directory.
			String base = (directory != null ? directory : new File(""))
					.getCanonicalPath();
			// The trailing separator stops a sibling such as "/x/att2" from matching the base
			// "/x/att".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only handles request code 0 with RESULT_OK.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				FilePickerParcelObject pickerObject = (FilePickerParcelObject) data
						.getParcelableExtra(FilePickerParcelObject.class
								.getCanonicalName());
				if (pickerObject != null) {
					// A picker result with count 0 falls through without any message.
					if (pickerObject.count > 0) {
						for (int index = 0; index < pickerObject.count; index++) {
							// path and name are joined directly, so path must end with a
							// separator.
							File file = new File(String.valueOf(pickerObject.path)
									+ pickerObject.names.get(index));
							AttachmentService.instance.enqueue(new AttachmentItem(
									file.getName(), String.valueOf(file.length()),
									file.getAbsolutePath()));
						}
						return;
					}
				} else if (!data.getBooleanExtra("attachmentUpload", false)) {
					Uri uri = data.getData();
					// A file: URI is used in place; any other scheme is copied into the cache
					// first.
					File file = "file".equals(uri.getScheme()) ? new File(
							uri.getPath()) : copyToCache(uri);
					if (file == null) {
						ToastUtil.makeText(M9.appContext, "获取文件失败！", Toast.LENGTH_SHORT);
						ToastUtil.show();
						return;
					}
					AttachmentService.instance.enqueue(new AttachmentItem(file
							.getName(), String.valueOf(file.length()), file
							.getAbsolutePath()));
				}
			} else {
				ToastUtil.makeText(M9.appContext, "获取文件失败！", Toast.LENGTH_SHORT);
				ToastUtil.show();
			}
		}
	}

	private File copyToCache(Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			// The display name comes from the content provider; a failed query leaves it null.
			cursor = getActivity().getContentResolver().query(uri,
					new String[] { OpenableColumns.DISPLAY_NAME }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			name = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Fallbacks in order: the URI's last path segment, then "upload".
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		if (name == null) {
			name = "upload";
		}
		// getName drops any directory part of the name, so the copy stays in the cache directory.
		File file = new File(getActivity().getCacheDir(),
				new File(name).getName());
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			// A null stream or any copy failure returns null, and the caller then shows a toast.
			if (in == null) {
				return null;
			}
			FileUtils.copyInputStreamToFile(in, file);
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public final void onClick(View v) {
		// Rapid repeated clicks are dropped.
		if (!NetworkUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.hjl_btn_local_contact_back: {
				handleBackPressed(true);
				break;
			}
			// Opens the web portal with the user token and the default account name, both
			// URI-encoded.
			case R.id.cloud_size: {
				AccountSetup.getInstance();
				String userName = AccountSetup.getDefaultAccountUser(M9.appContext);
				CloudManager.getInstance();
				String token = CloudManager.getUserToken();

				String url = "http://cloud-portal.example:7070/portal/login.jsp?sourceid=505&token="
						+ Uri.encode(token) + "&account=" + Uri.encode(userName);
				IntentHelper.openUrl(url);
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.hjl_cloud, null);
		return this.rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public final void onEventMainThread(MenuRefreshEvent event) {
		// Reapplies the skin to the title bar and the upload icon after a menu refresh event.
		SkinManager.getInstance().applyItemBackground(this.titleView, true);
		this.setupTitleBar(rootView,
				getActivity().getString(R.string.hjl_cloud_disk));
		SkinManager.getInstance().applyImageResource(uploadIcon.getImageView(),
				"hjl_cloud_icon_upload");
		ThemeHelper.applyTheme(getActivity(), uploadIcon);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Updates the icon and disk usage before reloading the listing.
		this.updateBackIcon();
		this.reload();
	}

	public final boolean handleBackPressed(boolean drawer) {
		if (!NetworkUtil.isFastClick()) {
			// At the root, returns true, and toggles the menu only when drawer is true; in a
			// subfolder it starts loading the parent with type -1 and returns false, as it also
			// does for a fast click.
			if (this.folderType == 1) {
				if (drawer) {
					toggleSlideMenu();
				}
				return true;
			} else if (this.folderType == 2) {
				this.loadFolder("", -1);
			} else if (this.parentFolder != null) {
				this.loadFolder(this.parentFolder.parentID + "/", -1);
			}
		}
		return false;
	}
}
