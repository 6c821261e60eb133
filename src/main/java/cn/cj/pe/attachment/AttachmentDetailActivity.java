/*
 * Shows one attachment's name, icon and size, and lets the user download it, cancel a download,
 * open the file, view its mail or forward it. onCreate reads the AttachmentInfo2 extra, binds the
 * views, resolves the account and fills a MessageReference from the account's local store, then
 * registers with EventBus and calls updateDownloadState. onResume reloads the attachment record
 * from the local store and refreshes the state again. updateDownloadState asks the static
 * AttachmentService.instance for any running DownloadTask2 and swaps the button's image and click
 * listener between download, cancel and open. Skin changes arrive through onEventMainThread.
 */
package cn.cj.pe.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.M9Activity;
import cn.cj.pe.activity.MessageList;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.mail.MailFolder;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.ApiException;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.account.util.AccountSetup;
import com.melteza.skin.SkinManager;
import com.melteza.statistics.StatsCollector;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 附件详情页面
 */
public class AttachmentDetailActivity extends M9Activity implements
		View.OnClickListener {

	TextView sizeView;
	Account2 account;

	ImageView iconView;
	ImageView downloadButton;

	private Button viewMailButton;
	private Button sendButton;

	AttachmentInfo2 attachmentInfo;
	MessageReference messageReference;

	private View actionBar;
	ProgressBar progressBar;
	private ImageView backButton;

	private TextView titleView;

	private TextView nameView;

	/**
	 * 更新下载状态
	 */
	private void updateDownloadState() {
		// With no running service there is no task map to query, so the button keeps its current
		// image and listener.
		if (AttachmentService.instance == null) {
			return;
		}

		updateSizeText();

		// An empty or literal "null" mailId is treated as not yet downloaded; the task is then
		// looked up with the attachment type passed as the task index.
		if (TextUtils.isEmpty(attachmentInfo.mailId)
				|| "null".equals(attachmentInfo.mailId)) {
			DownloadTask2 task = AttachmentService.instance.getTask(
					attachmentInfo.accountName, attachmentInfo.type);
			if (task != null) {
				// Only waiting or downloading tasks change the UI; a task in any other state
				// leaves the button as it was.
				if (task.getState() == DownloadState.Waitting || task
						.getState() == DownloadState.Downloading) {
					int total = 0;
					if (task.getTotal() > 0) {
						total = task.getTotal();
					} else {
						// When the task has no total yet, the maximum is estimated from the index,
						// e.g. an index of 1000 gives 1000 * 0.73077 = 730.
						total = (int) (task.getIndex() * 0.73077F);
					}

					progressBar.setVisibility(View.VISIBLE);
					progressBar.setMax(total);
					progressBar.setProgress(task.getDownloaded());
					sizeView.setText(AttachmentUtils.formatFileSize(task
							.getDownloaded()) + "/"
							+ AttachmentUtils.formatFileSize(total));

					downloadButton.setVisibility(View.VISIBLE);
					downloadButton
							.setImageResource(R.drawable.attachment_detail_cancel_download);
					// The callback is re-attached on every refresh so the running task reports
					// progress to this screen instance.
					task.setListener(new DetailCallback(this));
					downloadButton
							.setOnClickListener(new CancelDownloadClickListener(
									this));
				}
			} else {
				// No task exists, so the button offers a fresh download.
				downloadButton.setVisibility(View.VISIBLE);
				downloadButton
						.setImageResource(R.drawable.attachment_detail_download);
				downloadButton
						.setOnClickListener(new DownloadClickListener(this));
			}
		} else {

				// A usable mailId means the file is treated as present, so both the button and the
				// icon open it.
				downloadButton.setVisibility(View.VISIBLE);
				downloadButton
						.setImageResource(R.drawable.attachment_detail_open);
				downloadButton.setOnClickListener(new OpenClickListener(this));
				iconView.setOnClickListener(new OpenClickListener(this));
		
		}
	}

	/**
	 * A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK; either way
	 * the attachment travels as the serializable "AttachmentInfo" extra that onCreate reads back.
	 */
	public static void start(Context context, AttachmentInfo2 attachmentInfo) {
		if (context instanceof Activity) {
			context.startActivity(new Intent(context,
					AttachmentDetailActivity.class).putExtra(
					"AttachmentInfo", attachmentInfo));
		} else {
			Intent intent = new Intent(context, AttachmentDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("AttachmentInfo", attachmentInfo);
			context.startActivity(intent);
		}
	}

	/**
	 * 收集指定类型的附件
	 */
	final void collectAttachments(ArrayList<MailItem> attachments,
			MailItem part, int type) {
		// Recurses depth-first through multipart bodies and appends each leaf AttachmentPart of
		// the wanted type in tree order; leaves of other types are ignored.
		if (part.getBody() instanceof MailFolder) {
			MailFolder folder = (MailFolder) part
					.getBody();
			for (int i = 0; i < folder.getCount(); i++) {
				collectAttachments(attachments, folder.getItem(i), type);
			}
		} else if (part instanceof AttachmentPart
				&& ((AttachmentPart) part).getType() == type) {
			attachments.add(part);
		}
	}

	private void setDownloadVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
		downloadButton.setVisibility(visible == true ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * 更新附件大小显示
	 */
	final void updateSizeText() {
		// An empty mailId gets the same scaling as an unknown task total, e.g. a size of 2000 is
		// shown as formatFileSize(1461); unlike updateDownloadState, a literal "null" mailId is
		// not scaled here.
		if (TextUtils.isEmpty(attachmentInfo.mailId)) {
			sizeView.setText(AttachmentUtils
					.formatFileSize((int) (attachmentInfo.size * 0.73077F)));
		} else {
			sizeView.setText(AttachmentUtils.formatFileSize(attachmentInfo.size));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		// 查看邮件详情
		case R.id.view_mail_btn:
			StatsCollector.getInstance().onEvent("open_via_attachment");
			MessageList.actionDisplayMessage(this, messageReference);
			break;
		// 转发
		case R.id.send_btn:
			StatsCollector.getInstance().onEvent("send_via_attachment");
			String mailId = messageReference.uid;
			String folder = messageReference.folderName;
			String attachmentId = attachmentInfo.name;
			long size = attachmentInfo.size;
			int type = attachmentInfo.type;
			Account2 currentAccount = account;
			// The local variables above are not passed on; the message is loaded asynchronously
			// and the result is delivered to AttachmentDetailCallback.
			ListenerRegistry.getInstance(M9.application).loadMessage(account, mailId, folder, new AttachmentDetailCallback(this));

			break;
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			attachmentInfo = (AttachmentInfo2) getIntent()
					.getSerializableExtra("AttachmentInfo");
			// A missing or wrongly typed extra closes the screen before any layout is inflated.
			if (attachmentInfo == null) {
				finish();
				return;
			}
		} catch (Exception e) {
			finish();
			return;
		}

		setContentView(R.layout.attachment_detail_activity);

		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);
		downloadButton = (ImageView) findViewById(R.id.download_btn);
		viewMailButton = (Button) findViewById(R.id.view_mail_btn);
		sendButton = (Button) findViewById(R.id.send_btn);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		sizeView = (TextView) findViewById(R.id.size);

		nameView.setText(attachmentInfo.name);
		iconView.setImageDrawable(AttachmentUtils.getFileIconDrawable(this,
				attachmentInfo.name, false));
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.hyf_attachment_detail_title);
		actionBar = findViewById(R.id.action_bar_attachmentdetail);

		backButton = (ImageView) findViewById(R.id.actionbar_back);
		backButton.setOnClickListener(this);
		
		viewMailButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		// Applies the current skin right away; it has to stay after the view lookups because it
		// styles progressBar, backButton, actionBar and titleView.
		onEventMainThread(null);
		// The button stays hidden until the account and message reference are resolved, and is
		// shown again just before updateDownloadState.
		setDownloadVisible(false);

		account = AccountSetup.getInstance().getAccountByName(this,
				attachmentInfo.accountName);
		messageReference = new MessageReference();
		try {
			String mailId = null;
			String folderId = null;
			// attachmentInfo.status, as a string, is the key for both the mail id and folder
			// lookups; either failing closes the screen before EventBus registration.
			mailId = account.getLocalStore().getMailId(
					String.valueOf(attachmentInfo.status));
			folderId = account.getLocalStore().getFolderId(
					String.valueOf(attachmentInfo.status));

			messageReference.accountUuid = account.getUuid();
			messageReference.folderName = folderId;
			messageReference.uid = mailId;
		} catch (ApiException apiException) {
			apiException.printStackTrace();
			finish();
			return;
		} catch (MessagingException e) {
			e.printStackTrace();
			finish();
			return;
		}

		// Pairs with the unregister in onDestroy; while registered, MenuRefreshEvent re-applies
		// the skin on the main thread.
		EventBus.getDefault().register(this);

		setDownloadVisible(true);
		updateDownloadState();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	public void onEventMainThread(MenuRefreshEvent event) {
		SkinManager.getInstance().applyProgressSkin(progressBar);
		SkinManager.getInstance().applyResourceBackground(backButton, "actionbar_back");
		SkinManager.getInstance().applyItemBackground(actionBar, false);
		SkinManager.getInstance().applyTextContrastColor(titleView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 重新获取附件信息
		 */
		try {
			String accountName = attachmentInfo.accountName;
			// Replaces the record with a fresh one from the local store, looked up by type; the
			// account name is carried over so that task lookups keep using the same key.
			attachmentInfo = account.getLocalStore().getAttachmentInfo(
					String.valueOf(attachmentInfo.type), null,
					null);
			attachmentInfo.accountName = accountName;
			updateDownloadState();
		} catch (Exception e) {
			// Any failure, including a record that could not be reloaded, closes the screen.
			e.printStackTrace();
			finish();
		}
	}


}
