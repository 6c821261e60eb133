/*
 * Tracks attachment downloads in a background service and opens downloaded files with an external
 * viewer. onCreate publishes the service through the static instance and starts a TransferThread
 * built with this service, and enqueue feeds a blocking queue deduplicated through queuedItems.
 * startDownload records a DownloadTask2 in tasks under account name plus index and hands it to
 * ListenerRegistry with a DownloadListener2. cancelTask and onDestroy mark tasks cancelled, copy
 * them into finishedTasks, and abort or cancel their requests. openAttachment builds a VIEW intent
 * for the stored file and falls back to an install dialog or a toast.
 */
package cn.cj.pe.attachment;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.store.AbortableRequest;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.mail.store.CancelableRequest;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.protect.AppLockManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.statistics.collect.datatype.ActionTypePE;
import com.melteza.util.NetworkChecker;
import com.melteza.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class AttachmentService extends Service {
	/**
	 * Set in onCreate and not cleared in this class; callers such as the detail screen check it
	 * for null before use.
	 */
	public static AttachmentService instance;

	private AttachmentBinder binder = new AttachmentBinder(this);

	/**
	 * Keys are plain string concatenation of account name and index, e.g. "acct" and 12 give
	 * "acct12".
	 */
	Map<String, DownloadTask2> tasks = new ConcurrentHashMap<String, DownloadTask2>();
	Map<String, DownloadTask2> finishedTasks = new ConcurrentHashMap<String, DownloadTask2>();
	/**
	 * Mirrors the queue by AttachmentItem.getKey() so that enqueue can reject duplicates.
	 */
	Map<String, AttachmentItem> queuedItems = new ConcurrentHashMap<String, AttachmentItem>();

	BlockingQueue<AttachmentItem> queue = new LinkedBlockingQueue<AttachmentItem>();

	boolean destroyed = false;

	byte[] lock = new byte[0];

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// workerThread is assigned by its field initializer at construction, so it already exists
		// when onCreate starts it.
		workerThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each task is marked cancelled, copied to finishedTasks, removed through the iterator
		// (which ConcurrentHashMap allows during iteration) and its request stopped; exceptions
		// are swallowed so destruction completes.
		destroyed = true;
		try {
			Iterator<Map.Entry<String, DownloadTask2>> iter1 = tasks
					.entrySet().iterator();
			while (iter1.hasNext()) {
				Map.Entry<String, DownloadTask2> entry = iter1.next();
				DownloadTask2 task = entry.getValue();
				task.setState(DownloadState.Cancle);

				// moveToFinished reads tasks.get(key), so it must run before the entry is removed.
				moveToFinished(entry.getKey());
				iter1.remove();

				DownloadRequest2 request = task.getRequest();
				if (request != null) {
					closeResource(request);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Abortable requests are aborted and cancelable ones cancelled; any other request type is left
	 * untouched.
	 */
	private static void closeResource(DownloadRequest2 request) {
		if (request != null) {
			if (request instanceof AbortableRequest) {
				((AbortableRequest) request).abort();
			} else if (request instanceof CancelableRequest) {
				((CancelableRequest) request).cancel();
			}
		}
	}

	void moveToFinished(String key) {
		// Callers must make sure the key is still in tasks, because ConcurrentHashMap throws on a
		// null value.
		finishedTasks.put(key, tasks.get(key));
	}

	public static void startService(Context context) {
		if (context != null) {
			context.startService(new Intent(context, AttachmentService.class));
		}
	}

	/**
	 * 生成打开附件的Intent
	 */
	final Intent buildOpenIntent(Account2 account, AttachmentPart part,
			String fileName, String mimeType) {
		Intent intent = null;
		// The file is expected at accountDir/<type>_<fileName>, e.g. type 3 and "a.pdf" give
		// "3_a.pdf"; a missing account directory leaves the result null.
		File accountDir = AttachmentStorage.getInstance(M9.application)
				.getAccountDir(account.getUuid());
		if (accountDir != null && accountDir.exists()) {
			File fileToOpen = new File(accountDir, part.getType() + "_" + fileName);
			if (!fileToOpen.exists())
				return null;
			// The MIME type resolved here (held in appName) becomes the intent's data type; an
			// empty result means no viewer is tried.
			String appName = AttachmentUtils.getMimeType(fileName, mimeType);
			if (TextUtils.isEmpty(appName))
				return null;
			Uri uri = Uri.fromFile(fileToOpen);
			Intent openintent = new Intent(Intent.ACTION_VIEW);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.setDataAndType(uri, appName);
			List<ResolveInfo> resolveInfos = getPackageManager()
					.queryIntentActivities(openintent, 0);
			List<Intent> intent_list = new ArrayList<Intent>();
			if (resolveInfos.isEmpty() == false) {
				for (ResolveInfo resolveInfo : resolveInfos) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					ActivityInfo activityInfo = resolveInfo.activityInfo;
					// Handlers whose package name contains this prefix are left out of the
					// candidate list.
					if (activityInfo.packageName.contains("com.tencent"))
						continue;
					viewIntent.setDataAndType(uri, appName);
					viewIntent.setPackage(activityInfo.packageName);
					viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
							| Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent_list.add(viewIntent);
				}
				// Two or more handlers produce a chooser with the first as its target and the rest
				// as initial intents, e.g. three handlers give one target plus two extras; exactly
				// one is launched directly; none left after filtering keeps the result null.
				if (intent_list.size() > 1) {
					intent = Intent.createChooser(
							intent_list.remove(0),
							this.getString(R.string.hyf_dialog_attachment_showfile_intent_chooser_title));
					if (intent != null) {
						intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
								intent_list.toArray(new Parcelable[0]));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
								| Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						return null;
					}
				} else if (intent_list.size() == 1) {
					intent = intent_list.remove(0);
				}
			} else {
				return null;
			}
		}
		return intent;
	}

	public final AttachmentItem findQueuedItem(
			String accountName, String mailItem, String template) {
		// Found by plain concatenation of the three strings, so it matches only items whose
		// getKey() was built the same way.
		return queuedItems.get(accountName + mailItem + template);
	}

	public final void openAttachment(Account2 account, AttachmentPart part,
			String filename, String mimeType) {
		Intent intent = buildOpenIntent(account, part, filename, mimeType);
		try {
			// A null intent is thrown into the catch so it shares the fallback path with a failed
			// start.
			if (intent == null) {
				throw new Exception();
			} else {
				// Tells AppLockManager that an attachment viewer is opening, before the activity
				// is started.
				AppLockManager.getInstance().setAttachmentViewOpen(true);
				getApplicationContext().startActivity(intent);
			}
		} catch (Exception e) {
			String errorMessage = "Could not display attachment of type "
					+ mimeType;
			// Documents, archives and mmap files each get a ThreeButtonDialog on M9.currentContext
			// with their own install listener, but only while M9.currentActivity is non-null,
			// otherwise nothing is shown; all other types get a toast naming the MIME type.
			if (AttachmentUtils.isDocumentFile(filename)) {
				if (M9.currentActivity != null) {
					ThreeButtonDialog installWpsDialog = new ThreeButtonDialog(
							M9.currentContext);
					installWpsDialog
							.setTitle(R.string.hyf_dialog_attachment_showfile_title);
					installWpsDialog
							.setMessage(getString(R.string.hyf_dialog_attachment_showfile_noapp));
					installWpsDialog
							.setLeftText(getString(R.string.hyf_dialog_attachment_showfile_no));
					installWpsDialog
							.setRightText(getString(R.string.hyf_dialog_attachment_showfile_yes));
					installWpsDialog
							.setListener(new ServiceWpsInstallListener(this,
									mimeType));
					installWpsDialog.show();

				}
			} else if (AttachmentUtils.isArchiveFile(filename)) {
				if (M9.currentActivity != null) {
					ThreeButtonDialog installUncompressDialog = new ThreeButtonDialog(
							M9.currentContext);
					installUncompressDialog
							.setTitle(R.string.hyf_dialog_attachment_showfile_title);
					installUncompressDialog
							.setMessage(getString(R.string.hyf_dialog_attachment_showfile_noapp));
					installUncompressDialog
							.setLeftText(getString(R.string.hyf_dialog_attachment_showfile_no));
					installUncompressDialog
							.setRightText(getString(R.string.hyf_dialog_attachment_showfile_yes));
					installUncompressDialog
							.setListener(new ServiceUncompressListener(this,
									mimeType));
					installUncompressDialog.show();

				}
			} else if (AttachmentUtils.isMmapFile(filename)) {
				if (M9.currentActivity != null) {
					ThreeButtonDialog installThinkingspaceDialog = new ThreeButtonDialog(
							M9.currentContext);
					installThinkingspaceDialog
							.setTitle(R.string.hyf_dialog_attachment_showfile_title);
					installThinkingspaceDialog
							.setMessage(getString(R.string.hyf_dialog_attachment_showfile_noapp));
					installThinkingspaceDialog
							.setLeftText(getString(R.string.hyf_dialog_attachment_showfile_no));
					installThinkingspaceDialog
							.setRightText(getString(R.string.hyf_dialog_attachment_showfile_yes));
					installThinkingspaceDialog
							.setListener(new ServiceThinkingspaceListener(this,
									mimeType));
					installThinkingspaceDialog.show();
				}
			} else {
				ToastUtil
						.makeText(getApplicationContext(),
								getApplicationContext().getString(
										R.string.message_view_no_viewer,
										mimeType),
								Toast.LENGTH_LONG);
				ToastUtil.show();
			}
		}

	}

	private Thread workerThread = new TransferThread(this);

	/**
	 * A duplicate key is ignored; a new item goes into both queuedItems and the queue, so the two
	 * stay in step.
	 */
	public final void enqueue(AttachmentItem item) {
		if (queuedItems.containsKey(item.getKey())) {
			String message = "任务已经存在:" + item.getKey();
		} else {
			String message = "任务插入队列:" + item.getKey();
			queuedItems.put(item.getKey(), item);
			queue.offer(item);
		}

	}

	public final void cancelTask(String accountName, long index) {
		try {
			// Uses the same key format as startDownload; an unknown key does nothing.
			String key = accountName + index;
			DownloadTask2 task = tasks.get(key);
			if (task != null) {
				task.setState(DownloadState.Cancle);
				// Copied to finishedTasks before removal, because moveToFinished reads from tasks.
				moveToFinished(key);
				tasks.remove(key);
				if (task.getRequest() != null) {
					closeResource(task.getRequest());
				}
			}
		} catch (Exception e) {
		}
	}

	public final boolean startDownload(DownloadTask2 task) {
		// The two-argument overload sets notify again, so this call always downloads with
		// notification on.
		task.setNotify(true);
		return startDownload(task, true);
	}

	public final boolean startDownload(DownloadTask2 task, boolean notify) {
		try {
			task.setNotify(notify);

			String key = task.getKey();
			// A task already tracked under this key is not started again, yet the method still
			// returns true.
			if (tasks.containsKey(key)) {
				String message = "已经有该附件的下载任务了 key:" + key;
			} else {
				// Without a network the task is marked cancelled and never added to tasks, so the
				// caller sees false.
				if (NetworkChecker.isNetworkAvailable(this) == false) {
					task.setState(DownloadState.Cancle);
					return false;
				}
				task.setState(DownloadState.Waitting);
				long size = task.getMessage().getSize();
				long allAttachmentSize = AttachmentUtils
						.getAttachmentsSize(task.getMessage());
				String accountName = task.getAccount().getAccountName();
				String mailId = task.getMessage().getMailId();
				StatsCollector.getInstance().recordAction(
						ActionTypePE.ActionCode.COLLECT_DOWNLOAD_ATTACHMENT,
						accountName, mailId, "", size + "", allAttachmentSize
								+ "");
				StatsCollector.getInstance().onEvent("download_attachment");
				String message = "将附件下载任务放入队列中 key:" + key;
				// Registered before the download call so that getTask and cancelTask can find it
				// while the request runs; any exception afterwards returns false but leaves the
				// task in the map.
				tasks.put(key, task);
				ListenerRegistry
						.getInstance(M9.application)
						.downloadAttachment(task.getAccount(),
								task.getMessage(),
								task.getAttachment(),
								task.getTag(),
								task.getIndex(),
								new DownloadListener2(this, task));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * getTask and findTask perform the same lookup by account name plus index.
	 */
	public final DownloadTask2 getTask(String accountName,
			long index) {
		return tasks.get(accountName + index);
	}

	public final DownloadTask2 findTask(
			String accountName, long index) {
		return tasks.get(accountName + index);
	}
}
