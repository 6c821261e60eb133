/*
 * Shows one mail attachment as a row with an icon, name, size, progress bar, cancel button and
 * more button, and runs its download through the shared AttachmentService. bind reads the name,
 * whether the part can be downloaded and its sizes from the part's headers. It then finds the
 * child views and matches the buttons to any task keyed by account UUID and attachment id. After
 * that, clicks, refresh and the onDownload callbacks keep the buttons in step. EventBus
 * registration lasts from inflation to detach. The remaining helpers call a webmail endpoint,
 * parse its single-quoted JSON replies, resolve stored files and build tree nodes.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.attachment.AttachmentItem;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;
import cn.cj.pe.event.PickerDismissEvent;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.f.store.ApiException;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.sync.SyncListener;

import com.melteza.account.util.AccountSetup;
import com.melteza.filepicker.AttachmentNodeInfo;
import com.melteza.filepicker.AttachmentOperationDialog;
import com.melteza.filepicker.PreviewAttNode;
import com.melteza.filepicker.PreviewNodeType;
import com.melteza.http.HttpRequest2;
import com.melteza.skin.SkinManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.PasswordCrypto;
import com.melteza.util.StringUtils;
import com.melteza.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentView extends FrameLayout implements OnClickListener,
		OnLongClickListener {
	/**
	 * Handed to each DownloadTask2 this view creates or finds, so the task's callbacks reach
	 * whoever bound this row.
	 */
	private SyncListener listener;
	private AttachmentMarker callback;
	private LinearLayout layout;
	private ImageView icon;
	private AttachmentMarqueeTextView nameView;
	private TextView sizeView;
	ProgressBar progressBar;
	/**
	 * Holds the unfolded Content-Type header while bind parses names. It is then replaced by the
	 * view MIME type that onClick checks and that downloads carry.
	 */
	String contentDisposition;

	Button cancelButton;

	AttachmentPart attachment;
	Message2 mailItem;
	Account2 account;
	RelativeLayout moreButton;
	AttachmentOperationDialog filePicker;
	String fileName;
	Context context;

	/**
	 * Base endpoint for findAttachment; the session id stored by login is appended as the sid
	 * query parameter.
	 */
	final String mailUrl = "http://webmail.example/RmWeb/mail";
	/**
	 * Set by a successful login and read by findAttachment; it stays null until then.
	 */
	String cookie = null;
	String sessionId = null;
	/**
	 * Highest percent shown so far. onDownloadProgress drops any callback at or below it, so
	 * repeated or late events never move the bar backwards.
	 */
	private int downloadProgress;
	/**
	 * Declared size from the disposition header, shown once the file is cached.
	 */
	private int fileSize;
	/**
	 * Size shown while the file is not cached; bind scales it down when the part has no body.
	 */
	private int displaySize;

	String zipAttachFunc = "mbox:viewZipAttach";

	public AttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AttachmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AttachmentView(Context context) {
		super(context);
		this.context = context;
	}

	public void setCallback(AttachmentMarker callback) {
		this.callback = callback;
	}

	public AttachmentMarker getCallback() {
		return callback;
	}

	/**
	 * Must run after inflation, since it looks up child views. It returns whether the part counts
	 * as a real attachment: it must have a name and, if a disposition header exists, a disposition
	 * type of attachment.
	 */
	public final boolean bind(AttachmentPart attachment, Message2 mailItem,
			Account2 account, SyncListener listener) {
		this.attachment = attachment;
		contentDisposition = AttachmentNameUtils.unfold(attachment
				.getContentType());
		String disposition = AttachmentNameUtils.unfold(attachment
				.getDisposition());
		fileName = AttachmentNameUtils.getParameter(contentDisposition, "name");
		// Falls back to the disposition's filename when the content type has no name parameter.
		if (fileName == null)
			fileName = AttachmentNameUtils.getParameter(disposition, "filename");
		boolean downloadable = true;
		// With no name in either header, the row still shows a made-up name and reports the part
		// as not downloadable. For example, extension pdf gives noname.pdf.
		if (fileName == null) {
			String format = AttachmentNameUtils
					.getExtension(contentDisposition);
			fileName = "noname" + (format != null ? '.' + format : "");
			downloadable = false;
		}

		// A disposition type other than attachment, such as inline, also clears downloadable. With
		// no disposition header the flag is left as it is.
		if (disposition != null) {
			String dispositionType;
			dispositionType = AttachmentNameUtils.getParameter(disposition,
					null);
			if (!"attachment".equals(dispositionType))
				downloadable = false;
		}

		this.account = account;
		this.mailItem = mailItem;
		this.listener = listener;

		final String size = AttachmentNameUtils
				.getParameter(disposition, "size");
		if (size != null) {
			try {
				// A non-numeric size is ignored, which leaves both sizes at their earlier values
				// (0 on first bind).
				int s = Integer.parseInt(size);
				fileSize = displaySize = s;
				if (this.attachment != null) {

					// For example, a declared 1000 becomes (int) 730.77 = 730, while fileSize
					// keeps 1000.
					if (this.attachment.getBody() == null) {
						// Scale the encoded size down when no body is present
						displaySize = (int) (displaySize * 0.73077f);
					}

				}

			} catch (NumberFormatException e) {
			}
		}

		// From here on, contentDisposition holds the MIME type used for viewing and downloading.
		// It is derived from the part's type and the file name.
		contentDisposition = AttachmentNameUtils.getViewMimeType(
				attachment.getMimeType(), fileName);
		layout = (LinearLayout) findViewById(R.id.attachment_layout);
		icon = (ImageView) findViewById(R.id.attachment_icon);
		nameView = (AttachmentMarqueeTextView) findViewById(R.id.attachment_name);
		progressBar = (ProgressBar) findViewById(R.id.attachment_progressBar);
		SkinManager.getInstance().applyProgressSkin(progressBar);
		sizeView = (TextView) findViewById(R.id.attachment_size);
		cancelButton = (Button) findViewById(R.id.attachment_cancel_download);
		moreButton = (RelativeLayout) findViewById(R.id.attachment_more_btn);
		nameView.setText(fileName);
		icon.setImageDrawable(AttachmentUtils.getFileIcon(context, fileName));
		layout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Cached parts show the full declared size. Other parts show the scaled size and pick up
		// any running task's state.
		if (!isCached()) {
			sizeView.setText(AttachmentUtils.formatFileSize(displaySize));
			updateDownloadState();
		} else {
			sizeView.setText(AttachmentUtils.formatFileSize(fileSize));
		}
		return downloadable;
	}

	/**
	 * Looks up the service's task for this attachment. The Waitting and Downloading states switch
	 * to the cancel and progress controls; other states leave visibility untouched. The listener
	 * is re-attached in every case, so progress reaches the current binding after the row is
	 * rebound.
	 */
	private void updateDownloadState() {

		DownloadTask2 task = AttachmentService.instance.getTask(account.getUuid(),
				attachment.getId());
		if (task != null) {
			if (task.getState() == DownloadState.Waitting) {
				moreButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);

			}
			if (task.getState() == DownloadState.Downloading) {
				moreButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);

			}
			task.setListener(listener);
		}
	}

	/**
	 * True only when the part has a body and the attachment store reports a file for this account
	 * UUID, attachment id and file name. startDownload clears the body, so a part being downloaded
	 * counts as not cached.
	 */
	private boolean isCached() {
		return attachment != null
				&& attachment.getBody() != null
				&& attachment.getBody() != null
				&& AttachmentUtils.isAttachmentDownloaded(account.getUuid(),
						String.valueOf(attachment.getId()), fileName);
	}

	/**
	 * Does nothing when the service already has a task for this attachment, so repeated clicks
	 * create no second task.
	 */
	final void startDownload()
	{
		DownloadTask2 task = AttachmentService.instance.getTask(account.getUuid(),
				attachment.getId());
		if (task == null) {

			StatsCollector.getInstance().onEvent("attachment_in_mail");
			progressBar.setMax(100);
			progressBar.setProgress(0);

			// Callers make the progress bar visible before calling, so the label normally starts
			// as 0B/ followed by the total.
			if (progressBar.getVisibility() == View.VISIBLE) {
				sizeView.setText("0B/"
						+ AttachmentUtils.formatFileSize(displaySize));
			} else {
				sizeView.setText(AttachmentUtils.formatFileSize(displaySize));
			}
			task = new DownloadTask2(account, mailItem, attachment, fileName,
					contentDisposition, fileSize, listener, DownloadState.Waitting);
			// Clearing the body makes isCached false from here on, so clicks and refresh treat the
			// row as not cached. A failure here is only logged.
			try {
				attachment.setBody(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean returnvalue = AttachmentService.instance.startDownload(
					task, false);
			// If the service refuses the task, a toast is shown and the row goes back to its idle
			// controls.
			if (!returnvalue) {
				ToastUtil.prepare(getContext(), R.string.service_error2,
						Toast.LENGTH_LONG);
				ToastUtil.show();
				cancelButton.setVisibility(View.GONE);
				moreButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				sizeView.setText(AttachmentUtils.formatFileSize(displaySize));
			}
		}
	}

	/**
	 * Re-reads the task state for rows that are not cached. For example, a row rebound in the
	 * middle of a download shows its cancel and progress controls again.
	 */
	public final void refresh() {

		if (!isCached()) {
			updateDownloadState();
		}
	}

	/**
	 * Callbacks can arrive for any attachment, so only a matching id resets this row. An item that
	 * is not an AttachmentPart fails the cast and is ignored.
	 */
	public final void onDownloadCancelled(MailItem cancelMailItem) {
		try{
			final AttachmentPart att = (AttachmentPart) cancelMailItem;
			if (att.getId() == attachment.getId()) {
				cancelButton.setVisibility(View.GONE);
				moreButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				sizeView.setText(AttachmentUtils.formatFileSize(displaySize));
			}
		}catch(Exception e){
			
		}
	}

	public final void onDownloadProgress(MailItem mailItem, int progress) {
		try {
			final AttachmentPart att = (AttachmentPart) mailItem;

			// For example, a displaySize of 730 and a progress of 50 give a realsize of 365, shown
			// as 365 of 730 while the bar is visible.
			if (progress > downloadProgress
					&& att.getId() == attachment.getId()) {
				downloadProgress = progress;
				progressBar.setProgress(downloadProgress);

				int realsize = (displaySize * downloadProgress) / 100;

				if (progressBar.getVisibility() == View.VISIBLE) {
					sizeView.setText(AttachmentUtils.formatFileSize(realsize)
							+ "/" + AttachmentUtils.formatFileSize(displaySize));
				} else {
					sizeView.setText(AttachmentUtils.formatFileSize(displaySize));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A tap on the row opens a cached file only if its MIME type is in the viewable list and not
	 * in the non-viewable list; otherwise a toast says there is no viewer. For a file that is not
	 * cached, accounts of one mail domain get the operation dialog and all other accounts start a
	 * download directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attachment_layout:
			if (isCached()) {
				if (AttachmentNameUtils.mimeTypeMatches(contentDisposition,
						M9.viewableTypes)
						&& !AttachmentNameUtils.mimeTypeMatches(contentDisposition,
								M9.nonViewableTypes)) {
					StatsCollector.getInstance().onEvent("preview_attachment");
					AttachmentService.instance.openAttachment(account,
							attachment, fileName, contentDisposition);
				} else {
					ToastUtil.prepare(context,
							R.string.message_view_no_viewer, Toast.LENGTH_SHORT);
					ToastUtil.show();
				}
			} else {
				if (account.getEmail()
						.endsWith("139.com")) {
					showFilePicker(true);
				} else {
					com.b.a_2.a(context, "xzfj");
					com.b.a_2.a(context,
							"xzfj",
							account.getEmail());
					// Switching to the progress controls first makes startDownload show the 0B/
					// label.
					moreButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					startDownload();
				}
			}
			break;

		// Resets the row at once instead of waiting for onDownloadCancelled.
		case R.id.attachment_cancel_download:
			AttachmentService.instance.cancelTask(account.getUuid(),
					attachment.getId());

			cancelButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			sizeView.setText(AttachmentUtils.formatFileSize(displaySize));
			break;

		// For accounts of that one mail domain, the more button opens the dialog with a download
		// entry. For other accounts it opens the dialog without download when the file is cached,
		// and otherwise starts a download.
		case R.id.attachment_more_btn:
			if (account.getEmail()
					.endsWith("139.com")) {
				showFilePicker(true);
			} else {
				if (isCached()) {
					showFilePicker(false);
				} else {
					com.b.a_2.a(context, "xzfj");
					com.b.a_2.a(context,
							"xzfj",
							account.getEmail());
					moreButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					startDownload();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Forwarding is offered only for cached files. The dialog is kept in filePicker so a
	 * PickerDismissEvent can close it; a newer dialog replaces the reference to an older one.
	 */
	private void showFilePicker(boolean showDownload) {
		boolean showforward = isCached();
		filePicker = new AttachmentOperationDialog(context, fileName,
				showforward, showDownload);
		filePicker.setListener(new AttachmentActionListener(this, showforward));
		filePicker.show();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onFinishInflate, so a detached row no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, so the dialog
	 * can be dismissed directly.
	 */
	public void onEventMainThread(PickerDismissEvent event) {
		if (filePicker != null) {
			filePicker.dismiss();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Registration happens only for views inflated from XML; a view built in code never
		// receives PickerDismissEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public boolean onLongClick(View v) {
		boolean b = false;
		switch (v.getId()) {
		case R.id.download_btn:
			if (callback != null) {
				AttachmentMarker marker = callback;
			}
			b = true;
			break;
		}
		return b;
	}

	// Logs in and returns the session cookie, or null on failure
	String login(final String uID, final String uPass,
			final boolean authorized) {
		String result = null;
		try {
			if (!TextUtils.isEmpty(uID) && !TextUtils.isEmpty(uPass)) {
				String loginUrl = "http://webmail.example/RmWeb/mail?func=user:login";
				String xmlcontent = null;
				// Without prior authorization the password is encrypted and authType 1 is sent.
				// With it, the password is sent HTML-escaped under authType 0.
				if (!authorized) {
					xmlcontent = "<object>"
							+ "<string name='userId'>"
							+ TextUtils.htmlEncode(uID)
							+ "</string>"
							+ "<string name='password'>"
							+ PasswordCrypto.encrypt(uPass)
							+ "</string>"
							+ "<string name='authType'>1</string>"
							+ "<string name='passType'>0</string>"
							+ "<string name='attrs'></string>" + "</object>";
				} else {
					xmlcontent = "<object>"
							+ "<string name='userId'>"
							+ TextUtils.htmlEncode(uID)
							+ "</string>"
							+ "<string name='password'>"
							+ TextUtils.htmlEncode(uPass)
							+ "</string>"
							+ "<string name='authType'>0</string>"
							+ "<string name='passType'>0</string>"
							+ "<string name='attrs'></string>" + "</object>";
				}

				HttpRequest2 request = HttpRequest2.post(loginUrl);
				if (request != null) {
					request.readTimeout(15000).connectTimeout(15000);
				}
				StringBuffer filteredString = new StringBuffer("");
				if (StringUtils
						.isNotEmpty((CharSequence) (xmlcontent))) {
					filteredString = new StringBuffer(xmlcontent.length());
					// Keeps tab, newline, carriage return and the character ranges XML 1.0 allows,
					// dropping every other control character.
					for (int i = 0; i < xmlcontent.length(); i++) {
						char c = xmlcontent.charAt(i);
						if ((c == 0x9) || (c == 0xA) || (c == 0xD)
								|| ((c >= 0x20) && (c <= 0xD7FF))
								|| ((c >= 0xE000) && (c <= 0xFFFD))
								|| ((c >= 0x10000) && (c <= 0x10FFFF))) {
							filteredString.append(c);
						}
					}
				}
				// Removes any CDATA terminator from the filtered text before it is sent.
				String content = filteredString.toString()
						.replaceAll("]]>", "");
				String jsonString = request.contentType("application/xml")
						.send(content).body();
				String loginParam = "loginParam:" + xmlcontent;
				String loginResult = "loginResult:" + jsonString;
				JSONObject jsonObject = parseResponseObject(jsonString);
				// Success requires code S_OK and an object under var; only then are the cookie and
				// sid replaced.
				if (jsonObject != null) {
					cookie = request.getHeader("Set-Cookie");
					sessionId = jsonObject.optString("sid");
					result = cookie;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Asks the endpoint to list the attachments of the given mail id. Returns metadata for the
	 * first entry whose fileName equals attachmentName, or null when none matches or the call
	 * fails.
	 */
	AttachmentInfo findAttachment(String mailID, String attachmentName,
			String cookies) {

		AttachmentInfo info = null;
		try {
			String content = "<object>" + "<string name='mid'>"
					+ TextUtils.htmlEncode(String.valueOf(mailID))
					+ "</string>" + "</object>";

			String url = mailUrl + "?func=attach:refresh&sid=" + sessionId;
			HttpRequest2 request = HttpRequest2.post(url);
			// Send the login cookie
			if (cookie != null && request.getConnection() != null) {
				request.getConnection().setRequestProperty("Cookie", cookies);
			}
			if (request != null) {
				request.readTimeout(15000).connectTimeout(15000);
			}
			StringBuffer filteredString = new StringBuffer("");
			if (StringUtils.isNotEmpty((CharSequence) (content))) {
				filteredString = new StringBuffer(content.length());
				for (int i = 0; i < content.length(); i++) {
					char c = content.charAt(i);
					if ((c == 0x9) || (c == 0xA) || (c == 0xD)
							|| ((c >= 0x20) && (c <= 0xD7FF))
							|| ((c >= 0xE000) && (c <= 0xFFFD))
							|| ((c >= 0x10000) && (c <= 0x10FFFF))) {
						filteredString.append(c);
					}
				}
			}
			String outcontent = filteredString.toString()
					.replaceAll("]]>", "");

			String jsonString = request.contentType("application/xml")
					.send(outcontent).body();

			// A failed reply, or one whose code is not S_OK, gives null here; the loop then throws
			// and the catch returns null.
			JSONArray jsonArray = parseResponseArray(jsonString);
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject temp = jsonArray.getJSONObject(index);
				String BName = temp.optString("fileName");
				String cName = temp.optString("fileOffSet");
				String dType = temp.optString("type");
				String eEncodingType = temp.optString("encoding");
				int fSize = temp.optInt("fileSize");
				String mailDuplication = temp.optString("fileId");
				// For example, fileId abc_2 becomes abc.
				if (mailDuplication.indexOf("_") >= 0) { // strip the index suffix
					mailDuplication = mailDuplication.substring(0,
							mailDuplication.indexOf("_"));
				}

				if (attachmentName.equals(BName)) { // match by file name
					info = new AttachmentInfo(this, (byte) 0);
					info.fileName = BName;
					info.offset = cName;
					info.size = fSize;
					info.mimeType = dType;
					info.encoding = eEncodingType;
					info.messageId = mailDuplication;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Cuts from the first {'code': to the last closing brace, turns single quotes into double
	 * quotes and parses the result. For example, cb({'code':'S_OK','var':{'sid':'x'}}) yields the
	 * var object with sid x. A missing marker or bad JSON returns null.
	 */
	private static JSONObject parseResponseObject(String jsonString) {
		JSONObject result = null;

		try {
			int s = jsonString.indexOf("{'code':");
			int e = jsonString.lastIndexOf("}") + 1;
			jsonString = jsonString.substring(s, e).replace("'", "\"");
			JSONObject jo = new JSONObject(jsonString);
			if ("S_OK".equals(jo.opt("code"))) {
				result = jo.optJSONObject("var");
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Same extraction as parseResponseObject, but returns the var array. It returns null on any
	 * failure or when the code is not S_OK.
	 */
	static JSONArray parseResponseArray(String jsonString) {
		JSONArray result = null;

		try {
			int s = jsonString.indexOf("{'code':");
			int e = jsonString.lastIndexOf("}") + 1;
			jsonString = jsonString.substring(s, e).replace("'", "\"");
			JSONObject jo = new JSONObject(jsonString);
			if ("S_OK".equals(jo.opt("code"))) {
				result = jo.optJSONArray("var");
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Looks for the stored file named type_name in the account's attachment directory, then in its
	 * alternate directory; for example, type 12 and name a.pdf give 12_a.pdf. Lookup errors,
	 * including null results, become FileNotFoundException.
	 */
	private static String getLocalFilePath(String accountName,
			String attachmentId) throws FileNotFoundException {
		AccountSetup.getInstance();
		Account2 account = AccountSetup.getAccountByName(
				M9.app,
				accountName);
		AttachmentInfo2 attachment;
		try {
			attachment = account.getLocalStore().getAttachmentInfo(attachmentId,
					(String) null, (String[]) null);
			File ddd = AttachmentStorage
					.getInstance(M9.app).getDirectory(accountName);
			File file = new File(ddd, attachment.type
					+ "_" + attachment.name);
			if (!file.exists()) {
				File d = AttachmentStorage
						.getInstance(M9.app).getAlternateDirectory(
								accountName);
				file = new File(d, attachment.type + "_"
						+ attachment.name);
				if (!file.exists()) {
					throw new FileNotFoundException(file.getAbsolutePath());
				}
			}
			return file.getPath();
		} catch (ApiException e) {
			throw new FileNotFoundException();
		} catch (MessagingException e) {
			throw new FileNotFoundException();
		} catch (NullPointerException e) {
			throw new FileNotFoundException();
		}
	}

	// Hands the latest stored attachment with this file name to the attachment service
	void submitLatestAttachment() {
		try {
			// Single quotes in the name are doubled for the SQL literal, so it's.pdf becomes
			// it''s.pdf. The LIKE pattern matches any stored attachment whose name contains
			// fileName, and the ordering and limit keep only the newest one.
			String selection = "content_disposition='attachment' AND size > 0"
					+ " AND name LIKE '%"
					+ String.valueOf(fileName).replace("'", "''") + "%'";
			// Remote accounts enqueue a request built from the email, the server name, INBOX and
			// the message uid. Other accounts enqueue the local file path. An empty result makes
			// get(0) throw, and the catch discards every exception.
			if (account != null && account.isRemoteAccount()) {
				List list = account.getLocalStore().queryAttachments(
						"select * from attachments", selection,
						" order by message_date desc", " limit 1");
				if (list != null) {
					AttachmentInfo2 info = (AttachmentInfo2) list.get(0);
					String email = account.getEmail();
					AccountSetup.getInstance();
					M9 app = M9.app;
					AttachmentItem request = new AttachmentItem(email,
							AccountSetup.getServerName(account), "INBOX",
							account.getLocalStore().getMessageUid(info.mailId),
							info.name, String.valueOf(info.size),
							account.getServerInfo());
					AttachmentService.instance.enqueue(request);
				}
			} else {
				List list = account.getLocalStore().queryAttachmentsLocal(
						"select * from attachments", selection,
						" order by message_date desc", " limit 1");
				if (list != null) {
					AttachmentInfo2 info = (AttachmentInfo2) list.get(0);
					AttachmentItem request = new AttachmentItem(info.name,
							String.valueOf(info.size),
							getLocalFilePath(info.accountName, String.valueOf(info.type)));
					AttachmentService.instance.enqueue(request);
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	public void setViewAndDownloadEnable(boolean enable) {
	}

	// 组织jsonArray为树形结构
	static List<PreviewAttNode> buildFileTree(JSONArray jsonArray) {
		// Nodes are parsed in a first pass and linked in a second, since a parent may come after
		// its child in the array. A JSON error in the first pass leaves the result empty.
		List<PreviewAttNode> result = new ArrayList<PreviewAttNode>();
		List<AttachmentNodeInfo> in = new ArrayList<AttachmentNodeInfo>();
		try {
			if (jsonArray != null) {
				for (int index = 0; index < jsonArray.length(); index++) {
					Pattern pattern = Pattern.compile("^(.*/)(.*?/)$");
					JSONObject temp = (JSONObject) jsonArray.get(index);
					AttachmentNodeInfo node = new AttachmentNodeInfo();
					node.nodeId = temp.getString("fileId");
					node.path = temp.getString("fileName");
					Matcher matcher = pattern.matcher(node.path);
					// A path ending in a slash is a directory, so a/b/ gives parent a/ and name b.
					// Otherwise a/b.txt gives parent a/ and file b.txt. A name with no slash
					// becomes a root-level file.
					if (matcher.find()) {
						node.parentId = matcher.group(1);
						node.nodeName = matcher.group(2).substring(0, matcher.group(2).length() - 1);
						node.nodeType = PreviewNodeType.DIR;
					}else{
						pattern = Pattern.compile("^(.*/)(.*)$");
						matcher = pattern.matcher(node.path);
						if (matcher.find()) {
							node.parentId = matcher.group(1);
							node.nodeName = matcher.group(2);
							node.nodeType = PreviewNodeType.FILE;
						} else {
							node.nodeName = node.path;
							node.nodeType = PreviewNodeType.FILE;
						}
					}
					node.size = temp.getLong("fileRealSize");
					in.add(node);
				}
				for (AttachmentNodeInfo node : in) {
					String parentNode = null;
					// A parentId equal to the node's own path comes from a one-level directory
					// such as b/, which was parsed with parent b/ and an empty name. That node
					// becomes a root DIR named b. Any other parent takes the nodeId of the entry
					// whose path matches, or stays null if no entry matches.
					if (node.parentId == null) {
						parentNode = "rootNode";
					} else if (node.parentId.equals(node.path)) {
						parentNode = "rootNode";
						node.nodeName = node.path.substring(0, node.path.length() - 1);
						node.nodeType = PreviewNodeType.DIR;
					} else {
						for (AttachmentNodeInfo innerNode : in) {
							if (innerNode.path.equals(node.parentId)) {
								parentNode = innerNode.nodeId;
								break;
							}
						}
					}

					PreviewAttNode pNode = new PreviewAttNode(node.nodeId, node.nodeName, parentNode, node.nodeType,
							node.size, node.parentId);
					result.add(pNode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void doNothing(){}
	
}
