/*
 * Shows one mail at a time in a swipeable pager over a message cursor chosen by the intent extras,
 * and handles actions on the shown mail: reply, forward, move, delete, star, attachment download,
 * quick reply and reading aloud. onCreate sets up the window, reads the extras, runs the message
 * query, finds the starting position and then builds the pager. Each time a page is shown through
 * onPageShown, its header, recipients and attachments are bound on the calling thread and the mail
 * is marked seen. The body is then read on a new thread and handed back to the UI thread for the
 * web view. readerViews, messageSummary and messageInfo describe the page shown most recently, and
 * the toolbar and menu actions work on them. Flag, folder and star changes are written locally,
 * queued as flag actions and followed by a mail service refresh.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import cn.cj.pe.PeApplication;
import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;
import cn.cj.pe.mail.LocalAddress;
import cn.cj.pe.widget.ContactButton;
import cn.cj.pe.widget.ExtendedWebView;

import com.chinaMobile.MobileAgent;
import com.synolor.emailcommon.mail.Flag;
import com.synolor.emailcommon.mail.Flags;
import com.synolor.emailcommon.mail.MessagingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import unnamed.AccountGuard;
import unnamed.AccountSettings;
import unnamed.AccountUtils;
import unnamed.ActivityLauncher;
import unnamed.AttachmentCache;
import unnamed.AttachmentDownloader;
import unnamed.AttachmentHelper;
import unnamed.AttachmentInfo;
import unnamed.AttachmentProgressListener;
import unnamed.AttachmentTask;
import unnamed.CharsetUtils;
import unnamed.CommonUtils;
import unnamed.Contact;
import unnamed.ContactCache;
import unnamed.ContactItemClickListener;
import unnamed.CustomDialog;
import unnamed.DateParts;
import unnamed.DeleteConfirmListener;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.DownloadChecker;
import unnamed.FeatureChecker;
import unnamed.FlowLayoutParams;
import unnamed.FolderDao;
import unnamed.FolderInfo;
import unnamed.FolderQuery;
import unnamed.FolderTypes;
import unnamed.HtmlUtils;
import unnamed.Logger;
import unnamed.MailMessage;
import unnamed.MailService;
import unnamed.MailTracker;
import unnamed.MenuItemListener;
import unnamed.MessageDao;
import unnamed.MessageDetail;
import unnamed.MessageStore;
import unnamed.MessageSummary;
import unnamed.MessageUris;
import unnamed.MoveFolderClickListener;
import unnamed.PageLoadCallback;
import unnamed.PartUris;
import unnamed.PromptNegativeListener;
import unnamed.PromptPositiveListener;
import unnamed.QuickReplySendCallback;
import unnamed.ReaderChromeClient;
import unnamed.ReaderClickListener;
import unnamed.ReaderPageChangeListener;
import unnamed.ReaderPageViews;
import unnamed.ReaderPagerAdapter;
import unnamed.ReaderPopupMenu;
import unnamed.ReaderScrollListener;
import unnamed.RefreshCallback;
import unnamed.ReplyMenuListener;
import unnamed.ScrollListener;
import unnamed.ShowHtmlBodyRunnable;
import unnamed.ShowLoadingRunnable;
import unnamed.ShowMoreReceiversListener;
import unnamed.ShowTextBodyRunnable;
import unnamed.SimDialogListener;
import unnamed.SimDialogOkListener;
import unnamed.SpeechButtonController;
import unnamed.SpeechListener;
import unnamed.SpeechService;
import unnamed.Statistics;
import unnamed.SyncCallback;
import unnamed.SyncSeenRunnable;
import unnamed.UpgradeCancelListener;
import unnamed.UpgradeConfirmListener;
import unnamed.UpgradeDialogListener;
import unnamed.VoiceInputListener;

public class PeReaderActivity extends BaseActivity implements View.OnClickListener, SpeechListener, PageLoadCallback, VoiceInputListener {

	private static final Logger logger = Logger.getLogger("PeReaderActivity");
	/**
	 * Log tag: the shared default tag when one is set, otherwise the class name.
	 */
	private static final String tag = Logger.defaultTag == null ? "PeReaderActivity" : Logger.defaultTag;

	private static boolean initialized = false;
	private static final Object sLock = new Object();

	/**
	 * Views of the page shown most recently. onPageShown swaps these together with messageSummary
	 * and messageInfo under lock, and touch handling and the toolbar actions read them.
	 */
	public ReaderPageViews readerViews;
	private ReaderPagerAdapter pagerAdapter;
	public ViewPager pager;
	
	private Button exitFullscreenButton;
	private FrameLayout topFrame;
	private ImageView loadingIcon;
	private LinearLayout bottomBar;
	
	private long folderId;
	private long accountId;
	private boolean isPop3Account;
	private long messageId;
	/**
	 * Row count of the message cursor, set in initPosition and compared again in onRestart.
	 */
	public int totalCount;
	/**
	 * Cursor index of the shown message; saved to and restored from the instance state.
	 */
	public int currentPosition;
	private int folderType;
	/**
	 * Guards the swap of the current page's objects in onPageShown against the fullscreen checks
	 * in dispatchTouchEvent.
	 */
	private final Object lock = new Object();
	/**
	 * configureLayout clears this for folder types other than 1 and 11; toggleFullscreen only
	 * hides or shows the toolbar while it is set.
	 */
	private boolean showToolbar = true;
	private String sortType;
	
	private Context context;
	private Handler handler;
	private ContentResolver contentResolver;
	private Resources resources;
	private Intent intent;
	public CustomDialog dialog;

	private CustomDialog progressDialog;
	public ReaderPopupMenu popupMenu;
	private LayoutInflater layoutInflater;
	private AttachmentHelper attachmentHelper;
	private List attachmentItems;

	/**
	 * Coordinates of the last ACTION_DOWN, used by dispatchTouchEvent to measure how far a swipe
	 * has moved.
	 */
	private float touchDownX = 0;
	private float touchDownY = 0;
	/**
	 * Times of the last request to enter and to leave fullscreen; toggleFullscreen ignores a
	 * request that comes within one second of the other kind.
	 */
	private long lastShowTime = 0;
	private long lastHideTime = 0;
	private Cursor cursor;
	private Button backButton;
	private LinearLayout pageInfoLayout;
	private TextView pageInfoText;
	private Button prevButton, nextButton;
	private LinearLayout replyLayout, downloadButtonLayout, cancelLayout, previewLayout;
	private LinearLayout removeLayout;
	private LinearLayout shareLayout;
	private TextView headerText;

	public MessageDetail messageInfo;
	private ArrayList pendingAttachments;
	/**
	 * Whether the next idle scroll state may show a first-page or last-page toast; updatePageInfo
	 * clears it on middle pages and showPageEdgeToast sets it again.
	 */
	private boolean pageChangeHandled = true;
	private String comeFrom;
	public MessageSummary messageSummary;
	private AttachmentTask attachmentTask = null;

	private SpeechService syncService = null;
	/**
	 * Set from the is_speak extra so that setupWebView starts speech once for the starting page;
	 * it is cleared after that.
	 */
	private boolean isSpeak = false;
	/**
	 * True while the speech service is reading this mail; stopSpeech, releaseSpeech and
	 * toggleSpeech all branch on it.
	 */
	private boolean speaking = false;
	
	/**
	 * Keeps the speech button in step with the speaking state.
	 */
	private SpeechButtonController actionController = new SpeechButtonController(this, null);
	
	@Override
	public void onSpeechStart(){}

	@Override
	public void onSpeechProgress(int currentPosition){}

	@Override
	public void onSpeechStatus(int percent, int remain){
		// Status codes 2 and 7 reset the speech button; the speaking flag itself is left unchanged
		// here.
		switch(percent){
		case 2:
		case 7:
			actionController.setSpeaking(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onTextRecognized(String text, boolean finished){
		// Dictated text is appended to the quick reply box of the current page; a null result is
		// ignored.
		if (text != null) {
			ReaderPageViews.getQuickReply(readerViews).append(text);
		}
	}
	
	/**
	 * Cancels and releases any running attachment task and drops the reference, so a second call
	 * finds null and does nothing.
	 */
	private void releaseAttachmentTask(){
		if(attachmentTask != null){
			attachmentTask.cancel();
			attachmentTask.release();
			attachmentTask = null;
		}
	}
	
	@Override
	public void onSpeakError(int percent){
		actionController.setSpeaking(false);
	}

	@Override
	public void onBufferProgress(int percent){}
	
	public void stopSpeech(){
		// Runs only while speech is active. The flag is cleared first so that repeated calls
		// return early.
		if(syncService != null && speaking){
			speaking = false;
			syncService.stop();
			actionController.setSpeaking(false);
		}
	}

	private void showSimDialog(){
		// Both buttons report to the same simDialogListener.
		new DialogBuilder(context).setTitle(context.getString(2131494001))
				.setIcon(2130837685)
				.setMessage(context.getString(2131494002))
				.setPositiveButton(context.getString(2131493286),simDialogListener)
				.setNegativeButton(context.getString(2131493290),simDialogListener)
				.create().show();
	}
	
	private void showUpgradeDialog(){
		new DialogBuilder(context).setTitle(context.getString(2131494001)).setIcon(
				2130837685).setMessage(
				context.getString(2131494002)).setPositiveButton(context.getString(2131494003),
				upgradeDialogListener).setNegativeButton(context.getString(2131494004),
				upgradeDialogListener).create().show();
	}
	
	public void releaseSpeech(){
		// Like stopSpeech, but it also releases the service and unregisters this activity. It is
		// skipped entirely when no speech is running.
		if(syncService != null && speaking){
			speaking = false;
			syncService.stop();
			syncService.release();
			syncService.removeListener((SpeechListener) this);
			actionController.setSpeaking(false);
		}
	}
	
	/**
	 * Starts a quiet download for each attachment of the current page that was never fetched or
	 * has failed, and leaves the others alone. It returns at once if the account may not download
	 * now or the page views are missing. It is synchronized on the activity, like
	 * clearPendingAttachments.
	 */
	private synchronized void downloadAllAttachments() {
		if(!DownloadChecker.canDownloadForAccount(this, MessageSummary.getAccountId(messageSummary))||readerViews == null || ReaderPageViews.getAttachmentView(readerViews) == null) {
			return;
		}
		
		int count = ReaderPageViews.getAttachmentView(readerViews).getAttachmentCount();
		for(int i = 0; i < count; i++) {
			AttachmentInfo attachment = ReaderPageViews.getAttachmentView(readerViews).getAttachmentByPos(i);
			if(attachment != null && (attachment.state == AttachmentInfo.STATE_NONE || attachment.state == AttachmentInfo.STATE_FAILED)) {
				AttachmentDownloader task = new AttachmentDownloader(this, attachment,progressObserver);
				task.downloadQuietly();
			}
		}
	}

	private synchronized void clearPendingAttachments() {
		if(pendingAttachments != null) {
			pendingAttachments.clear();
			pendingAttachments = null;
		}
	}

	private DialogInterface.OnClickListener simDialogListener = new SimDialogListener(this);
	
	/**
	 * Lists, by display name, the folders that FolderQuery returns for the current mail's account
	 * and folder. MoveFolderClickListener gets the same list, so the chosen index maps back to a
	 * FolderInfo. The dialog is kept in progressDialog.
	 */
	public void showFolderPicker() {
		List folders = dataManager.getTargetFolders(getContentResolver(), MessageSummary.getAccountId(messageSummary),
				MessageSummary.getFolderId(messageSummary));
		CharSequence[] entries = new CharSequence[folders.size()];
		for (int i = 0; i < folders.size(); i++) {
			entries[i] = ((FolderInfo) folders.get(i)).displayName;
		}
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitleRes(2131493265);
		builder.setItems(entries, new MoveFolderClickListener(this,folders));
		progressDialog = builder.create();
		progressDialog.show();
	}

	private DialogInterface.OnClickListener upgradeDialogListener = new UpgradeDialogListener(this);

	/**
	 * Loads the stored message with the given id. An id of -1 is rejected with a
	 * MessagingException before any lookup is made.
	 */
	private MailMessage findOriginalMessage(long accountId, long origMessageId) throws MessagingException
	{
		MailMessage origMessage = null;

		if(origMessageId != -1) {
			origMessage = MessageStore.loadMessage(this, accountId, origMessageId, false, false);
		} else {
			throw new MessagingException("Not found original message id");
		}

		return origMessage;
	}

	/**
	 * Reads the whole resource with one read sized by available(), so the result depends on
	 * available() reporting the full length. A null uri gives an empty string and an IOException
	 * gives null. A UTF-8 charset, in any letter case, goes through decodeUtf8 so that a cut-off
	 * last character is dropped.
	 */
	public static final String readStream(ContentResolver res, Uri uri, String charset){
		if(uri == null){
			return "";
		}
		InputStream is = null;
		String result = null;
		try {
			is = res.openInputStream(uri);
			int length = is.available();
			byte[] buf = new byte[length];
			is.read(buf);
			if (charset.toLowerCase(Locale.getDefault()).equals("utf-8")) {
				result = decodeUtf8(buf);
			} else {
				result = new String(buf, charset);
			}
		} catch (IOException e){
			if(is != null){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads at most max bytes. With max 5000 and 12000 bytes available the buffer holds 5000
	 * bytes; with 3000 available it holds 3000; max 0 means everything available. The bytes are
	 * decoded directly, so a character split at the limit is not trimmed here. A null uri or
	 * stream gives an empty string, and an IOException gives null.
	 */
	public static final String readStreamLimited(ContentResolver res, Uri uri, String charset, int max){
		if(uri == null){
			return "";
		}
		InputStream is = null;
		String resultStr = null;
		try {
			is = res.openInputStream(uri);
			if(is == null)return "";
			int length = is.available();
			if(max == 0 || length < max){
				max = length;
			}
			byte[] buf = new byte[max];
			is.read(buf);
			resultStr = new String(buf, charset);

		} catch (IOException e){
			if(is != null){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return resultStr;
	}
	
	/**
	 * Reads a part's content from the file path the provider stores in _data, rather than through
	 * a stream, and with no size limit. getFilePath returns an empty path on failure, which names
	 * no existing file, so the result is null. An empty charset falls back to the default, and a
	 * read error also gives null.
	 */
	private String readTextFile(Uri uri, String charset){
		if(uri == null) return null;
		String path = getFilePath(uri);
		File file = new File(path);
		if(!file.exists()) return null;
		String txtCharset = charset;
		if(TextUtils.isEmpty(txtCharset)){
			txtCharset = CharsetUtils.getDefaultCharset();
		}
		String erstr = null;
		try {
			erstr = FileUtils.readFileToString(file, txtCharset);
		} catch (IOException e) {
			
		}
		return erstr;
	}
	
	/**
	 * need true reads the whole stream and false caps it at 5000 bytes. loadBody passes
	 * isPop3Account here, so only POP3 accounts get plain bodies in full.
	 */
	private String readTextFromUri(Uri uri, String charset, boolean need){
		if(uri == null) return null;
		String readCharset = charset;
		if(TextUtils.isEmpty(readCharset)){
			readCharset = CharsetUtils.getDefaultCharset();
		}
		return need ? readStream(contentResolver, uri, readCharset)
				: readStreamLimited(contentResolver, uri, readCharset, 5000);
	}
	
	/**
	 * Decodes the bytes, encodes the result again and compares lengths to detect a truncated last
	 * character. Null input or any exception gives null.
	 */
	private static String decodeUtf8(byte[] buffer) {
        String retStr = null;
        if(buffer == null) {
            return retStr;
        }
        try{
            String tmpStr = new String(buffer, "UTF-8");
            byte[] tmpBytes = tmpStr.getBytes("UTF-8");
            if (buffer.length != tmpBytes.length) {
                // a character cut off at the end decodes to a 3-byte replacement; drop its leftover bytes
                int lossCount = 3 - (tmpBytes.length - buffer.length);

                byte actualBytes[] = new byte[buffer.length - lossCount];
                System.arraycopy(buffer, 0, actualBytes, 0, buffer.length - lossCount);
                retStr = new String(actualBytes, "UTF-8");
            } else {
                retStr = new String(buffer, "UTF-8");
            }
        }catch (Exception e) {
            logger.error(tag, e.getMessage());
            retStr = null;
        }
        return retStr;
    }

	private List parseAddressList(String addresses)
	{
		// The parsed addresses are copied, in parse order, into a list that can be changed.
		LocalAddress[] localAddresses = LocalAddress.parse(addresses);
		List addressList = new ArrayList(localAddresses.length);
		Collections.addAll(addressList, localAddresses);
		return addressList;
	}

	private void showDeleteConfirm(long position) {
		
		// Push and IMAP accounts get the alternative message text. The position is passed on to
		// DeleteConfirmListener, and the negative button has no listener, so it just closes the
		// dialog.
		String text = context.getString(2131493988);
        
        if(AccountUtils.isPushAccount(MessageSummary.getAccountId(messageSummary)) || AccountUtils.isImapAccount(MessageSummary.getAccountId(messageSummary))){
        	text = context.getString(2131493987);
        }
        
        new DialogBuilder(context)
				.setTitle(context.getString(2131493985))
				.setIcon(2130837685)
				.setMessage(text)
				.setPositiveButton(context.getString(2131493286),
						new DeleteConfirmListener(this, position))
				.setNegativeButton(context.getString(2131493290), null).create().show();
	}

	public void moveMessage(long toFolderId, int folderType) {
		// Queues a +M flag action for the server and requests a refresh, then moves the row
		// locally. The folderType parameter goes into the queued action, while the message list is
		// reopened with the activity's own folderType. A reader opened from attachment preview
		// goes back to the list; otherwise it finishes with a refresh broadcast.
		progressDialog = new DialogBuilder(context).setTitleRes(
				2131493073).setMessageRes(
				2131493074).create();
		progressDialog.show();
		long[] messageIds = new long[] { MessageSummary.getId(messageSummary) };
		MessageDao.queueFlagAction(contentResolver, messageIds,
				"+M", 1, false, toFolderId,
				folderType);

		MailService.getInstance(context).refresh((SyncCallback) null);
		// The target folder must exist, because its id and server name are what the local move
		// records.
		FolderInfo toFolder = FolderDao.getFolder(MessageSummary.getAccountId(messageSummary), toFolderId);
		MessageDao.moveMessages(this.context.getContentResolver(), MessageSummary.getAccountId(messageSummary), messageIds,
				toFolder.id, toFolder.serverName);
		progressDialog.dismiss();
		if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("att_prelook")) {
			ActivityLauncher.startMessageList(this, MessageSummary.getAccountId(messageSummary),
                    MessageSummary.getFolderId(messageSummary), this.folderType,
					false, false);
		} else {
			finishWithRefresh();
		}
	}

	/**
	 * Fills the account's draft with a reply to one address, marks it seen and saves it. It is
	 * sent at once only when the account is set to send immediately. A MessagingException while
	 * loading or saving ends the call without sending.
	 */
	private void updateReplyInfo(long accountId, LocalAddress replyToAddress,
			String subject, String content) {
		MailMessage replyMessage = null;
		try {
			replyMessage = MessageStore.loadDraft(this, accountId);
			Flags oldFlags = new Flags();
			oldFlags.add(Flag.SEEN);
			replyMessage.flags = oldFlags.toInt();
			replyMessage.fromFriendly = LocalAddress.toFriendly(replyMessage.from);
			replyMessage.to = replyToAddress.toString();
			replyMessage.toFriendly = replyToAddress.toFriendly();
			replyMessage.subject = subject;
			replyMessage.body = content;
			MessageStore.saveMessage(this, replyMessage, false);
		} catch (MessagingException e) {
			return;
		}
        
		if (AccountUtils.shouldSendNow(getContentResolver(), accountId)) {
			MailService.getInstance(this).sendMessage(null, accountId,
					replyMessage.id);
		}
	}

	public void deleteMessage(long accountId, boolean deleteFromServer) {
		doDelete(accountId, deleteFromServer);
	}

	/**
	 * Adds IMAGE_LOADED to the detail's flags, saves them and runs loadBody again on the calling
	 * thread with position -1. setupWebView unblocks network images only while that flag is
	 * present.
	 */
	public void markImageLoaded(ReaderPageViews views, MessageDetail msgInfo) {
		ReaderPageViews.getLoadImagesButton(views).setVisibility(View.GONE);
		ReaderPageViews.getLoadImagesBar(views).setVisibility(View.GONE);
		MessageDetail.getFlags(msgInfo).add(Flag.IMAGE_LOADED);
		MessageDao.updateFlags(this.contentResolver, MessageDetail.getUri(msgInfo),
                MessageDetail.getFlags(msgInfo).toInt(),true);

		loadBody(views, msgInfo,-1);
		Toast.makeText(this,
				resources.getString(2131493895),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the body parts from the detail's parts cursor and posts the result to the UI thread;
	 * onPageShown starts it on a worker thread. The cursor is rewound first because
	 * loadAttachments walks the same cursor. Nothing happens when the detail has no URI, and when
	 * there is no parts cursor only the loading view is posted.
	 */
	private void loadBody(final ReaderPageViews views, final MessageDetail msgInfo,final int position) {
		if (MessageDetail.getUri(msgInfo) == null) {
			return;
		}

		this.runOnUiThread(new ShowLoadingRunnable(this,views));
	
		if(MessageDetail.getPartsCursor(msgInfo) != null){
			MessageDetail.getPartsCursor(msgInfo).moveToPosition(-1);
			String text = null;
			String htmlText = null;
			while(MessageDetail.getPartsCursor(msgInfo).moveToNext()){
				long partId = MessageDetail.getPartsCursor(msgInfo)
						.getLong(MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("_id"));
				String charset = MessageDetail.getPartsCursor(msgInfo).getString(
						MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("charSet"));
				String mimeType = MessageDetail.getPartsCursor(msgInfo).getString(
						MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("mimeType"))
						.toLowerCase();
				long accountId = MessageDetail.getPartsCursor(msgInfo).getLong(
						MessageDetail.getPartsCursor(msgInfo)
                        .getColumnIndexOrThrow("account"));
				int partType = MessageDetail.getPartsCursor(msgInfo).getInt(
						MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("part_type"));

				// Part type 0 marks a body part. Each one found overwrites the body URI and size,
				// so the last body part of each kind wins.
				if (partType == 0) {
					Uri uriBodyPart = PartUris.partUri(accountId,
                            MessageDetail.getMessageId(msgInfo), partId);
					MessageDetail.setBodyUri(msgInfo, uriBodyPart);

					int partSize = MessageDetail.getPartsCursor(msgInfo).getInt(
							MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("size"));
					MessageDetail.setBodySize(msgInfo, partSize);

					System.currentTimeMillis();
					// text/html must be tested first because it also contains text/. HTML is read
					// in full from the stored file; other text goes through readTextFromUri.
					if (mimeType.contains("text/html")) {
						htmlText = readTextFile(uriBodyPart, charset);
					} else if (mimeType.contains("text/")) {
						text = readTextFromUri(uriBodyPart, charset, isPop3Account);
					}
					System.currentTimeMillis();
				}
			}
			
			String data = null;
			// A non-empty HTML body wins over plain text.
			if (!TextUtils.isEmpty(htmlText)) {
				data = htmlText;
				MessageDetail.setHtml(msgInfo, true);
				MessageDetail.setBody(msgInfo, data);
				this.runOnUiThread(new ShowHtmlBodyRunnable(this,data, views, msgInfo, position));
			} else {
				MessageDetail.setHtml(msgInfo, false);
				MessageDetail.setBody(msgInfo, text);
	
				if (!TextUtils.isEmpty(text)) {
					// Plain text is escaped and turned into HTML so the web view keeps line breaks
					// and runs of spaces: "a  b", a newline, then "c" becomes
					// <p>a&nbsp;&nbsp;b<br>c</p>. With no text, htmlText is passed on as read,
					// which may be null or empty.
					htmlText = TextUtils.htmlEncode(text).replace("\n", "<br>").trim()
							.replace(" ", "&nbsp;").trim();
					htmlText = "<p>" + htmlText + "</p>";
				}
				this.runOnUiThread(new ShowTextBodyRunnable(this,htmlText, views, msgInfo,
						position));
			}
		}
	}

	/**
	 * Rebuilds the To and Cc rows with one ContactButton per address, keeping the first child of
	 * each container. With receiver true at most 20 buttons are shown across both lists: 15 To and
	 * 12 Cc addresses give all 15 To buttons, 5 Cc buttons and a more button. Contact buttons send
	 * their clicks to onClick.
	 */
	public void loadContacts(ReaderPageViews views, MessageDetail msgInfo,
			boolean receiver) {
		ReaderPageViews.getToContainer(views).removeViewsInLayout(
				1,
                ReaderPageViews.getToContainer(views).getChildCount() - 1);
		ReaderPageViews.getCcContainer(views).removeViewsInLayout(
				1,
                ReaderPageViews.getCcContainer(views).getChildCount() - 1);

		int toSize = MessageDetail.getToList(msgInfo).size();
		int count = 0;
		for (int i = 0; i < toSize; i++) {
			ContactButton contacter = new ContactButton(this);
			contacter.setMailAddress((LocalAddress) MessageDetail.getToList(msgInfo).get(i));
			contacter.setOnClickListener(this);
			ReaderPageViews.getToContainer(views).addView(contacter, new FlowLayoutParams(3, 5));
			count++;
			// Once 20 To buttons exist, the Cc row is emptied and the method returns. The more
			// button is added only when there are more than 20 To addresses.
			if (receiver && count >= 20) {
				if (toSize != 20) {
					Button btn = createMoreButton(views, msgInfo);
					ReaderPageViews.getToContainer(views).addView(btn);
					ReaderPageViews.getCcContainer(views).removeViewsInLayout(
							1,
                            ReaderPageViews.getCcContainer(views).getChildCount() - 1);
				}
				return;
			}
		}

		int ccSize = MessageDetail.getCcList(msgInfo).size();
		for (int j = 0; j < ccSize; j++) {
			ContactButton contacter = new ContactButton(this);
			contacter.setMailAddress((LocalAddress) MessageDetail.getCcList(msgInfo).get(j));
			contacter.setOnClickListener(this);
			ReaderPageViews.getCcContainer(views).addView(contacter, new FlowLayoutParams(3, 5));
			count++;
			if (receiver && count >= 20) {
				// Here count is 20 and includes every To address. The more button is left out only
				// when the two lists add up to exactly 20.
				if (toSize + ccSize != 20) {
					Button btn = createMoreButton(views, msgInfo);
					ReaderPageViews.getCcContainer(views).addView(btn);
				}
				return;
			}
		}
	}


	/**
	 * Switches the header between collapsed and expanded based on the detail panel's current
	 * visibility. Collapsed shows the short date and an attachment icon when there are
	 * attachments; expanded shows To, Cc, the attachment list and the footer. The expanded state
	 * goes to the activity's messageInfo, and loadAttachments reads it back.
	 */
	public void toggleHeader(ReaderPageViews views, MessageSummary messageSummary) {
		if (ReaderPageViews.getDetailPanel(views).getVisibility() == View.VISIBLE) {
			ReaderPageViews.getToggleButton(views).setBackgroundResource(2130837765);
			ReaderPageViews.getToRow(views).setVisibility(View.GONE);
			ReaderPageViews.getDetailPanel(views).setVisibility(View.GONE);
			ReaderPageViews.getCcRow(views).setVisibility(View.GONE);
			ReaderPageViews.getAttachmentView(views).setVisibility(View.GONE);
			MessageDetail.setAttachmentsExpanded(messageInfo, false);
			ReaderPageViews.getShortDate(views).setVisibility(View.VISIBLE);
			if (ReaderPageViews.getAttachmentView(views).getAttachmentCount() > 0) {
				ReaderPageViews.getAttachmentIcon(views).setVisibility(View.VISIBLE);
			} else {
				ReaderPageViews.getAttachmentIcon(views).setVisibility(View.GONE);
			}
			ReaderPageViews.getAttachmentDivider(views).setVisibility(View.GONE);
			ReaderPageViews.getDetailFooter(views).setVisibility(View.GONE);
		} else {
			ReaderPageViews.getToggleButton(views).setBackgroundResource(2130837764);
			ReaderPageViews.getToRow(views).setVisibility(View.VISIBLE);
			ReaderPageViews.getDetailPanel(views).setVisibility(View.VISIBLE);
			// The Cc row and its divider are shown only when there is at least one Cc address.
			if (MessageDetail.getCcList(messageInfo).size() == 0) {
				ReaderPageViews.getCcRow(views).setVisibility(View.GONE);
				ReaderPageViews.getCcDivider(views).setVisibility(View.GONE);
			} else {
				ReaderPageViews.getCcRow(views).setVisibility(View.VISIBLE);
				ReaderPageViews.getCcDivider(views).setVisibility(View.VISIBLE);
			}
			ReaderPageViews.getAttachmentView(views).setVisibility(View.VISIBLE);
			ReaderPageViews.getShortDate(views).setVisibility(View.GONE);
			ReaderPageViews.getAttachmentIcon(views).setVisibility(View.GONE);
			ReaderPageViews.getDetailFooter(views).setVisibility(View.VISIBLE);
			if (ReaderPageViews.getAttachmentView(views).getAttachmentCount() > 0) {
				ReaderPageViews.getAttachmentDivider(views).setVisibility(View.VISIBLE);
				MessageDetail.setAttachmentsExpanded(messageInfo, true);
			}
		}
		ReaderPageViews.getContentView(views).postInvalidate();
	}

	
	/**
	 * Receives download progress. loadAttachments registers it with MailService for each cached
	 * attachment key, and onDestroy removes it for every cached attachment.
	 */
	private AttachmentProgressListener progressObserver = new AttachmentProgressListener(this, null);
	
	public RefreshCallback refreshCallback = new RefreshCallback(this,null);

	/**
	 * Supplies the target folders for showFolderPicker.
	 */
	FolderQuery dataManager = new FolderQuery(this);

	public static void openMessageInFolder(final Context ctx, final long accountId, long newMessageId)
	{
		// Opens the compose screen for the message in mode 4.
		ActivityLauncher.startCompose(ctx, accountId, newMessageId, 4, false );
	}

	public void onViewClicked(View view, MessageDetail msgInfo) {
			// The left attachment button opens the preview activity for the tagged part, and the
			// right button downloads it. Both buttons must carry their AttachmentInfo as the view
			// tag.
			switch (view.getId()) {
			case R.id.btnAttLeft: {
				AttachmentInfo attachment = (AttachmentInfo) view.getTag();

				Intent intent = new Intent(this, PeAttachmentPrelookActivity.class);
				intent.putExtra("part_id", attachment.partId);
				startActivity(intent);
				break;
			}
			case R.id.btnAttRight: {
				AttachmentInfo attachment = (AttachmentInfo) view.getTag();

				// A missing attachment needs only the general download check, and a never-fetched
				// or failed one needs the per-account check. Other states download without any
				// check.
				if(attachment.state == AttachmentInfo.STATE_MISSING) {
					if(!DownloadChecker.canDownload(this)) {
						break;
					}
				} else if(attachment.state == AttachmentInfo.STATE_NONE
						|| attachment.state == AttachmentInfo.STATE_FAILED) {
					if(!DownloadChecker.canDownloadForAccount(this, MessageSummary.getAccountId(messageSummary))) {
						break;
					}
				}
				
				String protocol=AccountUtils.getProtocol(attachment.accountId);
				// POP3 accounts fetch from their own source; every other protocol uses the default
				// one.
				attachment.source=PartUris.DEFAULT_SOURCE;
				if(TextUtils.equals(protocol, "pop3")){
					attachment.source=PartUris.POP3_SOURCE;
				}
				AttachmentDownloader task = new AttachmentDownloader(this, attachment,progressObserver);
				task.download();
				break;
			}
			default:
				break;
			}
	}

	
	/**
	 * Empties a non-empty quick reply box and shows a toast, returning whether text was thrown
	 * away. Reply, reply-all, forward and the back key call it before leaving the page.
	 */
	private boolean clearQuickReply() {
		if(readerViews != null && !TextUtils.isEmpty(ReaderPageViews.getQuickReply(readerViews).getText().toString())) {
			ReaderPageViews.getQuickReply(readerViews).setText("");
			Toast.makeText(this, 2131493331, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	/**
	 * Calls setDisplayZoomControls by reflection, so nothing is linked to it at compile time, and
	 * any failure is ignored. setupWebView uses it only from API 11 onwards.
	 */
	private void setZoomControls(final WebSettings webSettings,
			final boolean isShow) {
		try {
			WebSettings.class.getMethod("setDisplayZoomControls",
					new Class[] { boolean.class })
					.invoke(webSettings, isShow);
		} catch (Exception e) {
		}
	}

	/**
	 * Only an unseen message is updated. The flag is saved locally, MailTracker records the read,
	 * and SyncSeenRunnable syncs it on a new thread. A message already seen causes no work.
	 */
	private void markSeen(MessageDetail msgInfo) {
		if(! MessageDetail.getFlags(msgInfo).contains(Flag.SEEN) ) {
			MessageDetail.getFlags(msgInfo).add(Flag.SEEN);
			MessageDao.updateFlags(contentResolver, MessageDetail.getUri(msgInfo), MessageDetail.getFlags(msgInfo).toInt(),
					true);
			MailTracker.getInstance(this).recordRead(MessageDetail.getKey(msgInfo));
			new Thread(new SyncSeenRunnable(this, msgInfo)).start();
		}
	}

	private void showPromptDialog(MessageSummary messageSummary) {
		// Both answers go to listeners that receive the summary.
		new DialogBuilder(this).setIcon(2130837823).setTitleRes(2131493663).setDetailRes(2131493664)
				.setPositiveButtonRes(2131493620, new PromptPositiveListener(this, messageSummary))
				.setNegativeButtonRes(2131493621, new PromptNegativeListener(this, messageSummary)).create().show();
	}

	/**
	 * Configures the page's web view for a mail body and loads the data into it. Script, plugins
	 * and saved form data are turned off, and network images stay blocked until the message has
	 * IMAGE_LOADED.
	 */
	public void setupWebView(String data, final ReaderPageViews views,
			final MessageDetail msgInfo, final int position) {
		ExtendedWebView.enablePlatformNotifications();
        
		ReaderPageViews.getWebView(views).setVerticalScrollBarEnabled(true);
		ReaderPageViews.getWebView(views).setVerticalScrollbarOverlay(true);
        
		ReaderPageViews.getWebView(views).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		final WebSettings webSettings = ReaderPageViews.getWebView(views).getSettings();
        
		webSettings.setSupportZoom(true);
		webSettings.setLoadsImagesAutomatically(true);
        
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(false);
		webSettings.setPluginsEnabled(false);
		webSettings.setSaveFormData(false);
		webSettings.setUseDoubleTree(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLightTouchEnabled(true);
        webSettings.setBlockNetworkImage(!MessageDetail.getFlags(msgInfo).contains(Flag.IMAGE_LOADED));
        
        // From API 11 the on-screen zoom buttons are hidden through the public setter; older
        // versions swap in the WebView's private controller.
        if (Build.VERSION.SDK_INT >= 11)
        	setZoomControls(webSettings, false);
        else {
        	this.removeZoomControls(ReaderPageViews.getWebView(views));
        }
        

		// The load-images bar appears only if it is not already shown, the body contains an img
		// tag in any letter case, and images are not yet allowed.
		if(ReaderPageViews.getLoadImagesButton(views).getVisibility() == View.GONE) {
			if((data != null && data.toLowerCase().contains("<img")) 
					&& ! MessageDetail.getFlags(msgInfo).contains(Flag.IMAGE_LOADED) ) {
				ReaderPageViews.getLoadImagesBar(views)
                		.setVisibility(View.VISIBLE);
				ReaderPageViews.getLoadImagesButton(views)
						.setVisibility(View.VISIBLE);
			}
		}
		
		ReaderPageViews.getWebContainer(views).addView(ReaderPageViews
				.getWebView(views), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Loaded with an empty base URL and declared as UTF-8; a null body leaves the view empty.
		if(data != null) 
			ReaderPageViews.getWebView(views).loadDataWithBaseURL("",
					data, "text/html", "utf-8", "");

		ReaderPageViews.getWebView(views).setWebChromeClient(new ReaderChromeClient(this,views,
				msgInfo));
		// A reader opened with is_speak starts reading when the body of the current page is set
		// up, and does so only once.
		if (currentPosition == position && isSpeak) {
			toggleSpeech();
			isSpeak = false;
		}
	}

	private void openFromServer(boolean isReplyAll) {
		
		// Compose opens in mode 2 for the current message, and isReplyAll selects reply-all.
		ActivityLauncher.startCompose(context, MessageSummary.getAccountId(messageSummary), MessageDetail.getMessageId(messageInfo), 2, isReplyAll);
		
	}

	public void openCompose(ReaderPageViews views, MessageSummary messageSummary) {
		
		// Uses the account of the activity's current summary, not the messageSummary argument.
		ActivityLauncher.startNewMail(this, MessageSummary.getAccountId(this.messageSummary));
		
	}

	/**
	 * Builds the dialog title for a contact: the personal name, then the address on its own line
	 * unless the two are equal. With no personal name it is just the address, and a null address
	 * gives null.
	 */
	private static String addressLabel(LocalAddress address) {
	       if (address == null) {
	           return null;
	       }
	       else {
	           StringBuilder sb = new StringBuilder();
	           String personal = address.getPersonal();
	           final String address1 = address.getAddress();
	           if (personal != null) {
	               sb.append(personal);
	               if (!personal.equals(address1)) {
	                   sb.append(System.getProperty("line.separator"));
	                   sb.append(address1);
	               }
	           }
	           else {
	               sb.append(address1);
	           }
	           return sb.toString();
	       }
	   }


	private void doDelete(long accountId, boolean deleteFromServer) {
		// The id array is built from the first argument. A +D flag action is queued, a refresh is
		// requested and the rows are deleted locally, all with deleteFromServer. Navigation
		// afterwards matches moveMessage.
		long[] messageIds = new long[] { accountId };
		MessageDao.queueFlagAction(contentResolver,
				messageIds, "+D", 2,
				 deleteFromServer, -1, -1);
		MailService.getInstance(context).refresh((SyncCallback) null);
		MessageDao.deleteMessages(contentResolver, messageIds, deleteFromServer);

		if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("att_prelook")) {
			ActivityLauncher.startMessageList(this, MessageSummary.getAccountId(messageSummary),
                    MessageSummary.getFolderId(messageSummary),
                    folderType, false, false);
		} else {
			finishWithRefresh();
		}
	}

	/**
	 * Rebuilds the attachment list from the parts cursor, which is rewound first because loadBody
	 * walks it too. Part types 1 and 3 count as attachments.
	 */
	private void loadAttachments(ReaderPageViews views, MessageDetail msgInfo) {
		if (MessageDetail.getUri(msgInfo) == null) {
			return;
		}

		if(MessageDetail.getPartsCursor(msgInfo) == null) {
			return;
		}
		
		ReaderPageViews.getAttachmentView(views).clearAllAttachments();

		MessageDetail.getPartsCursor(msgInfo).moveToPosition(-1);
		
		while(MessageDetail.getPartsCursor(msgInfo).moveToNext()){
			
			long partId = MessageDetail.getPartsCursor(msgInfo)
					.getLong(MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("_id"));
			MessageDetail.getPartsCursor(msgInfo).getString(MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("fileName"));

			int partType = MessageDetail.getPartsCursor(msgInfo).getInt(MessageDetail.getPartsCursor(msgInfo).getColumnIndexOrThrow("part_type"));

			if(partType == 1 || partType == 3) {
				// An attachment already in AttachmentCache is reused and this screen registers
				// again for its progress, so a download started earlier keeps updating the list.
				// Otherwise the attachment is built from the current cursor row.
				AttachmentInfo attachment = AttachmentCache.getInstance(this).getAttachment(partId);

				if(attachment != null) {
					MailService.getInstance(this).addListener(attachment.key, progressObserver);
				}else{
					attachment = new AttachmentInfo(this.contentResolver, MessageDetail.getPartsCursor(msgInfo));
				}
				
				// Copies the server and folder identifiers the downloader needs onto the
				// attachment, overwriting any cached values.
				attachment.uidl = MessageDetail.getUidl(msgInfo);
				attachment.baseUidl = MessageDetail.getBaseUidl(msgInfo);
				attachment.folderId = MessageSummary.getFolderId(messageSummary);
				attachment.folderName = MessageSummary.getFolderName(messageSummary);

				ReaderPageViews.getAttachmentView(views).addAttachment(attachment);

			}
		}


		// Visibility follows the detail's expanded flag, which toggleHeader sets.
		if(MessageDetail.isAttachmentsExpanded(msgInfo)){
			ReaderPageViews.getAttachmentIcon(views).setVisibility(View.GONE);
			ReaderPageViews.getAttachmentView(views).setVisibility(View.VISIBLE);
		}else{
			ReaderPageViews.getAttachmentView(views).setVisibility(View.GONE);
			if(ReaderPageViews.getAttachmentView(views).getAttachmentCount() > 0) {
				ReaderPageViews.getAttachmentIcon(views).setVisibility(View.VISIBLE);
			} else {
				ReaderPageViews.getAttachmentIcon(views).setVisibility(View.GONE);
			}

		}
	}
    
	/**
	 * Sends the quick reply text. It returns silently when there is no network, the account is not
	 * usable or the box is empty. The message whose id ends the summary's URI is loaded, given
	 * only the SEEN flag and the typed body, saved and handed to MailService; a load or save
	 * failure shows a toast and stops. The summary is then flagged SEEN and ANSWERED and the
	 * reader finishes.
	 */
	public void sendQuickReply(ReaderPageViews views, MessageSummary messageSummary) {
		if(!CommonUtils.isNetworkAvailable(this.context)) {
			return;
		}
		
		// The action is recorded before the usability check, so it is counted even when that check
		// fails.
		MailTracker.getInstance(this).recordAction(MessageSummary.getAccountId(messageSummary));
        
		if(!AccountGuard.checkAccountUsable(MessageSummary.getAccountId(messageSummary), this)) {
			return;
		}
		
		String body = ReaderPageViews.getQuickReply(views)
				.getText().toString();
		if (!TextUtils.isEmpty(body)) {
			Toast.makeText(this, "\u6b63\u5728\u53d1\u9001\u90ae\u4ef6",
					Toast.LENGTH_SHORT).show();

			MailMessage replyMessage = null;
			try {
				replyMessage = findOriginalMessage(MessageSummary.getAccountId(messageSummary),
                        Long.valueOf(MessageSummary.getUri(messageSummary).getLastPathSegment()));
				Flags oldFlags = new Flags();
				oldFlags.add(Flag.SEEN);
				replyMessage.flags = oldFlags.toInt();
				replyMessage.body = body;
				replyMessage.fromFriendly = LocalAddress.toFriendly(replyMessage.from);
				replyMessage.toFriendly = LocalAddress.toFriendly(replyMessage.to);
				MessageStore.saveMessage(PeReaderActivity.this, replyMessage, false);
			} catch (MessagingException e) {
				Toast.makeText(PeReaderActivity.this, "\u5feb\u901f\u56de\u590d\u5931\u8d25\uff01",
						Toast.LENGTH_SHORT).show();
                
				return;
			}
			
			if (!MessageSummary.getFlags(messageSummary).contains(Flag.SEEN)) {
				MessageSummary.getFlags(messageSummary).add(Flag.SEEN);
				MessageDao.updateFlags(contentResolver,
                        MessageSummary.getUri(messageSummary), MessageSummary.getFlags(messageSummary)
								.toInt(),true);
			}
			if(! MessageSummary.getFlags(messageSummary).contains(Flag.ANSWERED)) {
				MessageSummary.getFlags(messageSummary).add(Flag.ANSWERED);
				MessageDao.updateFlags(contentResolver,
                        MessageSummary.getUri(messageSummary), MessageSummary.getFlags(messageSummary)
								.toInt(),false);
			}
			
			MailService.getInstance(this).sendMessage(
					new QuickReplySendCallback(
							this), MessageSummary
							.getAccountId(messageSummary), replyMessage.id);
			
			Statistics.onQuickReply();
			MobileAgent.onEvent(this, "fsyj");
			
			finishWithRefresh();
			
		}
		
	}
	
	/**
	 * Enters (true) or leaves (false) fullscreen by hiding or showing the bottom bar, top frame,
	 * page title bar and toolbar. The exit button is shown only while in fullscreen.
	 */
	public void toggleFullscreen(boolean isFullscreen) {
		if(isFullscreen)
			lastShowTime = System.currentTimeMillis();
		else
			lastHideTime = System.currentTimeMillis();
		
		// ignore toggles that follow the previous one within a second
		if(Math.abs(lastHideTime - lastShowTime) < 1000) {
			return;
		}
		
		if(isFullscreen) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
			bottomBar.setVisibility(View.GONE);
            topFrame.setVisibility(View.GONE);
            
			exitFullscreenButton.setVisibility(View.VISIBLE);
			
			// In fullscreen the title bar is removed from the web view's embedded slot; leaving
			// fullscreen puts it back.
			ReaderPageViews.getTitleBar(readerViews).setVisibility(View.GONE);
			if(showToolbar)ReaderPageViews.getToolbar(readerViews).setVisibility(View.GONE);
			
			ReaderPageViews.getWebView(readerViews).setEmbeddedTitleBarCompat(null);
		} else {
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			bottomBar.setVisibility(View.VISIBLE);
			topFrame.setVisibility(View.VISIBLE);
            
			exitFullscreenButton.setVisibility(View.GONE);
			
			if(readerViews != null) {
				ReaderPageViews.getTitleBar(readerViews).setVisibility(View.VISIBLE);
				if(showToolbar){
					ReaderPageViews
                            .getToolbar(readerViews).setVisibility(View.VISIBLE);
				}
				
				ReaderPageViews.getWebView(readerViews).setEmbeddedTitleBarCompat(
                        ReaderPageViews.getTitleBar(readerViews));
                
			}
		}
	}

	private MenuItemListener menuListener = new ReplyMenuListener(
			this);
	private ScrollListener scrollListener = new ReaderScrollListener(this);

	/**
	 * Builds the button shown after the first 20 recipients. The hidden count is To plus Cc minus
	 * 20, so 15 and 12 give 7, and it is passed to ShowMoreReceiversListener.
	 */
	private Button createMoreButton(ReaderPageViews views, MessageDetail msgInfo) {
		final int hiddenReceiverCount = (MessageDetail.getToList(msgInfo).size()) +
				(MessageDetail.getCcList(msgInfo).size()
                		) - 20;

		Button button = new Button(this);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setSingleLine(true);
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setFocusable(false);
		button.setFocusableInTouchMode(false);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setHeight(DisplayUtils.dpToPx(context, 24));
		button.setBackgroundResource(2130837653);
		button.setText("....");
		button.setOnClickListener(new ShowMoreReceiversListener(this,
				hiddenReceiverCount, views, msgInfo));

		return button;
	}

	/**
	 * One listener is shared by every toolbar button wired in bindViews.
	 */
	private View.OnClickListener clickListener = new ReaderClickListener(this);

    public void showPageEdgeToast(int action){
    	// On scroll idle the checks run in order: a list with a single message first, then the
    	// first page, then the last. The two edge toasts also need pageChangeHandled, which is set
    	// again afterwards.
    	if(action == ViewPager.SCROLL_STATE_IDLE){
    		if(totalCount == 1) {
    			Toast.makeText(context,
        				resources.getString(2131493932), Toast.LENGTH_SHORT).show(); 
    		}else if(pageChangeHandled && currentPosition <= 0) {
    			Toast.makeText(context,
        				resources.getString(2131493931), Toast.LENGTH_SHORT).show();
    		}else if(pageChangeHandled && currentPosition >= (totalCount - 1)) {
    			Toast.makeText(context,
        				resources.getString(2131493930), Toast.LENGTH_SHORT).show();
    		}
    		pageChangeHandled = true;
    	}
    }
    
	private ViewPager.OnPageChangeListener pageChangeListener = new ReaderPageChangeListener(this);

	/**
	 * Shows or hides the extra panel based on its current visibility and swaps the arrow image to
	 * match.
	 */
	public void toggleExtra(ReaderPageViews views, MessageSummary messageSummary) {
		if (ReaderPageViews.getExtraPanel(views).getVisibility() == View.VISIBLE) {
			ReaderPageViews.getExtraPanel(views).setVisibility(View.GONE);
			ReaderPageViews.getExtraArrow(views).setImageResource(2130838068);
		} else {
			ReaderPageViews.getExtraPanel(views).setVisibility(View.VISIBLE);
			ReaderPageViews.getExtraArrow(views).setImageResource(2130838066);
		}
	}

	public void setLoading(boolean isLoading) {
		// Starting begins the frame animation of the loading drawable; stopping swaps in a still
		// image, which ends the animation.
		if (isLoading) {
			loadingIcon.setImageResource(2130838111);
			AnimationDrawable animation = (AnimationDrawable) loadingIcon
					.getDrawable();
			animation.start();
		} else {
			loadingIcon.setImageResource(2130838109);
		}
	}

	/**
	 * Shows the position against the total with a 1-based index, so position 0 of 12 passes 1 and
	 * 12 to the format. The edge flag uses the field currentPosition, not the argument. In a list
	 * with a folder and more than one message it is true only on the first or last page.
	 */
	public void updatePageInfo(int currentPosition){
		if(folderId != -1L
				&& (totalCount > 1)) {
			if(this.currentPosition == 0 || this.currentPosition == (totalCount - 1)) {
				pageChangeHandled = true;
			} else {
				pageChangeHandled = false;
			}
		} else {
			pageChangeHandled = true;
		}
		pageInfoLayout.setVisibility(View.VISIBLE);
		String pageInfo = String.format(resources.getString(2131493363), currentPosition + 1, totalCount );
		pageInfoText.setText(pageInfo);
	}

	/**
	 * Flips the star in the database, and updates the button and summary only if a row changed.
	 * The +P or -P server action is then queued from the summary's resulting state, and a refresh
	 * is requested either way.
	 */
	public void toggleStar(ReaderPageViews views, MessageSummary messageSummary) {
		if (MessageSummary.getStar(messageSummary) == 1) {
			int rows = MessageDao.setStarred(
                    	contentResolver, MessageSummary.getId(messageSummary), false);
			if (rows > 0) {
				ReaderPageViews.getStarButton(views).setBackgroundResource(2130837925);
				MessageSummary.setStar(messageSummary, 0);
			}
		} else {
			int rows = MessageDao.setStarred(
                    	contentResolver, MessageSummary.getId(messageSummary), true);
			if (rows > 0) {
				ReaderPageViews.getStarButton(views).setBackgroundResource(2130837924);
				MessageSummary.setStar(messageSummary, 1);
			}
		}

		String s = "";
		if (MessageSummary.getStar(messageSummary) == 1)
			s = "+P";
		else
			s = "-P";

		long[] messageIds = new long[] { MessageSummary
				.getId(messageSummary) };

		MessageDao.queueFlagAction(PeApplication.appContext.getContentResolver(), messageIds,
				s, 3, true, -1, -1);
		MailService.getInstance(context).refresh((SyncCallback) null);
	}
	
	/**
	 * The button is first set to the opposite of the current state. Stop or start then follows
	 * from speaking as it was before the change.
	 */
	public void toggleSpeech() {
		actionController.setSpeaking(!speaking);
		if (speaking) {
			stopSpeech();
		} else {
			startSpeech();
		}
	}

	/**
	 * Speaks the plain text of the current body. When there is nothing to read, the flag and
	 * button are reset and a toast is shown.
	 */
	private void startSpeech() {
		String content = getSpeechText();
		if (!TextUtils.isEmpty(content)) {
			speaking = true;
			syncService.addListener((SpeechListener) this);
			syncService.speak(content, true);
		} else {
			speaking = false;
			actionController.setSpeaking(false);
			CommonUtils.showToast(context, context.getString(2131493981));
		}
	}

	/**
	 * Fills in subject, star, sender, dates, importance icon and quick reply hint for one page. A
	 * blank subject is replaced, both in the view and in the summary, by a fixed resource string.
	 * The star state comes from the database rather than the summary, and the star button is shown
	 * only in folder types that allow stars.
	 */
	private void bindHeader(ReaderPageViews views, MessageSummary messageSummary) {
		final boolean isImportant = MessageSummary.getFlags(messageSummary).contains(Flag.IMPORTANCE);
		
		if (!TextUtils.isEmpty(MessageSummary.getSubject(messageSummary))) {
			ReaderPageViews.getSubject(views).setText(
					MessageSummary.getSubject(messageSummary)
                    		.replace("\r", ""));
		} else {
			ReaderPageViews.getSubject(views).setText(
					2131493273);
			MessageSummary.setSubject(messageSummary, resources
                    	.getString(2131493273));
		}

		if (MessageDao.isStarred(contentResolver, MessageSummary
				.getId(messageSummary))) {
			ReaderPageViews.getStarButton(views).setBackgroundResource(2130837924);
		} else {
			ReaderPageViews.getStarButton(views).setBackgroundResource(2130837925);
		}
		if (FolderTypes.canStar(folderType)) {
			ReaderPageViews.getStarButton(views).setVisibility(View.VISIBLE);
		} else {
			ReaderPageViews.getStarButton(views).setVisibility(View.GONE);
		}
		
		if(MessageSummary.getFrom(messageSummary) != null){
			ReaderPageViews.getSender(views).setMailAddress(MessageSummary.getFrom(messageSummary));
		}else{
			ReaderPageViews.getSender(views).setVisibility(View.GONE);
		}

		bindDate(views, messageSummary);
		
		if(isImportant){
			ReaderPageViews.getImportantIcon(views).setVisibility(View.VISIBLE);
		}else{
			ReaderPageViews.getImportantIcon(views).setVisibility(View.GONE);
		}
		
		if(MessageSummary.getFrom(messageSummary) != null){
			// Resolving the name also stores it on the sender address, so later lookups skip the
			// contact cache.
			ReaderPageViews.getQuickReply(views).setHint(
					"快速回复给："+resolveDisplayName(MessageSummary.getFrom(messageSummary)));
		}

	}

	/**
	 * HTML bodies are reduced to plain text, and plain bodies lose carriage returns and outer
	 * whitespace. The result is null when no page is loaded or the body is blank.
	 */
	private String getSpeechText() {
		String result = null;
		if (messageInfo == null)
			return result;
		String content = MessageDetail.getBody(messageInfo);
		if (content != null && content.trim().length() > 0) {
			if (MessageDetail.isHtml(messageInfo)) {
				result = HtmlUtils.toPlainText(content);
			} else {
				result = content.replace("\r", "").trim();
			}
		}
		return result;
	}

	/**
	 * The full date line is built from year, month, day, weekday and time. The short date shows
	 * only the time when the year and the day of month match today; it shows month and day for
	 * another day this year, and year, month and day otherwise.
	 */
	private void bindDate(ReaderPageViews views, MessageSummary messageSummary) {
		final int year = DateParts.getYear(MessageSummary.getDate(messageSummary));
		final int month = DateParts.getMonth(MessageSummary.getDate(messageSummary));
		final int day = DateParts.getDay(MessageSummary.getDate(messageSummary));
		String titleDate = String.format(
				getString(2131493358), year, month,
				day, DisplayUtils.formatWeekday(MessageSummary
                		.getDate(messageSummary)), DisplayUtils.formatTime(context,MessageSummary.getDate(messageSummary)));
		ReaderPageViews.getDate(views).setText(titleDate);
		String mailDate = DisplayUtils.formatTime(context,MessageSummary.getDate(
                		messageSummary));
		ReaderPageViews.getShortDate(views).setText(mailDate);
		int curYear, curDay;
		Calendar cal = Calendar.getInstance();
		curYear = cal.get(Calendar.YEAR);
		curDay = cal.get(Calendar.DATE);
		if (year != curYear) {
			String shortDate = String.format(
					getString(2131493359),
					year, month, day);

			ReaderPageViews.getShortDate(views).setText(shortDate);
		} else if (curDay != day) {
			String shortDate = String.format(
					getString(2131493360),
					month, day);
			ReaderPageViews.getShortDate(views).setText(shortDate);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = this.getCurrentFocus();
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void replyAction() {
            
		// Reply needs a usable account, and quick reply text is thrown away before compose opens.
		if(!AccountGuard.checkAccountUsable(MessageSummary.getAccountId(messageSummary), this)) {
			return;
		}
		
		clearQuickReply();
		openFromServer(false);
		MailTracker.getInstance(this).recordAction(MessageSummary.getAccountId(messageSummary));
		
	}

	public void replyAllAction() {
		
		// Unlike replyAction, no action is recorded with MailTracker here.
		if(!AccountGuard.checkAccountUsable(MessageSummary.getAccountId(messageSummary), this)) {
			return;
		}
		
		clearQuickReply();
		
		openFromServer(true);
	}

	public void checkAndOpen() {
		// Compose opens in mode 4 when the feature check passes for this message; otherwise the
		// SIM dialog is shown.
		if(FeatureChecker.isSupported(this, MessageSummary.getAccountId(messageSummary), MessageSummary.getId(messageSummary))) {
			openMessageInFolder(this, MessageSummary.getAccountId(messageSummary), MessageSummary.getId(messageSummary));
		} else {
			showSimDialog();
		}
	}

	public void forwardAction() {
		if(!AccountGuard.checkAccountUsable(MessageSummary.getAccountId(messageSummary), this)) {
			return;
		}
		
		clearQuickReply();
		
		// Forwarding goes through checkReadState, which may show the upgrade dialog instead of
		// opening compose.
		checkReadState();
		MailTracker.getInstance(this).recordAction(MessageSummary.getAccountId(messageSummary));
	}

	private void setupWindow() {
		// The no-title feature must be requested before setContentView, because the platform
		// throws if it is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903144);
	}

	/**
	 * Stores the context helpers, reads the intent extras and prepares the speech service, then
	 * runs the query and finds the starting position. The extras are folder, sort order, folder
	 * type (default 1), message id, account (default 0) and source screen. This must run before
	 * bindViews, which needs the cursor and the position.
	 */
	private void initFromIntent(Bundle savedInstanceState) {
		attachmentItems = new ArrayList();
		context = this;
		handler = new Handler();
		contentResolver = getContentResolver();
		resources = getResources();
		intent = getIntent();
		
		layoutInflater = LayoutInflater.from(this);
		
		isSpeak = intent.getBooleanExtra("is_speak", false);
		speaking = false;
		
		syncService = SpeechService.getInstance();
		syncService.init(context);
		
		attachmentHelper = new AttachmentHelper(context);
		

		folderId = intent.getLongExtra("folder_id", -1L);
		sortType=intent.getStringExtra("message_sort_type");
		folderType=intent.getIntExtra("folder_type", 1);
		messageId=intent.getLongExtra("message_id", -1L);
		accountId=intent.getLongExtra("account_id", 0);
		comeFrom=intent.getStringExtra("come_from");
		isPop3Account=AccountUtils.isPop3Account(contentResolver, accountId);
		
		initPosition();
	}
	

	/**
	 * Scans the cursor for the row whose _id equals messageId. If none matches, currentPosition
	 * keeps its previous value, which is 0 on a fresh start. The cursor is left on the matched row
	 * or past the last one.
	 */
	private void initPosition() {
		queryCursor();
		
		totalCount = cursor.getCount();
		
		while (cursor.moveToNext()) {
			
			long curId=cursor.getLong(cursor.getColumnIndex("_id"));
			
			if (curId==messageId) {
				currentPosition = cursor.getPosition();
				break;
			}
			
		}
		
	}

	/**
	 * Chooses the message query. From contacts it uses only the contact selection. With no account
	 * (id 0 or below) it takes all messages: starred ones for folder type 17, otherwise those in
	 * folders of this type. With an account it takes the account's starred messages for type 17,
	 * otherwise the folder's messages limited to the account. Any contact_selection is appended
	 * with AND to the other queries, and the sort order comes from the intent.
	 */
	private void queryCursor() {
		String contactSelection = intent.getStringExtra("contact_selection");
		String searchedCondition;
		if(contactSelection == null) {
			searchedCondition = "";
		}else {
			searchedCondition = " AND " + contactSelection;
		}
		
		String[] projection=new String[]{
				"_id",
				"account",
				"fromAddress",
				"fromName",
				"toAddress",
				"ccAddress",
				"bccAddress",
				"flags",
				"subject",
				"uidl",
				"date",
				"star",
				"totalSize",
				"baseUidl",
				"folder"
		};
		
		if(!TextUtils.isEmpty(comeFrom)
				 && comeFrom.equals("contact")) {
			cursor = contentResolver.query(MessageUris.allMessages(),
					projection,contactSelection,
                    null,
					sortType);
		} else if (accountId <= 0) {
			if (folderType == 17) {
                cursor = contentResolver.query(MessageUris.allMessages(), projection,
						"star =? " + searchedCondition,new String[]{String.valueOf(1)},sortType);
			}else{
				String whereString = "folder in (select _id from folders where type = " + folderType + ") "  + searchedCondition;
				cursor = contentResolver.query(MessageUris.allMessages(),
						projection,whereString,
                        null,
						sortType);
			}
		} else {
			String whereString = "account = " + accountId + searchedCondition;
			if (folderType == 17) {
				cursor = contentResolver.query( MessageUris.accountMessages(
						accountId), projection,
						"star =? " + searchedCondition, new String[]{String.valueOf(1)},sortType);
			}else{
				cursor = contentResolver.query(
						MessageUris.folderMessages(folderId), projection, whereString, null, sortType);
				
			}
		}
	}
	
	/**
	 * Looks up the views, builds the pager over the message cursor at currentPosition, builds the
	 * popup menu and points the toolbar buttons at one shared click listener. The remove button is
	 * shown only for folder type 3, taken from the intent or from the message's own folder.
	 */
	private void bindViews(){
		topFrame = (FrameLayout) findViewById(R.id.topFrame);
		
		exitFullscreenButton = (Button) findViewById(R.id.btnExitFullscreen);
		backButton = (Button) findViewById(R.id.btnBack);
		pageInfoText = (TextView) findViewById(R.id.mail_page_info_text);
		pageInfoLayout = (LinearLayout) findViewById(R.id.mail_page_info);
		prevButton = (Button) findViewById(R.id.btnPrevMail);
		nextButton = (Button) findViewById(R.id.btnNextMail);
		replyLayout = (LinearLayout) findViewById(R.id.footerReply);
		downloadButtonLayout = (LinearLayout) findViewById(R.id.footerDownloadButton);
		cancelLayout = (LinearLayout) findViewById(R.id.footerCancel);
		headerText = (TextView) findViewById(R.id.footerHeaderText);
		previewLayout = (LinearLayout) findViewById(R.id.footerPreview);
		bottomBar = (LinearLayout) findViewById(R.id.btnBar);
		
		removeLayout = (LinearLayout) findViewById(R.id.footerRemove);
		shareLayout = (LinearLayout) findViewById(R.id.footerShare);
		
		loadingIcon = (ImageView) findViewById(R.id.ivSwitchLoading);

		pager = (ViewPager) findViewById(R.id.mailPager);
		pager.setPageMargin(1);
		pager.setPageMarginDrawable(2130837921);
		pagerAdapter = new ReaderPagerAdapter(this, cursor, this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// Depends on initPosition having set currentPosition, so the pager opens on the requested
		// mail.
		pager.setCurrentItem(currentPosition);
		popupMenu = createMenu(this, menuListener, 26);

		removeLayout.setVisibility(View.GONE);
		if(folderType == 3
				|| MessageDao.getFolderType(messageId) == 3) {
			removeLayout.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(clickListener);

		replyLayout.setOnClickListener(clickListener);
		downloadButtonLayout.setOnClickListener(clickListener);
		previewLayout.setOnClickListener(clickListener);
		cancelLayout.setOnClickListener(clickListener);

		removeLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		
		loadingIcon.setOnClickListener(clickListener);

		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		
		exitFullscreenButton.setOnClickListener(clickListener);
		
		updatePageInfo(currentPosition);
		
		configureLayout();
	}
	
	private void configureLayout(){
		// The toolbar is kept only for folder types 1 and 11. Share is hidden for types 17 and 4,
		// and type 12 gets its own footer header text.
		if(folderType != 1 
				&& folderType != 11){
			showToolbar=false;
		}
		
		if(folderType == 17
				|| folderType == 4){
			shareLayout.setVisibility(View.GONE);
		}
		
		if(folderType == 12) {
			headerText.setText(context.getString(2131493849));
		}
		
	}
	
	public void deleteAction() {
		// In folder type 12, deleting asks for confirmation. Elsewhere the mail is moved to the
		// account's folder of type 12 and a toast is shown after moveMessage has finished the
		// activity or started the list.
		if(folderType==12){
			showDeleteConfirm(MessageSummary
            		.getId(messageSummary));
		}else{
			long trashId=FolderDao.getFolderIdByType(getContentResolver(), MessageSummary.getAccountId(messageSummary), 12);
			moveMessage(trashId, 12);
			
			Toast.makeText(context, "邮件已删除", Toast.LENGTH_SHORT).show();
		}
	}
	
	private Dialog createUpgradeDialog() {
        Dialog dialog = null;
        DialogBuilder builder = new DialogBuilder(this).setTitleRes(
                2131493284).setIcon(
                2130837823).setMessage(
                "请点击是进行升级，点击否取消本次操作?").setPositiveButtonRes(2131493684,
                new UpgradeConfirmListener(this)).setNegativeButtonRes(2131493368,
                new UpgradeCancelListener(this));
        dialog = builder.create();
        return dialog;
    }

    private Dialog createSimDialog() {
        Dialog dialog = null;
        DialogBuilder builder = new DialogBuilder(this).setTitleRes(
                2131493284).setIcon(
                2130837823).setMessage(
                "请您插入中国移动SIM卡后再升级!").setPositiveButtonRes(2131493684,
                new SimDialogOkListener(this));
        dialog = builder.create();
        return dialog;
    }

    public void sendNewMail() {
		
		ActivityLauncher.startNewMailTo(this, "");
		
	}

	/**
	 * Progress dialog for id 11; the user can neither cancel it nor dismiss it by touching
	 * outside.
	 */
	private Dialog createProgressDialog() {
		CustomDialog dialog = new DialogBuilder(this).setTitleRes(2131493882)
				.setMessageRes(2131493881).setIcon(2130837822).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * Decides whether forwarding may open. Mobile accounts check the feature only when the client
	 * is adapted, partner accounts always check, and other accounts open directly. A failed check
	 * shows the upgrade dialog.
	 */
	private void checkReadState() {

		long accountId = MessageSummary.getAccountId(messageSummary);
		long messageId = MessageSummary.getId(messageSummary);
		
		if(AccountUtils.isMobileAccount(accountId)){
			boolean adaptedVersion=AccountSettings.isClientAdapted(contentResolver, -1);
			
			if(adaptedVersion){
				if (FeatureChecker.isSupported(this, accountId, messageId)) {
					openMessageDetail();
				} else {
					showUpgradeDialog();
				}
			}else{
				openMessageDetail();
			}
		}else if(AccountUtils.isPartnerAccount(accountId)){
			if (FeatureChecker.isSupported(this, accountId, messageId)) {
				openMessageDetail();
			} else {
				showUpgradeDialog();
			}
		}else{
			openMessageDetail();
		}
	}

	private void openMessageDetail(){
		// Compose opens in mode 1 for the current message.
		ActivityLauncher.startCompose(context, MessageSummary.getAccountId(messageSummary), MessageDetail.getMessageId(messageInfo), 1, false);
	}
	
	public void finishWithRefresh() {
		// Broadcasts refresh_mail_list so list screens can reload, then finishes.
		Intent intent = new Intent();
		intent.setAction("refresh_mail_list");
		sendBroadcast(intent);
		finish();
	}

	/*
	 * pop-menu
	 */
	public ReaderPopupMenu createMenu(Context context,
			MenuItemListener menuListener, int templateType) {
		// Template 26 adds items 27 and 28; any other template gives a menu with no items. Styling
		// is applied both before and after build, with the text size set last.
		ReaderPopupMenu menu = new ReaderPopupMenu(context);
		switch (templateType) {

		case 26: {
			menu
					.addItem(27, -1,
							resources.getString(2131493838));
			menu.addItem(28, -1,
					resources.getString(2131493839));
			break;
		}
		default:
			break;
		}

		menu.setTextColor(-16777216);
		menu.setOnItemClickListener(menuListener);
		menu.setStrokeWidths(0, 0, 0, 0);
		menu.setPaddings(10, 30, 10, 30);
		menu.setSpacing(-1, -1);
		menu.build();
		menu.setTextSize(14);
		return menu;
	}

	/**
	 * Replaces the WebView's private mZoomButtonsController field with a new controller whose zoom
	 * controls are hidden. Any reflection failure is logged and the view is left as it was.
	 */
	public void removeZoomControls(final View wv) {
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(wv);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(wv, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            logger.error(tag, "setZoomControlGone Exception: " + ex.getLocalizedMessage());
        }
    }
	
	/**
	 * Returns the _data column of the first row for uri. It returns an empty string when there is
	 * no row or when the query fails or gives a null cursor, since the catch swallows that. The
	 * cursor is closed in every case.
	 */
	public String getFilePath(Uri uri) {
        Cursor cursor = null;
        try {
           cursor = getContentResolver().query(uri,  null, null, null, null);
           if (cursor.moveToNext()) {
                return  cursor.getString(cursor.getColumnIndexOrThrow("_data"));
           }
      } catch (Exception e) {
      } finally {
           if (cursor != null)
                cursor.close();
      }
      return  "";
	}
	
	
	/**
	 * When the address has no personal name, one is looked up in the contact cache; if that is
	 * null or blank, it comes from CharsetUtils based on the friendly form. The name is stored on
	 * the address, so the lookup runs only once per address object.
	 */
	public String resolveDisplayName(LocalAddress address) {
		if(address.getPersonal() == null){
			String personal=ContactCache.getInstance().findName(address.getAddress());
			if(personal == null||"".equals(personal.trim())) {
				personal = CharsetUtils.getDisplayName((address.toFriendly()), PeApplication.appContext);
			}
			address.setPersonal(personal);
		}
		return address.toFriendly();
	}

	@Override
	public void onRecognitionError(int i) {
	}

	@Override
	public void onRecognitionStart() {
	}

	@Override
	public void onRecognitionEnd() {
	}
	
	/**
	 * Watches vertical swipes before passing the event on. An upward swipe past the paging slop
	 * enters fullscreen if it is more vertical than horizontal, the body is scrolled below the
	 * header but not to its end, and the title bar is visible. A downward swipe with the body at
	 * the top and the title bar hidden leaves fullscreen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchDownX = ev.getX();
			this.touchDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float deltaX = ev.getX() - touchDownX;
			float deltaY = ev.getY() - touchDownY;
			float mMinPageSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this));
			if(Math.abs(deltaY) > mMinPageSlop && Math.abs(deltaY) > Math.abs(deltaX)
					&& ev.getY() < this.touchDownY) {
				synchronized(lock) {
					// End test: scrollY plus the view height is compared with the content height
					// times the scale, so both sides are in screen pixels.
					if(this.readerViews != null && ReaderPageViews.getWebView(this.readerViews).getScrollY() > ReaderPageViews.getHeaderView(this.readerViews).getHeight() 
							&& ((ReaderPageViews.getWebView(this.readerViews).getScrollY() + ReaderPageViews.getWebView(this.readerViews).getHeight())
                            		< (ReaderPageViews.getWebView(this.readerViews).getContentHeight() * ReaderPageViews.getWebView(this.readerViews).getScale()))
							&& ReaderPageViews.getTitleBar(this.readerViews).getVisibility() == View.VISIBLE) {
						
						toggleFullscreen(true);
					}
				}
			}
			
			if(Math.abs(deltaY) > mMinPageSlop && Math.abs(deltaY) > Math.abs(deltaX)
					&& this.touchDownY < ev.getY()) {
				synchronized(lock) {
					if(this.readerViews != null && ReaderPageViews.getWebView(this.readerViews).getScrollY() == 0 && ReaderPageViews.getTitleBar(this.readerViews).getVisibility() == View.GONE) {
						
						toggleFullscreen(false);
					}
				}
			}
			break;
		}
		default:
			break;
		}

		// Any exception from normal dispatch is swallowed, and the event is then reported as not
		// handled.
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch(Exception e) {
		}
		return result;
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	      
	}

	@Override
	public void onClick(View v) {
		// loadContacts registers this listener on ContactButtons, and the cast relies on that.
		// Shows the contact's options in a dialog titled by addressLabel.
		ContactButton contactButton = (ContactButton) v;
        final LocalAddress mailAddress = contactButton.getMailAddress();
        final Contact contact = contactButton.getContact();
        dialog = new DialogBuilder(this).setTitle(addressLabel(mailAddress)).setItems(contactButton.getNoRemoveItems(), new ContactItemClickListener(this,contactButton, contact,mailAddress)).create();
        dialog.show();
	}
	
	/** The pager shows the page of a message: it becomes the current one, its header and body are loaded. */
	@Override
	public void onPageShown(final ReaderPageViews views, MessageSummary summary, final MessageDetail detail,
			final int position) {
		// Swapped under lock so that dispatchTouchEvent never sees one page's views with another
		// page's data.
		synchronized (lock) {
			readerViews = views;
			messageSummary = summary;
			messageInfo = detail;
		}
		bindHeader(views, summary);
		loadContacts(views, detail, true);
		loadAttachments(views, detail);
		markSeen(detail);
		// The body is read off the UI thread, and loadBody posts its results back with
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				loadBody(views, detail, position);
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: window features come before content, and the intent and cursor must be
		// ready before the pager is built.
		super.onCreate(savedInstanceState);
		setupWindow();
		initFromIntent(savedInstanceState);
		bindViews();
		Statistics.onReaderOpen();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog ids 5, 6, 7 and 11 are built here; any other id goes to the base class.
		switch (id) {
		case 5:
			dialog = new DialogBuilder(this).setTitleRes(2131493305)
					.setIcon(2130837685)
					.setDetailRes(2131493417)
					.setNegativeButtonRes(2131493286, null).create();
			break;
			
		case 6: {
			dialog = createSimDialog();
			break;
		}
        case 7:{
			dialog = createUpgradeDialog();
			break;
		}
		case 11: {
			dialog = createProgressDialog();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Stops speech and attachment work, unregisters progress for every cached attachment,
		// releases the pager adapter and closes the message cursor, all before the base class
		// runs.
		releaseSpeech();
		releaseAttachmentTask();
		if(progressObserver != null) {
			for(AttachmentInfo attachment : (ArrayList<AttachmentInfo>) AttachmentCache.getInstance(this).getAttachments()) {
				MailService.getInstance(this).removeListener(attachment.key, progressObserver);
			}
		}
		if(pagerAdapter != null) {
			pagerAdapter.release();
		}
		if(cursor != null) {
			cursor.close();
		}
		clearPendingAttachments();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back records the shown mail as read, throws away quick reply text and finishes with a
		// refresh broadcast. The key is still passed to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(messageInfo != null) {
				MailTracker.getInstance(this).recordRead(MessageDetail.getUri(messageInfo).toString());
			}
			clearQuickReply();
			finishWithRefresh();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
		// Runs the message query again on return. If the count has changed, the stored positions
		// no longer line up, so the reader closes.
		if((cursor != null && cursor.requery())) {
			int temp = cursor.getCount();
			if((totalCount != temp)){
				finish();
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the restored value replaces currentPosition only after
		// bindViews has already placed the pager from the cursor scan.
		currentPosition =savedInstanceState.getInt("current_mail_position");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Replaces the parts cursor of the shown mail with a fresh query and rebuilds its
		// attachment list, so attachment states match the database again.
		if(readerViews != null && messageInfo != null) {
			MessageDetail.getPartsCursor(messageInfo).close();
			MessageDetail.setPartsCursor(messageInfo,
					contentResolver.query(
							PartUris.partsUri(),
							null,
							"message='" + MessageDetail.getMessageId(messageInfo) + "'",
							null, null));
			loadAttachments(readerViews, messageInfo);
		}
		MobileAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current_mail_position", currentPosition);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Speech and attachment tasks stop when the screen is no longer visible. onDestroy repeats
		// these calls, and both return early when there is nothing left to release.
		releaseSpeech();
		releaseAttachmentTask();
		
	}
}
