/*
 * Shows one mail attachment's details, download controls and an in-app preview in a WebView,
 * loading the attachment by the "part_id" extra from the attachment store or, failing that, from
 * the mail provider. Each load ends in updateViews, which maps the attachment's numeric state to
 * the visible icons and layouts. A preview either renders data already on disk or asks
 * DownloadManager for a conversion through downloadAttachment; handleEventDone then reads any page
 * index and posts a message to the handler. showPreview renders a single image, one page of a
 * paged PDF, or an unpacked HTML archive, and the page links change currentPage before showing or
 * fetching that page. Static accessors expose private views and actions to code outside the class,
 * and onDestroy unregisters listeners, cancels the pending preview request and deletes the
 * unpacked files.
 */
package cn.cj.pe.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import cn.cj.pe.PeApplication;
import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import com.synolor.emailcommon.mail.Flag;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.AttachmentFiles;
import unnamed.AttachmentStore;
import unnamed.AttachmentTransfer;
import unnamed.AccountUtils;
import unnamed.BackgroundObservable;
import unnamed.CancelListener;
import unnamed.ConfirmListener;
import unnamed.ConnectionUtil;
import unnamed.DialogBuilder;
import unnamed.Dimmer;
import unnamed.DownloadCallback;
import unnamed.DownloadManager;
import unnamed.DownloadMode;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.MailProvider;
import unnamed.MailQueries;
import unnamed.MailUris;
import unnamed.PermissionChecker;
import unnamed.PreviewHandler;
import unnamed.ProgressObserver;
import unnamed.StatusListener;
import unnamed.SyncResult;
import unnamed.ThumbRunnable;
import unnamed.Attachment;

/**
 * 附件预览界面
 */
public class PeAttachmentPrelookActivity extends BaseActivity implements
		View.OnClickListener {

	private static final Logger logger = Logger.getLogger("PeAttachmentPrelookActivity");
	/**
	 * Uses Logger.defaultTag when it is set and the class name otherwise; previewAttachment logs
	 * its errors under this tag.
	 */
	private static final String tag = Logger.defaultTag == null ? "PeAttachmentPrelookActivity"
			: Logger.defaultTag;
	private TextView nameText, titleText, sizeText, dateText;
	private LinearLayout progressLayout;
	private LinearLayout downloadingLayout;
	private ImageView typeIcon;
	private TextView percentText;
	private ProgressBar progressBar;
	private LinearLayout openLayout;
	private ImageView retryIcon, pauseIcon, resumeIcon, cancelIcon,
			completeIcon;
	private TextView statusText;
	private ImageView statusIcon;
	private LinearLayout previewEmptyLayout;
	private FrameLayout previewContainer;
	/**
	 * The attachment on screen, replaced on every loadAttachment call; once onCreate returns it is
	 * non-null, because a failed lookup finishes the activity.
	 */
	private Attachment attachment;

	/**
	 * Passed to requestPreview in downloadAttachment for the preview task, and removed from
	 * attachment.taskId in onDestroy.
	 */
	private StatusListener statusListener = new StatusListener(this);
	/**
	 * Registered on the attachment's task in loadAttachment and handed to every AttachmentTransfer
	 * that the click handlers create.
	 */
	private DownloadCallback downloadCallback = new DownloadCallback(this, null);
	private WebView webView = null;
	/**
	 * Id of the last preview request made by downloadAttachment, or -1 if there is none;
	 * cancelPreview and onDestroy cancel this task.
	 */
	private int downloadTaskId = -1;
	/**
	 * Task id that downloadCallback is currently registered on, or -1; it is kept apart from
	 * attachment.taskId so the exact registration can be removed even after attachment has been
	 * replaced.
	 */
	private int callbackTaskId = -1;
	/**
	 * Created afresh on each successful showPreview, together with the dimmer that watches it.
	 */
	private BackgroundObservable backgroundObservable;
	private Dimmer dimmer;

	private ProgressObserver progressObserver = new ProgressObserver(this, null);

	private LinearLayout previewLayout;
	private LinearLayout loadingLayout;

	private TextView firstPageText;
	private TextView prevPageText;
	private TextView nextPageText;
	private TextView lastPageText;

	private LinearLayout downloadButtonLayout;
	private LinearLayout cancelLayout;
	private LinearLayout actionLayout;
	private LinearLayout removeLayout;
	private LinearLayout shareLayout;
	private LinearLayout moreLayout;

	/**
	 * Name of the page index file inside a paged preview directory; its text is the page image
	 * names joined by "#:#".
	 */
	public static String contentIdFileName = "contentid.txt";
	/**
	 * Page image names read from that index, null until first read; once both this and thumbPath
	 * are set, downloadAttachment asks for a single page instead of a full conversion.
	 */
	public String[] pageFiles = null;
	/**
	 * Zero-based index into pageFiles of the page on screen; showPreview decides from it which
	 * page links are active.
	 */
	private int currentPage = 0;

	/**
	 * Preview location from AttachmentFiles.previewPath: an image file, a directory holding page
	 * images plus the index file, or an archive that is unpacked next to it into thumbPath +
	 * "-preview".
	 */
	private String thumbPath = null;
	/**
	 * Name that showPreview uses to choose a rendering; previewAttachment copies it from
	 * attachment.name.
	 */
	private String fileName = null;

	// 格式化时间
	public static String formatDate(long timestamp) {
		// Compares the calendar year of the timestamp with the current year: a time in this year
		// is formatted as month/day hour:minute, and a time in any other year gets the four-digit
		// year in front. Both use the default locale and time zone.
		java.util.Date date = new java.util.Date(timestamp);
		return (new java.util.Date(timestamp).getYear() == new java.util.Date(
				System.currentTimeMillis()).getYear() ? new SimpleDateFormat(
				"MM/dd HH:mm") : new SimpleDateFormat("yyyy/MM/dd HH:mm"))
				.format(date);
	}

	// 供外部回调与消息处理类访问界面状态
	public static LinearLayout getLoadingLayout(PeAttachmentPrelookActivity activity) {
		// This and the following static accessors each read one field or forward to the matching
		// private method, so code outside the class can drive this screen.
		return activity.loadingLayout;
	}

	public static Attachment queryAttachmentFor(PeAttachmentPrelookActivity activity, long id) {
		return activity.queryAttachment(id);
	}

	/**
	 * Replaces the shown attachment without redrawing or moving listener registrations; call
	 * refreshViews afterwards to redraw. Returns its argument.
	 */
	public static Attachment setAttachment(PeAttachmentPrelookActivity activity, Attachment attachment) {
		activity.attachment = attachment;
		return attachment;
	}

	/**
	 * Forwards a finished conversion to handleEventDone, which reads page data and schedules a
	 * handler message.
	 */
	public static void dispatchEventDone(PeAttachmentPrelookActivity activity, SyncResult result, Attachment attachment) {
		activity.handleEventDone(result, attachment);
	}

	public static void refreshPreview(PeAttachmentPrelookActivity activity) {
		activity.showPreview();
	}

	/**
	 * Posts the result code to the handler as a msgDownloadProgress message, so the update runs on
	 * the handler's thread rather than the caller's.
	 */
	public static void dispatchDownloadProgress(PeAttachmentPrelookActivity activity, SyncResult result, Attachment attachment) {
		activity.sendDownloadProgress(result, attachment);
	}

	/**
	 * Shows the page at currentPage, or requests it first if its image is not yet on disk.
	 */
	public static void openCurrentPage(PeAttachmentPrelookActivity activity) {
		activity.showPageOrDownload();
	}

	public static void dispatchCancelled(PeAttachmentPrelookActivity activity, SyncResult result, Attachment attachment) {
		activity.sendCancelled(result, attachment);
	}

	public static TextView getFirstPageText(PeAttachmentPrelookActivity activity) {
		return activity.firstPageText;
	}

	public static TextView getPrevPageText(PeAttachmentPrelookActivity activity) {
		return activity.prevPageText;
	}

	public static TextView getNextPageText(PeAttachmentPrelookActivity activity) {
		return activity.nextPageText;
	}

	public static TextView getLastPageText(PeAttachmentPrelookActivity activity) {
		return activity.lastPageText;
	}

	public static LinearLayout getDownloadButtonLayout(PeAttachmentPrelookActivity activity) {
		return activity.downloadButtonLayout;
	}

	public static ProgressObserver getProgressObserver(PeAttachmentPrelookActivity activity) {
		return activity.progressObserver;
	}

	public static FrameLayout getPreviewContainer(PeAttachmentPrelookActivity activity) {
		return activity.previewContainer;
	}

	public static TextView getPercentText(PeAttachmentPrelookActivity activity) {
		return activity.percentText;
	}

	public static ProgressBar getProgressBar(PeAttachmentPrelookActivity activity) {
		return activity.progressBar;
	}

	public static Attachment getAttachment(PeAttachmentPrelookActivity activity) {
		return activity.attachment;
	}

	public static TextView getStatusText(PeAttachmentPrelookActivity activity) {
		return activity.statusText;
	}

	public static void refreshViews(PeAttachmentPrelookActivity activity) {
		activity.updateViews();
	}

	public static ImageView getRetryIcon(PeAttachmentPrelookActivity activity) {
		return activity.retryIcon;
	}

	public static LinearLayout getDownloadingLayout(PeAttachmentPrelookActivity activity) {
		return activity.downloadingLayout;
	}

	public static LinearLayout getProgressLayout(PeAttachmentPrelookActivity activity) {
		return activity.progressLayout;
	}

	public static ImageView getStatusIcon(PeAttachmentPrelookActivity activity) {
		return activity.statusIcon;
	}

	public static void finishActivity(PeAttachmentPrelookActivity activity) {
		activity.closeActivity();
	}

	/**
	 * 从数据库中读取附件信息
	 */
	private void loadAttachment() {
		// Runs from both onCreate and onResume, so the old downloadCallback registration is
		// removed first; without that step each resume would add the same callback again. A hit in
		// the store registers the callback on its task, while the fallback query registers
		// nothing. A missing extra gives id -1, and that value is passed to both lookups
		// unchanged.
		Intent intent = getIntent();
		long id = intent.getLongExtra("part_id", -1);
		if (callbackTaskId != -1) {
			DownloadManager.getInstance(this).removeListener(callbackTaskId, downloadCallback);
			callbackTaskId = -1;
		}
		attachment = AttachmentStore.getInstance(this).get(id);

		if (attachment != null) {
			callbackTaskId = attachment.taskId;
			DownloadManager.getInstance(this).addListener(attachment.taskId, downloadCallback);
		} else {
			attachment = queryAttachment(id);
		}

		// Finishing and returning here matters because updateViews dereferences attachment on its
		// first line.
		if (attachment == null) {
			closeActivity();
			return;
		}
		updateViews();
	}

	/**
	 * Looks up setDisplayZoomControls by reflection at run time; if the method is absent or the
	 * call throws, the settings stay as they were.
	 */
	private void setDisplayZoomControls(WebSettings settings, boolean enabled) {
		Method enabledMethod;
		try {
			enabledMethod = WebSettings.class.getMethod(
					"setDisplayZoomControls", boolean.class);
			enabledMethod.invoke(settings, enabled);
		} catch (Exception e) {
			// ignore
		}
		return;
	}

	/**
	 * Applies the same flag to both file-URL access settings by reflection, one at a time, so if
	 * the first method is missing the second is still tried.
	 */
	private void setFileUrlAccess(WebSettings settings, boolean allowed) {
		String[] names = { "setAllowFileAccessFromFileURLs",
				"setAllowUniversalAccessFromFileURLs" };
		for (String name : names) {
			try {
				Method method = WebSettings.class.getMethod(name,
						boolean.class);
				method.invoke(settings, allowed);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Only the result code goes on the message, in arg1; the attachment argument is not carried.
	 */
	private void sendDownloadProgress(SyncResult result, Attachment attachment){
		Message message = new Message();
		message.what = msgDownloadProgress;
		message.arg1 = result.code;
		handler.sendMessage(message);
	}

	/**
	 * Built the same way as sendDownloadProgress, with msgCancelled as the what code.
	 */
	private void sendCancelled(SyncResult result, Attachment attachment){
		Message message = new Message();
		message.what = msgCancelled;
		message.arg1 = result.code;
		handler.sendMessage(message);
	}

	/**
	 * A "+jpg" conversion is the one downloadAttachment requests for a PDF with no page list yet,
	 * so its result is read as a page index, once, while pageFiles is still null. The path comes
	 * from this activity's attachment id, not from the parameter. Other conversion types only
	 * record thumbPath.
	 */
	private void handleEventDone(SyncResult result, Attachment attachment){
		ContentResolver contentResolver = getContentResolver();
		Message message = new Message();
		message.what = msgThumbReady;
		if (attachment.convertType.equals("+jpg")) {
			if (pageFiles == null) {
				thumbPath = AttachmentFiles
						.previewPath(contentResolver,
								PeAttachmentPrelookActivity.this.attachment.id);
				logger.debug(Logger.defaultTag, "handleEventDone mThumbFilename:"
						+ thumbPath);
				try {
					// available() sizes the buffer to the whole local file, so one read takes in
					// the full index; for example the text "a.jpg#:#b.jpg" splits into two page
					// names.
					FileInputStream fis = new FileInputStream(thumbPath + "/"
							+ contentIdFileName);
					byte[] b = new byte[fis.available()];
					fis.read(b);
					String content = new String(b);
					pageFiles = content.split("#:#");
					// ThumbRunnable is posted to previewContainer so it runs on the UI thread, and
					// only when there are at least two pages. If the file cannot be opened,
					// pageFiles stays null.
					if (pageFiles != null && pageFiles.length > 1) {
						previewContainer.post(new ThumbRunnable(this));
					}
				} catch (Exception e) {
				}
			}
			message.arg1 = 2;
		} else {
			thumbPath = AttachmentFiles
					.previewPath(contentResolver,
							PeAttachmentPrelookActivity.this.attachment.id);
			message.arg1 = 1;
		}
		// After a 100 ms delay the handler receives msgThumbReady, with arg1 set to 2 for a paged
		// result and 1 for any other.
		handler.sendMessageDelayed(message, 100);
	}

	/**
	 * 从邮件中读取数据
	 */
	private Attachment queryAttachment(long id) {
		// Builds the attachment from the first row of the part query and fills in subject, date
		// and sender from its parent message; returns null when the cursor is null or empty.
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = AttachmentFiles.queryPart(contentResolver, id);
		Attachment result = null;
		if (cursor != null && cursor.moveToNext()) {
			Attachment attachment = new Attachment(contentResolver, cursor);
			cursor.close();
			attachment.subject = MailProvider.getSubject(contentResolver,
					attachment.messageId);
			attachment.date = MailProvider.getDate(attachment.messageId);
			attachment.sender = MailProvider.getSender(attachment.messageId);
			result = attachment;
		}
		return result;
	}

	/**
	 * 绑定布局
	 */
	private void bindViews() {
		// Must run after setContentView and before loadAttachment, because updateViews writes to
		// every field bound here. The WebView is inflated without a parent and is only attached to
		// previewLayout by showPreview. Every control here sends its clicks to onClick, which
		// dispatches by view id.
		nameText = (TextView) findViewById(R.id.name);
		titleText = (TextView) findViewById(R.id.title);
		sizeText = (TextView) findViewById(R.id.size);
		dateText = (TextView) findViewById(R.id.date);

		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		downloadingLayout = (LinearLayout) findViewById(R.id.downloadingLayout);
		typeIcon = (ImageView) findViewById(R.id.typeIcon);
		percentText = (TextView) findViewById(R.id.percent);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		openLayout = (LinearLayout) findViewById(R.id.layout_open);
		statusText = (TextView) findViewById(R.id.statusText);
		statusIcon = (ImageView) findViewById(R.id.statusIcon);

		previewEmptyLayout = (LinearLayout) findViewById(R.id.preview_empty_layout);
		previewContainer = (FrameLayout) findViewById(R.id.previewContainer);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// Hidden until downloadAttachment shows it; cancelPreview hides it again.
		loadingLayout.setVisibility(View.GONE);

		retryIcon = (ImageView) findViewById(R.id.retryIcon);
		pauseIcon = (ImageView) findViewById(R.id.pauseIcon);
		resumeIcon = (ImageView) findViewById(R.id.resumeIcon);
		cancelIcon = (ImageView) findViewById(R.id.cancelIcon);
		completeIcon = (ImageView) findViewById(R.id.completeIcon);

		// 预览布局
		previewLayout = (LinearLayout) findViewById(R.id.preview_layout);

		nameText = (TextView) findViewById(R.id.name);

		firstPageText = (TextView) findViewById(R.id.firstPageText);
		prevPageText = (TextView) findViewById(R.id.prevPageText);
		nextPageText = (TextView) findViewById(R.id.nextPageText);
		lastPageText = (TextView) findViewById(R.id.lastPageText);

		downloadButtonLayout = (LinearLayout) findViewById(R.id.layout_button);
		cancelLayout = (LinearLayout) findViewById(R.id.cancelLayout);
		// actionLayout and openLayout are bound to the same view, R.id.layout_open.
		actionLayout = (LinearLayout) findViewById(R.id.layout_open);
		moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		removeLayout = (LinearLayout) findViewById(R.id.removeLayout);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		findViewById(R.id.back).setOnClickListener(this);
		webView = (WebView) LayoutInflater.from(this).inflate(
				R.layout.prelook_webview, null);

		openLayout.setOnClickListener(this);

		retryIcon.setOnClickListener(this);
		pauseIcon.setOnClickListener(this);
		resumeIcon.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		completeIcon.setOnClickListener(this);
		typeIcon.setOnClickListener(this);

		firstPageText.setOnClickListener(this);
		prevPageText.setOnClickListener(this);
		nextPageText.setOnClickListener(this);
		lastPageText.setOnClickListener(this);

		shareLayout.setOnClickListener(this);
		removeLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		downloadButtonLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
	}

	/**
	 * 更新视图
	 */
	private void updateViews() {

		// A null or empty name is replaced by the unnamed-attachment string and written back into
		// attachment.name, so previewAttachment and showPreview later see the same text.
		if (TextUtils.isEmpty(attachment.name)) {
			attachment.name=getResources().getString(R.string.unnamedAttachment);
		}

		nameText.setText(attachment.name);
		titleText.setText(attachment.name);
		sizeText.setText("" + PermissionChecker.formatSize(attachment.size));
		dateText.setText(formatDate(attachment.date));

		int icon = PermissionChecker.iconFor(attachment.mimeType, attachment.name);
		typeIcon.setImageResource(icon);

		// Maps the numeric state to one visible action icon among retry, pause, resume, cancel and
		// complete, plus the matching layouts. States 1, 2 and 3 show progress and the cancel
		// layout, state 0 shows the download button, and any other value shows the finished view
		// with remove, share and more.
		int status = attachment.state;
		if (status == 1) {
			retryIcon.setVisibility(View.GONE);
			pauseIcon.setVisibility(View.GONE);
			resumeIcon.setVisibility(View.VISIBLE);
			cancelIcon.setVisibility(View.GONE);
			completeIcon.setVisibility(View.GONE);

			downloadingLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);

			downloadButtonLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);

			removeLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);

			// One percent value drives both the label and the bar; for example 42 shows " 42%" and
			// sets the bar to 42.
			int percent = attachment.percent();
			percentText.setText(" " + percent + "%");

			progressBar.setProgress(percent);

			// In state 1 the status text separates default-mode downloads from all other modes,
			// and only the other modes also set the status icon.
			if (attachment.downloadMode == DownloadMode.DEFAULT) {
				statusText.setText(R.string.sync_pre_download);
			} else {
				statusIcon.setBackgroundResource(R.drawable.email_attacment_downing_icon);
				statusText.setText(R.string.waiting_download);
			}

		} else if (status == 2) {
			retryIcon.setVisibility(View.GONE);
			pauseIcon.setVisibility(View.VISIBLE);
			resumeIcon.setVisibility(View.GONE);
			cancelIcon.setVisibility(View.GONE);
			completeIcon.setVisibility(View.GONE);

			downloadButtonLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);

			removeLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);

			int percent = attachment.percent();
			downloadingLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);

			percentText.setText(" " + percent + "%");

			progressBar.setProgress(percent);

		} else if (status == 3) {
			retryIcon.setVisibility(View.GONE);
			pauseIcon.setVisibility(View.GONE);
			resumeIcon.setVisibility(View.GONE);
			cancelIcon.setVisibility(View.GONE);
			completeIcon.setVisibility(View.VISIBLE);

			downloadButtonLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);

			removeLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);

			int percent = attachment.percent();
			downloadingLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);

			percentText.setText(" " + percent + "%");

			progressBar.setProgress(percent);
		} else if (status == 0) {

			pauseIcon.setVisibility(View.GONE);
			resumeIcon.setVisibility(View.GONE);
			cancelIcon.setVisibility(View.GONE);
			completeIcon.setVisibility(View.GONE);

			// Retry is offered only when the account still exists and the name has a previewable
			// type, since previewAttachment needs both to start.
			if (AccountUtils.exists(attachment.accountId)
					&& FileUtils.canPreview(attachment.name)) {
				retryIcon.setVisibility(View.VISIBLE);
			} else {
				retryIcon.setVisibility(View.GONE);
			}

			downloadingLayout.setVisibility(View.GONE);

			downloadButtonLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.GONE);
			actionLayout.setVisibility(View.VISIBLE);

			removeLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);

		} else {
			retryIcon.setVisibility(View.GONE);
			pauseIcon.setVisibility(View.GONE);
			resumeIcon.setVisibility(View.GONE);
			cancelIcon.setVisibility(View.VISIBLE);
			completeIcon.setVisibility(View.GONE);

			downloadButtonLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
			actionLayout.setVisibility(View.VISIBLE);

			removeLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.VISIBLE);

			downloadingLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);

			statusText.setText(R.string.pecontent_complete);
			statusIcon
					.setBackgroundResource(R.drawable.pe_prelook_complete_icon);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private final int msgPreviewReady = 1;
	private final int msgThumbReady = 2;
	private final int msgDownloadProgress = 3;
	private final int msgError = 4;
	private final int msgCancelled = 5;

	private Handler handler = new PreviewHandler(PeAttachmentPrelookActivity.this);

	/**
	 * requestWindowFeature has to come before setContentView, as Android requires for window
	 * features, and setFeatureInt after it to install the custom title layout. bindViews runs
	 * before loadAttachment because loading ends by writing to those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.email_prelook);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.email_prelook_title);
		bindViews();
		AppConfig.reloadPending = false;
		loadAttachment();
	}

	/**
	 * Reloads the attachment each time the screen returns, so changes made elsewhere show up; on
	 * first start this is a second load right after the one in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadAttachment();
	}

	/**
	 * Removes statusListener from the attachment's task, removes downloadCallback from the task it
	 * was registered on, cancels the pending preview request, then deletes the unpacked HTML
	 * preview directory, ignoring any failure.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (attachment != null && attachment.taskId != -1) {
			DownloadManager.getInstance(this).removeListener(attachment.taskId,
					statusListener);
		}
		if (callbackTaskId != -1) {
			DownloadManager.getInstance(this).removeListener(callbackTaskId,
					downloadCallback);
		}

		if (downloadTaskId != -1) {
			DownloadManager.getInstance(this).cancel(downloadTaskId, false);
		}

		try {
			FileUtils.deleteTree(thumbPath + "-preview");
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 直接显示预览
	 */
	private void previewAttachment() {
		// fileName and thumbPath are set first because showPreview chooses its branch from
		// fileName and builds every path from thumbPath. With THUMB_COMPLETED the existing preview
		// is shown at once. Otherwise a previewable name starts a conversion when a network is
		// available, and any other name shows the not-available toast.
		try {
			ContentResolver contentResolver = getContentResolver();

			thumbPath = AttachmentFiles.previewPath(contentResolver,
					attachment.id);
			fileName = attachment.name;

			if (attachment.flags.contains(Flag.THUMB_COMPLETED)) {
				showPreview();
				downloadButtonLayout.setEnabled(true);
			} else if (FileUtils.canPreview(attachment.name)) {
				if (ConnectionUtil.checkNetwork(this)) {
					downloadAttachment();
				}
			} else {
				Toast.makeText(PeAttachmentPrelookActivity.this,
						getString(R.string.operationNotAvailable),
						Toast.LENGTH_LONG).show();
			}

			nameText.setText(attachment.name);

		} catch (Exception e) {
			logger.error(tag, "oncreate Exception:" + e.getLocalizedMessage());
		}
	}

	/**
	 * 显示预览界面
	 */
	private synchronized void showPreview() {
		// Synchronized so two callers cannot configure and attach the WebView at once. It renders
		// an image file directly, one page image of a paged PDF, or an HTML archive unpacked next
		// to thumbPath. Any exception ends the method silently, and the dimmer setup at the end is
		// then skipped.
		try {
			WebView.enablePlatformNotifications();
			webView.setVerticalScrollBarEnabled(true);
			webView.setVerticalScrollbarOverlay(true); // 此句设置 纵向滚动条不遮挡页面内容
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			WebSettings settings = webView.getSettings();
			settings.setSupportZoom(true); // 支持缩放
			settings.setBuiltInZoomControls(true); // 设置显示缩放按钮	

			settings.setLoadsImagesAutomatically(true);
			settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
			settings.setJavaScriptEnabled(true);
			// JavaScript is enabled for the unpacked HTML preview, while both file-URL access
			// flags are switched off.
			setFileUrlAccess(settings, false);
			settings.setPluginsEnabled(false);
			settings.setSaveFormData(false);
			settings.setUseDoubleTree(false);
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setLightTouchEnabled(true);

			// From Honeycomb on, the public setter hides the zoom buttons; below that,
			// removeZoomControls swaps in a hidden controller.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setDisplayZoomControls(settings, false);
			} else {
				removeZoomControls(webView);
			}

			previewLayout.setVisibility(View.VISIBLE);
			previewEmptyLayout.setVisibility(View.GONE);
			// Removing the view first keeps addView from failing, since Android rejects a child
			// that already has a parent, and this method runs again for every page shown.
			previewLayout.removeView(webView);
			previewLayout.addView(webView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			firstPageText.setVisibility(View.GONE);
			prevPageText.setVisibility(View.GONE);
			nextPageText.setVisibility(View.GONE);
			lastPageText.setVisibility(View.GONE);

			if (FileUtils.isImage(fileName)) {
				webView.loadDataWithBaseURL("", "<img src=\"file:///"
						+ thumbPath + "\">", "text/html", "utf-8", "");
			} else if (fileName.toLowerCase(Locale.ENGLISH).matches(
					".+\\.(pdf)")) {
				// Reads the page index here only when handleEventDone has not already filled
				// pageFiles.
				if (pageFiles == null) {
					FileInputStream fis = new FileInputStream(thumbPath + "/"
							+ contentIdFileName);
					byte[] b = new byte[fis.available()];
					fis.read(b);
					String content = new String(b);
					pageFiles = content.split("#:#");
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// All four links are first made unclickable with plain text. setOnClickListener
				// below makes a view clickable again, so only the directions that exist end up
				// active and styled as links. Example: with five pages and currentPage 0, first
				// and prev stay plain since 0 - 1 < 0, while next and last are linked since 1 < 5.
				// On index 4 only first and prev are linked.
				firstPageText.setClickable(false);
				prevPageText.setClickable(false);
				nextPageText.setClickable(false);
				lastPageText.setClickable(false);

				firstPageText.setText(R.string.firstPageText);
				prevPageText.setText(R.string.prevPageText);
				nextPageText.setText(R.string.nextPageText);
				lastPageText.setText(R.string.lastPageText);

				if (currentPage - 1 >= 0) {
					firstPageText.setOnClickListener(this);
					prevPageText.setOnClickListener(this);

					String firstPageUri = getString(R.string.firstPageText);
					SpannableString ssf = new SpannableString(firstPageUri);
					// A URLSpan with an empty URL gives the label a link look; the click itself
					// still reaches onClick through the view's listener.
					ssf.setSpan(new URLSpan(""), 0, ssf.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					firstPageText.setText(ssf);

					String nextPageUri = getString(R.string.prevPageText);
					SpannableString ssn = new SpannableString(nextPageUri);
					ssn.setSpan(new URLSpan(""), 0, ssn.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					prevPageText.setText(ssn);

				}
				if (currentPage + 1 < pageFiles.length) {
					nextPageText.setOnClickListener(this);
					lastPageText.setOnClickListener(this);

					String nextPageUri = getString(R.string.nextPageText);
					SpannableString ssn = new SpannableString(nextPageUri);
					ssn.setSpan(new URLSpan(""), 0, ssn.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nextPageText.setText(ssn);

					String lastPageUri = getString(R.string.lastPageText);
					SpannableString ssl = new SpannableString(lastPageUri);
					ssl.setSpan(new URLSpan(""), 0, ssl.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					lastPageText.setText(ssl);
				}
				firstPageText.setVisibility(View.VISIBLE);
				prevPageText.setVisibility(View.VISIBLE);
				nextPageText.setVisibility(View.VISIBLE);
				lastPageText.setVisibility(View.VISIBLE);
				webView.loadDataWithBaseURL("", "<img src=\"file:///"
						+ thumbPath + "/" + pageFiles[currentPage] + "\">",
						"text/html", "utf-8", "");
			} else {
				// Unpacks the converted archive into thumbPath + "-preview", the directory
				// onDestroy deletes, then loads its index.html. If unpacking fails, a toast
				// appears and the method returns before the dimmer is set up.
				boolean result = FileUtils.unpack(thumbPath, thumbPath
						+ "-preview");
				if (!result) {
					Toast.makeText(PeAttachmentPrelookActivity.this,
							"不能打开预览文件，该文件可能已经不存在！", Toast.LENGTH_SHORT).show();
					return;
				}
				webView.loadUrl("file:///" + thumbPath + "-preview/index.html");
			}
			// A new observable and dimmer are made on every call, and the dimmer watches the
			// observable before showDimmer pushes colours through it.
			backgroundObservable = new BackgroundObservable();
			dimmer = new Dimmer();
			dimmer.watch(backgroundObservable);
			showDimmer();
		} catch (Exception e) {
		}
	}

	/**
	 * 下载附件
	 */
	private void downloadAttachment() {

		// Shows the loading layout and hides the page links while the request runs. The convert
		// type depends on the lower-cased name: images ask for "-jpg"; a PDF with no thumbPath or
		// page list asks for "+jpg"; a PDF with a known list asks for "-jpg" for
		// pageFiles[currentPage] only; every other file asks for "html". Example: "Report.PDF"
		// first gets "+jpg", and a missing page at index 2 later gets "-jpg" with previewPage set
		// to the third name.
		loadingLayout.setVisibility(View.VISIBLE);
		firstPageText.setVisibility(View.GONE);
		prevPageText.setVisibility(View.GONE);
		nextPageText.setVisibility(View.GONE);
		lastPageText.setVisibility(View.GONE);

		// The PDF pattern needs at least one character before ".pdf", so a name of just ".pdf"
		// falls through to "html".
		String newName = attachment.name.toLowerCase(Locale.ENGLISH);
		if (FileUtils.isImage(newName)) {
			attachment.convertType = "-jpg";
		} else if (newName.matches(".+\\.(pdf)")) {
			if (thumbPath == null || pageFiles == null) {
				attachment.convertType = "+jpg";
			} else {
				attachment.convertType = "-jpg";
				attachment.previewPage = pageFiles[currentPage];
			}
		} else {
			attachment.convertType = "html";
		}

		// The returned id is stored on the attachment and in downloadTaskId, so cancelPreview and
		// onDestroy can cancel this request.
		attachment.taskId = DownloadManager.getInstance(this).requestPreview(
				attachment, statusListener);
		downloadTaskId = attachment.taskId;
	}

	/**
	 * Needs pageFiles to be set and currentPage to be in range. If the page image exists under
	 * thumbPath it is shown at once. Otherwise that page alone is requested when a network is
	 * available, and nothing happens offline.
	 */
	private void showPageOrDownload() {
		File pageFile = new File(thumbPath + "/" + pageFiles[currentPage]);
		if (!pageFile.exists()) {
			if (ConnectionUtil.checkNetwork(this)) {
				downloadAttachment();
			}
		} else {
			showPreview();
		}

	}

	/**
	 * Sets red and green to 0.5 and blue to 1.0 on the observable and notifies its observers,
	 * which include the dimmer attached in showPreview.
	 */
	private void showDimmer() {
		backgroundObservable.setRed(0.5f);
		backgroundObservable.setGreen(0.5f);
		backgroundObservable.setBlue(1.0f);
		backgroundObservable.notifyObservers();
	}

	/**
	 * 隐藏预览并取消当前下载任务
	 */
	private void cancelPreview() {
		// Brings back the empty placeholder and cancels the pending preview request with the same
		// call onDestroy makes; downloadTaskId keeps its value.
		previewLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		previewEmptyLayout.setVisibility(View.VISIBLE);
		if (downloadTaskId != -1) {
			DownloadManager.getInstance(this).cancel(downloadTaskId, false);
		}
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Swaps WebView's private mZoomButtonsController field for a new controller whose zoom
	 * controls are hidden. Reflection errors, such as a platform without that field, are printed
	 * and leave the WebView unchanged.
	 */
	public void removeZoomControls(View v) {
		Field mZoomButtonsControllerField;
		try {
			mZoomButtonsControllerField = WebView.class
					.getDeclaredField("mZoomButtonsController");
			mZoomButtonsControllerField.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					v);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomButtonsControllerField.set(v, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id. Most branches read attachment without a null check, since
		// loadAttachment finishes the activity whenever no attachment is found.
		switch (view.getId()) {
		case R.id.back:
			closeActivity();
			break;
		case R.id.moreLayout:
		case R.id.cancelIcon:
			// More and the cancel icon open the file through AttachmentTransfer only in
			// STATE_DONE; in any other state the click is ignored.
			if (attachment.state == Attachment.STATE_DONE) {
				new AttachmentTransfer(this, attachment,
						downloadCallback).open();
			}
			break;
		case R.id.layout_button:

            // Only with a network: the preview is hidden and its request cancelled, the mode
            // becomes POP3 for pop3 accounts and DEFAULT for all others, the transfer starts,
            // views redraw, and a "reload_attachment_list" broadcast goes out through the
            // application context.
            if (ConnectionUtil.checkNetwork(this)) {
                cancelPreview();

                String protocol=AccountUtils.getProtocol(attachment.accountId);
                attachment.downloadMode = DownloadMode.DEFAULT;

                if(TextUtils.equals(protocol,"pop3")){
                    attachment.downloadMode = DownloadMode.POP3;
                }
                new AttachmentTransfer(this, attachment, downloadCallback).start();
                updateViews();
                Intent intent = new Intent();
                intent.setAction("reload_attachment_list");
                PeApplication.appContext.sendBroadcast(intent);

            }
			break;
		case R.id.layout_open:
			// Finds the mail that holds this attachment: the attachment's position becomes an
			// index, and a -1 index or a -1 account id stops here with a toast. Otherwise the
			// message id at that index is looked up and the message is opened with a one-item list
			// holding that position.
			int priority = PermissionChecker.positionOf(attachment.id);
			ArrayList<Integer> prioritys = new ArrayList<Integer>();
			prioritys.add(priority);
			long index = PermissionChecker.indexOf(priority);
			long accountId = attachment.accountId;
			if ( index == -1 || accountId == -1 ) {
				Toast.makeText(
						PeAttachmentPrelookActivity.this,
						"无法打开，该邮件可能已经不存在！",
						Toast.LENGTH_SHORT).show();
				break;
			}

			long messageId = MailQueries.messageAt(getContentResolver(),
					accountId, index);
			PermissionChecker.openMessage(PeAttachmentPrelookActivity.this,
					accountId, priority, prioritys, index, messageId,
					true);
			break;

		case R.id.retryIcon:
		case R.id.typeIcon:
			// Retry and type icons open a finished attachment, or start a preview for one in
			// STATE_NONE whose account still exists.
			if (attachment != null
					&& attachment.state == Attachment.STATE_DONE) {
				new AttachmentTransfer(this, attachment,
						downloadCallback).open();
			}else if(attachment!=null && attachment.state == Attachment.STATE_NONE && AccountUtils
					.exists(attachment.accountId)){
				previewAttachment();
			}
			break;
		case R.id.pauseIcon:
			// In STATE_DOWNLOADING the pause icon starts a transfer through AttachmentTransfer;
			// the views redraw in every case.
			if (attachment.state == Attachment.STATE_DOWNLOADING) {
				new AttachmentTransfer(this, attachment, downloadCallback).start();
			} else if (attachment.state == Attachment.STATE_CONVERTING) {
			}
			updateViews();
			break;
		case R.id.resumeIcon:
			// In STATE_WAITING the resume icon cancels the task with true as the second argument;
			// the views redraw in every case.
			if (attachment.state == Attachment.STATE_WAITING) {
				DownloadManager.getInstance(this).cancel(
						attachment.taskId, true);
			}
			updateViews();
			break;
		case R.id.completeIcon:
		case R.id.cancelLayout:
			// In STATE_WAITING a toast asks the user to stop the download first; in any other
			// state the cancel dialog opens.
			if (attachment != null
					&& attachment.state == Attachment.STATE_WAITING) {
				Toast.makeText(PeAttachmentPrelookActivity.this,
						"请先停止下载，再进行取消！", Toast.LENGTH_SHORT).show();
			} else {
				showCancelDialog(true);
			}
			break;
		case R.id.shareLayout:
			// 分享
			ArrayList<String> uris = new ArrayList<String>();
			// Opens a compose screen for the same account with attachment.path as its only file.
			uris.add(attachment.path);
			MailNavigator.composeWithFiles(PeAttachmentPrelookActivity.this,
					attachment.accountId, uris);
			break;
		case R.id.removeLayout:
			if (attachment != null
					&& attachment.state == Attachment.STATE_DONE) {
				showCancelDialog(false);
			}
			break;
		case R.id.firstPageText:
			// Each page link moves currentPage and then shows or fetches that page; showPreview
			// leaves active only the links whose target exists, so with five pages, last moves to
			// index 4.
			currentPage = 0;
			showPageOrDownload();
			break;
		case R.id.prevPageText:
			currentPage -= 1;
			showPageOrDownload();
			break;
		case R.id.nextPageText:
			currentPage += 1;
			showPageOrDownload();
			break;
		case R.id.lastPageText:
			currentPage = pageFiles.length - 1;
			showPageOrDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * showcolumn true gives the cancel-download title and message, false gives the remove wording.
	 * ConfirmListener is bound to the negative button and CancelListener to the positive button.
	 */
	private void showCancelDialog(boolean showcolumn) {
		DialogBuilder dialog = new DialogBuilder(this);

		if (showcolumn) {
			dialog.setTitle("取消下载");
			dialog.setMessage("确认取消下载所选内容？");
		} else {
			dialog.setTitle(R.string.email_dialog_remov_title);
			dialog.setMessage(R.string.operate_attach_dialog_title);
		}

		dialog.setIcon(R.drawable.pe_dialog_alert);
		dialog.setNegativeButton(R.string.email_download_dialog_download_confrim,
				new ConfirmListener(this));
		dialog.setPositiveButton(R.string.mail_title_cancel, new CancelListener(
				PeAttachmentPrelookActivity.this));
		dialog.create().show();
	}
}
