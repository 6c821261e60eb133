/*
 * Shows, updates and clears status-bar notifications for sending mail and for uploading and
 * downloading attachments. Each call builds a string key from its ids and maps it to an int
 * notification id drawn from one of three counters. It then reuses or creates a cached
 * Notification under that id, rebuilds its RemoteViews and posts it. Progress-style calls go
 * through a one-second per-id throttle. Terminal calls (success, failure, cancelable) clear the
 * tracked id and post a fresh notification under a new id, which is returned or handed to a
 * RetryAction. init must run before getInstance returns anything but null.
 */
package com.melteza.notfication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.managers.ActivityInfoManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @function 发邮件。下载，上传等通知管理器
 *
 */
public final class MailNotificationManager {
	/** 消息栏Id开始值 */
	public static volatile int fileIdBase = 1048576;
	/**
	 * Each block is 0x10000 (65536) ids wide: send mail starts at 1048576 + 65536 = 1114112,
	 * download at 1179648 and upload at 1245184. The later initializers read these values once, at
	 * class initialization.
	 */
	public static volatile int nextSendMailId = fileIdBase + 0x10000;

	/** 下载block的消息起始ID，从1179648开始 */
	public static volatile int nextDownloadId = nextSendMailId + 0x10000;
	/** 上传block的消息ID初始值 */
	public static volatile int nextUploadId = nextDownloadId + 0x10000;
	public static volatile int otherIdBase = 2097152;

	/**
	 * Held for the life of the singleton and used for strings, the package name and pending
	 * intents.
	 */
	private Context context;
	/**
	 * Package-private so CancelNotificationTask can cancel through it.
	 */
	NotificationManager notificationManager;
	/**
	 * Time of the last accepted post per id, read and written only by isThrottled.
	 */
	private Map<Integer, Long> lastNotifyTimes = new ConcurrentHashMap<Integer, Long>();
	/**
	 * Maps "sendmail…", "uploadatt…" and "downloadatt…" keys to ids. No method here removes an
	 * entry, so after a cancel the same key maps back to the same id.
	 */
	private Map<String, Integer> notificationIds = new ConcurrentHashMap<String, Integer>();
	/**
	 * Cleared together with the other per-id maps whenever a tracked id is cancelled.
	 */
	private Map<Integer, NotificationCompat.Builder> notificationBuilders = new ConcurrentHashMap<Integer, NotificationCompat.Builder>();
	/**
	 * Cached Notification per id, so repeated progress posts keep the icon, ticker text and
	 * timestamp of the first post.
	 */
	private Map<Integer, Notification> notifications = new ConcurrentHashMap<Integer, Notification>();

	/**
	 * Written only inside the synchronized init, under the class lock.
	 */
	private static MailNotificationManager instance;

	private MailNotificationManager(Context context) {
		super();
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns null until init has run.
	 */
	public static synchronized MailNotificationManager getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the instance and registers the PendingIntentUtil receiver. Later
	 * calls are ignored, even with a different context.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new MailNotificationManager(context);
			PendingIntentUtil.getInstance().registerReceiver(context);
		}
	}

	/**
	 * Returns true when the previous accepted post for this id was under 1000 ms ago. The first
	 * call for an id only records the time and returns false. For example, calls at t=0, 400 and
	 * 1200 ms return false, true and false, and the stored time becomes 1200.
	 */
	private boolean isThrottled(int notificationId) {
		// throttle
		if (!lastNotifyTimes.containsKey(notificationId)) {
			lastNotifyTimes.put(notificationId, System.currentTimeMillis());
		} else {
			// A throttled call leaves the stored time alone, so the window counts from the last
			// accepted post, not from the last attempt.
			if (System.currentTimeMillis()
					- lastNotifyTimes.get(notificationId) < 1000) {
				return true;
			} else {
				lastNotifyTimes.put(notificationId, System.currentTimeMillis());
			}
		}
		return false;
	}

	private static String buildSendMailKey(String mailid) {
		return "sendmail" + mailid;
	}

	private static String buildUploadKey(String uuid) {
		return "uploadatt" + uuid;
	}

	/**
	 * Shares the "sendmail" prefix and the notificationIds map with buildSendMailKey. entryid and
	 * mailid are joined with no separator.
	 */
	private static String buildSendMailKeyForId(String entryid, String mailid) {
		return "sendmail" + entryid + mailid;
	}

	/**
	 * entryid and uuid are joined with no separator after the prefix.
	 */
	private static String buildDownloadKey(String entryid, String uuid) {
		return "downloadatt" + entryid + uuid;
	}

	/**
	 * Posts or updates an ongoing send-progress notification keyed by mailid alone. The id is
	 * reused across calls until a success or failure call replaces it.
	 */
	public void showSendMailProgressWithText(String mailid,
			String content, int max, int progress) {
		int id;
		String key = buildSendMailKey(mailid);
		// The first call for a mailid takes the next send-mail id and records it. Later calls,
		// including after cancelSendMail, get that same id back.
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
		} else {
			id = nextSendMailId++;
			notificationIds.put(key, id);
		}
		
		// A throttled update returns before any view change and is not retried, so the progress it
		// carried is never shown.
		if (isThrottled(id)) {
			return;
		}

		String progressText = "send mail :" + progress;
		Notification notification;
		// Reusing the cached object keeps the notification's original ticker text and timestamp.
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_sending_mail),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}
		// ONGOING keeps the notification from being swiped away. AUTO_CANCEL removes it when
		// tapped. OR-ing both again on a reused object has no further effect.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// A new RemoteViews is built every call, so nothing from the previous layout state carries
		// over. That is why both visibility branches below set the text view explicitly.
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_send_mail);
		notification.contentView.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_sending_mail));
		if (!TextUtils.isEmpty(content)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, content);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		// Determinate bar: progress 30 with max 60 shows half full.
		notification.contentView.setProgressBar(R.id.notification_progress,
				max, progress, false);
		// Request code 0 with an empty Intent gives every notification using this line the same
		// PendingIntent identity. FLAG_UPDATE_CURRENT updates that shared one.
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Posting with an id already shown replaces that notification in place.
		notificationManager.notify(id, notification);
	}

	/**
	 * Uses the same mailid key and id as showSendMailProgressWithText, so the two share one
	 * notification and one throttle window. A progress call within a second after this one is
	 * dropped.
	 */
	public void showSendMailWaiting(String mailid) {
		int id;
		String key = buildSendMailKey(mailid);
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
		} else {
			id = nextSendMailId++;
			notificationIds.put(key, id);
		}

		if (isThrottled(id)) {
			return;
		}

		Notification notification;
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_sending_mail),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_send_mail_waitting);
		notification.contentView.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_sending_mail));
		// the waiting notification carries no detail text
		if (!TextUtils.isEmpty(null)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, null);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager.notify(id, notification);
	}
	
	/**
	 * Keyed by entryid plus mailid, a separate id from the mailid-only key. Cleared by
	 * dismissSendMail, not cancelSendMail. The bar's max is fixed at 100, so progress is a
	 * percentage.
	 */
	public void showSendMailProgress(String entryid, String mailid, int progress) {
		int id;
		String key = buildSendMailKeyForId(entryid, mailid);
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
		} else {
			id = nextSendMailId++;
			notificationIds.put(key, id);
		}
		if (isThrottled(id))
		{
			return;
		}
		Notification notification;
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_sending_mail),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_send_mail);
		notification.contentView.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_sending_mail_download_att));
		notification.contentView.setProgressBar(R.id.notification_progress,
				100, progress, false);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager.notify(id, notification);
	}

	/**
	 * Cancels the entryid-plus-mailid notification and drops its cached state. The key keeps its
	 * id mapping.
	 */
	public void dismissSendMail(String entryid, String mailid) {
		String key = buildSendMailKeyForId(entryid, mailid);
		if (notificationIds.containsKey(key)) {
			int id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}
	}

	/**
	 * Schedules a CancelNotificationTask for this id through postDelayed, 3000 ms from now. Only
	 * the system notification is cancelled; the cached maps are not touched.
	 */
	public void cancelNotificationDelayed(int id) {
		M9.handler.postDelayed(new CancelNotificationTask(this, id), 3000);
	}
	
	/**
	 * Clears the mailid progress notification first, then posts a dismissible result under a
	 * brand-new id that is not stored in notificationIds. The id is returned so the caller can
	 * cancel it later, for example through cancelNotificationDelayed.
	 */
	public int showSendMailSuccess(String mailid, String content) {
		cancelSendMail(mailid);

		int id = nextSendMailId++;
		Notification notification;
		notification = new Notification(R.drawable.kxw_notification_icon,
				context.getString(R.string.hyf_notification_sending_mail_success_1),
				System.currentTimeMillis());
		// Only AUTO_CANCEL is set here, unlike progress posts, so the user can dismiss the result.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// add tigger
		PendingIntent contentIntent = PendingIntentUtil.getInstance()
				.createPendingIntent(context, id);
		notification.contentIntent = contentIntent;
		// The progress layout is reused for the result, so its progress bar is hidden below.
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_send_mail);
		notification.contentView.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_sending_mail_success_2));
		if (!TextUtils.isEmpty(content)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, content);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);
		notificationManager.notify(id, notification);
		
		//日志上传
		ActivityInfoManager.getInstance().sendUsageLog();
		
		return id;

	}

	/**
	 * Same cancel-then-fresh-id pattern as showSendMailSuccess, plus a retry button wired to the
	 * RetryAction.
	 */
	public void showSendMailFailed(String mailid, String content,
			RetryAction retryAction) {
		cancelSendMail(mailid);

		int id = nextSendMailId++;
		Notification notification;
		notification = new Notification(R.drawable.kxw_notification_icon,
				context.getString(R.string.hyf_notification_sending_mail_fail_1),
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_send_mail);

		// The button is shown even when retryAction is null; in that case it gets no click intent.
		notification.contentView.setViewVisibility(
				R.id.notification_button, View.VISIBLE);
		// The action learns its notification id before its PendingIntent is built, so it knows
		// which notification it belongs to.
		if (retryAction != null) {
			retryAction.setNotificationId(id);
			notification.contentView.setOnClickPendingIntent(
					R.id.notification_button,
					PendingIntentUtil.getInstance().createPendingIntent(
							context, retryAction));
		}

		notification.contentView.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_sending_mail_fail_2));

		if (!TextUtils.isEmpty(content)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, content);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);
		notificationManager.notify(id, notification);

	}

	/**
	 * Cancels and forgets the cached state for the mailid progress notification. If the mailid was
	 * never shown, nothing happens.
	 */
	public void cancelSendMail(String mailid) {
		String key = buildSendMailKey(mailid);
		if (notificationIds.containsKey(key)) {
			int id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}
	}

	/**
	 * Shares the uuid key, id and throttle with showUploadProgress. This variant hides the
	 * progress bar, showing only the title and text.
	 */
	public void showUploadStarted(String uuid, String title) {
		String key = buildUploadKey(uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
		} else {
			id = nextUploadId++;
			notificationIds.put(key, id);
		}
		// A start notice within a second after an earlier post for this uuid is dropped.
		if (isThrottled(id))
		{
			return;
		}
		Notification notification;
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_uploading_attach),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}

		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_uploading_attach));
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}

		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager.notify(id, notification);

	}

	/**
	 * Like showUploadStarted, but draws a determinate bar with max 100, so progress is a
	 * percentage.
	 */
	public void showUploadProgress(String uuid, String title, int progress) {
		String key = buildUploadKey(uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
		} else {
			id = nextUploadId++;
			notificationIds.put(key, id);
		}
		if (isThrottled(id))
		{
			return;
		}
		Notification notification;
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_uploading_attach),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}

		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_uploading_attach));
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}

		notification.contentView.setProgressBar(R.id.notification_progress,
				100, progress, false);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager.notify(id, notification);

	}

	/**
	 * Cancels the tracked upload notification if there is one, then posts the result under a new
	 * upload id. Unlike the failure path, it also caches the Notification under that id. Returns
	 * the new id.
	 */
	public int showUploadSuccess(String uuid, String title) {
		String key = buildUploadKey(uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}

		// The new id is taken from the counter, never from the key, so the key still maps to the
		// old, cancelled id.
		id = nextUploadId++;
		Notification notification;
		// A freshly taken id normally has no cache entry, so a new Notification is built and
		// stored.
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_uploading_attach_success_1),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// add tigger
		PendingIntent contentIntent = PendingIntentUtil.getInstance()
				.createPendingIntent(context, id);
		notification.contentIntent = contentIntent;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_uploading_attach_success_2));
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);

		notificationManager.notify(id, notification);

		return id;
	}

	/**
	 * Same flow as showUploadSuccess with failure strings, but the new Notification is not cached.
	 * Returns the new upload id.
	 */
	public int showUploadFailed(String uuid, String title) {
		String key = buildUploadKey(uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}

		id = nextUploadId++;
		Notification notification;

		notification = new Notification(R.drawable.kxw_notification_icon,
				context.getString(R.string.hyf_notification_uploading_attach_fail_1),
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// add tigger
		PendingIntent contentIntent = PendingIntentUtil.getInstance()
				.createPendingIntent(context, id);
		notification.contentIntent = contentIntent;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_uploading_attach_fail_2));
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}

		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);

		notificationManager.notify(id, notification);

		return id;
	}

	/**
	 * Replaces any tracked download notification for entryid plus uuid with a failure notice under
	 * a new download id. The retry button gets the RetryAction as its click intent.
	 */
	public void showDownloadFailed(String entryid, String uuid, String title,
			RetryAction retryAction) {
		String key = buildDownloadKey(entryid, uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}

		id = nextDownloadId++;
		Notification notification;
		notification = new Notification(R.drawable.kxw_notification_icon,
				context.getString(R.string.hyf_notification_downloading_attach_fail_1),
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_downloading_attach_fail_2));

		// As in showSendMailFailed, the button is visible even without a RetryAction.
		notification.contentView.setViewVisibility(
				R.id.notification_button, View.VISIBLE);
		if (retryAction != null) {
			retryAction.setNotificationId(id);
			notification.contentView.setOnClickPendingIntent(
					R.id.notification_button,
					PendingIntentUtil.getInstance().createPendingIntent(
							context, retryAction));
		}
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);

		notificationManager.notify(id, notification);

	}

	/**
	 * Unlike the failure path, the RetryAction becomes the tap action of the whole notification
	 * rather than a button. With a null action, no content intent is set.
	 */
	public void showDownloadSuccessWithAction(String entryid, String uuid, String title,
			RetryAction retryAction) {
		String key = buildDownloadKey(entryid, uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}

		id = nextDownloadId++;
		Notification notification;
		notification = new Notification(R.drawable.kxw_notification_icon,
				context.getString(R.string.hyf_notification_downloading_attach_success_1),
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (retryAction != null) {
			retryAction.setNotificationId(id);
			notification.contentIntent = PendingIntentUtil.getInstance()
					.createPendingIntent(context, retryAction);
		}
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_downloading_attach_success_2));

		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);

		notificationManager.notify(id, notification);

	}

	/**
	 * Same replacement flow, but the tap action is the caller's PendingIntent, which may be null.
	 */
	public void showDownloadSuccess(String entryid, String uuid, String title,
			PendingIntent contentIntent) {
		String key = buildDownloadKey(entryid, uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}

		id = nextDownloadId++;
		Notification notification;
		notification = new Notification(R.drawable.kxw_notification_icon,
				context.getString(R.string.hyf_notification_downloading_attach_success_1),
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_downloading_attach_success_2));
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);

		notificationManager.notify(id, notification);

	}

	/**
	 * Replaces the tracked download notification with a dismissible cancel notice, caches it under
	 * the new id and returns that id.
	 */
	public int showDownloadCancelable(String entryid, String uuid, String title) {
		String key = buildDownloadKey(entryid, uuid);
		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
			notificationManager.cancel(id);
			notificationBuilders.remove(id);
			notifications.remove(id);
			lastNotifyTimes.remove(id);
		}

		id = nextDownloadId++;
		Notification notification;
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_downloading_attach_cancel_1),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_downloading_attach_cancel_2));
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.VISIBLE);
			notification.contentView.setTextViewText(
					R.id.notification_text, title);
		} else {
			notification.contentView.setViewVisibility(
					R.id.notification_text, View.GONE);
		}
		notification.contentView.setViewVisibility(R.id.notification_progress, View.GONE);

		notificationManager.notify(id, notification);

		return id;
	}

	/**
	 * Tracks the download by entryid plus uuid with a caller-supplied max. A non-empty title
	 * replaces the heading itself instead of filling the text line.
	 */
	public void showDownloadProgress(String entryid, String uuid, String title,
			int max, int progress) {
		String key = buildDownloadKey(entryid, uuid);

		int id;
		if (notificationIds.containsKey(key)) {
			id = notificationIds.get(key);
		} else {
			id = nextDownloadId++;
			notificationIds.put(key, id);
		}
		if (isThrottled(id))
		{
			return;
		}
		Notification notification;
		if (notifications.containsKey(id)) {
			notification = notifications.get(id);
		} else {
			notification = new Notification(R.drawable.kxw_notification_icon,
					context.getString(R.string.hyf_notification_downloading_attach),
					System.currentTimeMillis());
			notifications.put(id, notification);
		}
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_load_attachemnt);
		notification.contentView
		.setTextViewText(
				R.id.notification_title,
				context.getString(R.string.hyf_notification_downloading_attach));
		// An empty or null title leaves the default downloading heading in place.
		if (!TextUtils.isEmpty(title)) {
			notification.contentView.setTextViewText(
					R.id.notification_title, title);
		}
		notification.contentView.setProgressBar(R.id.notification_progress,
				max, progress, false);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager.notify(id, notification);

	}
}
