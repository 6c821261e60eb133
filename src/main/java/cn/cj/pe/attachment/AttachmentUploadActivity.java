/*
 * Lists attachments from the local stores of one account, or of every account, lets the user
 * filter them by name and pick some, and on confirmation queues each picked attachment with
 * AttachmentService. Loading goes through reload, which posts a progress runnable to the UI thread
 * and starts a LoadListThread. queryAttachments builds a fresh sorted list under lock, so
 * concurrent calls run one at a time. The attachments list, selectedItems and searchKeyword are
 * package-visible, so the helper objects created in onCreate with this activity can reach them.
 */
package cn.cj.pe.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.M9Activity;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.ApiException;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.view.SimpleActionBar;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.account.util.SpeechInputHelper;
import com.melteza.account.util.SpeechResultListener;
import com.melteza.managers.dialog.SizedDialog;
import com.melteza.skin.SkinManager;
import com.melteza.util.DefaultSettingsFactory;
import com.melteza.util.DisplayOptions;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AttachmentUploadActivity extends M9Activity implements View.OnClickListener, SpeechResultListener {

	private SimpleActionBar actionBar;

	private HeadIcon leftIcon;

	HeadIcon rightIcon;

	private TextView subTitleView, secondaryTitleView;

	TextView emptyView;

	private ImageView frontImage;

	ImageView voiceButton, clearButton;

	DisplayOptions mailConfig;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Name filter for queryAttachments; null or empty means no filter.
	 */
	String searchKeyword = null;

	SizedDialog progressDialog;

	/**
	 * The list of the attachments.
	 */
	final List<AttachmentInfo2> attachments = new CopyOnWriteArrayList<AttachmentInfo2>();

	private EditText searchEdit;

	private ListView listView;

	/**
	 * Held for the whole body of queryAttachments.
	 */
	private ReentrantLock lock = new ReentrantLock();

	private AttachmentAdapter adapter;

	/**
	 * True when the extra is absent; start2 always passes false, which hides the search bar.
	 */
	private boolean openSearch;

	/**
	 * When non-empty, limits the query to attachments of this message.
	 */
	private String messageId;

	/**
	 * Single account to list; null means all accounts.
	 */
	private Account2 account;

	/**
	 * Attachments picked for upload; the confirm button walks this map.
	 */
	HashMap<String, AttachmentInfo2> selectedItems = new HashMap<String, AttachmentInfo2>();

	private PopupWindow popupWindow;

	/**
	 * Resolves the account by name and the attachment by id, then looks for "<type>_<name>" first
	 * in the storage dir and then in the temp dir. For example, type 5 and name a.pdf give
	 * 5_a.pdf. ApiException, MessagingException and NullPointerException, such as from an unknown
	 * account name, are all rethrown as FileNotFoundException, so callers handle a single failure
	 * type.
	 */
	private static String getLocalFilePath(String accountName, String uuidStr) throws FileNotFoundException {
		Account2 account = AccountSetup.getInstance().getAccountByName(M9.context, accountName);
		try {
			AttachmentInfo2 attachment = account.getStore().queryAttachment(uuidStr, null, null);
			File dir = AttachmentStorage.getInstance(M9.context).getStorageDir(accountName);
			// check if it had cached.
			File file = new File(dir, attachment.type + "_" + attachment.name);
			if (!file.exists()) {
				dir = AttachmentStorage.getInstance(M9.context).getTempDir(accountName);
				file = new File(dir, attachment.type + "_" + attachment.name);
				if (!file.exists())
					throw new FileNotFoundException(file.getAbsolutePath());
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

	public static void start2(Context context, String uuid, String messageId) {
		Intent intent;
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK. Both branches otherwise send the same three extras.
		if (!(context instanceof Activity)) {
			intent = new Intent(context, AttachmentUploadActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Uuid", uuid);
			intent.putExtra("MessageId", messageId);
			intent.putExtra("OpenSearch", false);
			context.startActivity(intent);
		} else {
			intent = new Intent(context, AttachmentUploadActivity.class)
					.putExtra("Uuid", uuid)
					.putExtra("MessageId", messageId)
					.putExtra("OpenSearch", false);
			context.startActivity(intent);
		}
	}

	/**
	 * The progress runnable is queued on the UI thread, and the loader thread starts at once
	 * without waiting for it.
	 */
	private void reload(boolean clean) {
		runOnUiThread(new ShowProgressRunnable(this, clean));
		new LoadListThread(this).start();
	}

	/**
	 * Whether the attachment carries a usable path value.
	 */
	static boolean hasPath(AttachmentInfo2 info) {
		return !TextUtils.isEmpty(info.path) && !"null".equals(info.path);
	}

	/**
	 * The local list shadows the field, so this method never touches the displayed attachments and
	 * only returns a new list.
	 */
	final List<AttachmentInfo2> queryAttachments() {
		try {
			lock.lock();
			final List<AttachmentInfo2> attachments = new ArrayList<AttachmentInfo2>();

			// 查找邮件对应的附件或者全部的附件
			List<Account2> accountList = new ArrayList<Account2>();
			if (account != null) {
				accountList.add(account);
			} else {
				accountList.addAll(Arrays.asList(AccountSetup.getInstance().getAllAccounts(this)));
			}

			for (int i = 0; i < accountList.size(); i++) {
				Account2 account = accountList.get(i);

				// With messageId 42 and keyword o'k, the condition becomes:
				// content_disposition='attachment' AND size > 0 AND message_id = 42 AND name LIKE
				// '%o''k%'.
				String condition = "content_disposition='attachment' AND size > 0";
				if (!TextUtils.isEmpty(messageId))
					condition += " AND message_id = " + messageId;
				if (!TextUtils.isEmpty(searchKeyword))
					// quotes are doubled so the keyword stays inside the SQL literal
					condition += (" AND name LIKE '%" + searchKeyword.replace("'", "''") + "%'");

				try {
					List<AttachmentInfo2> result;
					// The account's domain label picks which store query runs; both receive the
					// same condition and date ordering.
					if ("139".equals(EmailAddressUtils.getDomainLabel(
							account.getEmail()))) {
						result = account.getStore().queryFor139(
								"select * from attachments", condition, " order by message_date desc", null);
					} else {
						result = account.getStore().queryForOther(
								"select * from attachments", condition, " order by message_date desc", null);
					}
					if (result != null && !result.isEmpty()) {
						String logMessage = "加载附件列表完成:" + result.size();
						attachments.addAll(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Results from several accounts are concatenated, so this final sort merges them into
			// one order.
			Collections.sort(attachments, new DateDescComparator(this));
			return attachments;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Static entry point so helper classes can trigger a reload without clearing, since reload is
	 * private.
	 */
	static void reloadWithoutClean(AttachmentUploadActivity activity) {
		activity.reload(false);
	}

	public final void refreshAdapter() {
		// onCreate calls onEventMainThread, and so this method, before the adapter is created; the
		// check makes that first call a no-op.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onRecognized(String text) {
		// no text was detected.
		if (TextUtils.isEmpty(text)) {
			// The voice icon is reset on both paths; only non-empty text is appended.
			voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
			return;
		}
		// restore by press.
		voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
		searchEdit.append(text);
		// Moves the cursor to the end of the appended text.
		searchEdit.setSelection(searchEdit.getText().toString().length());
		searchEdit.requestFocus();
	}

	@Override
	public final void onDialogDismissed() {
		voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view:
			NetworkUtil.hideKeyboard(this, actionBar);
			finish();
			break;
		case R.id.actionbar_right_view:
			// Each selected entry is handled on its own: an exception is printed and the loop
			// continues, and the activity finishes in every case.
			if (!selectedItems.isEmpty()) {
				for (Map.Entry<String, AttachmentInfo2> it : selectedItems.entrySet()) {
					try {
						AttachmentItem item = null;
						AttachmentInfo2 info = it.getValue();
						// resolveAccount can give null, in which case removal is skipped and the
						// else branch builds a local item.
						Account2 account = info.resolveAccount(M9.context);
						if (account != null)
							account.getStore()
									.removeAttachment(String.valueOf(info.type));
						// Cloud accounts are queued with server, folder and mail-path details.
						// Other accounts are queued with a file path, which getLocalFilePath must
						// find on disk or the item is dropped.
						if (account != null && account.isCloud()) {
							item = new AttachmentItem(account.getEmail(),
									AccountSetup.getInstance()
											.getServerName(account),
									"INBOX",
									account.getStore().getMailPath(info.status),
									info.name, String.valueOf(info.position),
									account.isEncrypted());
							AttachmentService.instance.enqueue(item);
						} else {
							item = new AttachmentItem(info.name,
									String.valueOf(info.position),
									getLocalFilePath(info.accountName,
											String.valueOf(it.getValue().type)));
							AttachmentService.instance.enqueue(item);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (ApiException e) {
						e.printStackTrace();
					} catch (MessagingException e) {
						e.printStackTrace();
					}
				}
			}
			finish();
			break;

		case R.id.delete:
			searchEdit.setText("");
			break;
		case R.id.search_voice:
			if (!NetworkUtil.isConnected()) {
				SpeechInputHelper.getInstance(this).startRecognition(
						(SpeechResultListener) this);
				break;
			}
			break;

		case R.string.more_option_move_to_cloud:
			popupWindow.dismiss();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment_upload_list_activity);

		// 注册要接收的消息，让skin能够实时更新
		EventBus.getDefault().register(this);

		String uuid = getIntent().getStringExtra("Uuid");
		// The Uuid extra holds an account name, used for lookup; if no account matches, the field
		// stays null and all accounts are listed.
		messageId = this.getIntent()
				.getStringExtra("MessageId");
		this.openSearch = this
				.getIntent()
				.getBooleanExtra(
						"OpenSearch", true);
		if (!TextUtils.isEmpty(uuid)) {
			Account2 account = AccountSetup.getInstance().getAccountByName(
					this, uuid);
			if (account != null)
				this.account = account;
		}

		actionBar = (SimpleActionBar) findViewById(R.id.action_bar_attachmentuploadlist);

		leftIcon = (HeadIcon) actionBar
				.findViewById(R.id.actionbar_left_view);
		rightIcon = (HeadIcon) actionBar
				.findViewById(R.id.actionbar_right_view);

		// 默认不显示
		rightIcon.setVisibility(View.INVISIBLE);

		SkinManager.getInstance().applyImageResource(leftIcon.getImageView(),
				"actionbar_back");
		ThemeHelper.applyTheme(this, leftIcon);
		SkinManager.getInstance().applyImageResource(rightIcon.getImageView(),
				"kxw_ok_button");
		ThemeHelper.applyTheme(this, rightIcon);
		subTitleView = (TextView) actionBar
				.findViewById(R.id.actionbar_sub_title);
		secondaryTitleView = (TextView) actionBar
				.findViewById(R.id.actionbar_title_secondary);
		frontImage = (ImageView) this.findViewById(R.id.item_front_ground);
		emptyView = (TextView) this.findViewById(R.id.empty_view);
		subTitleView.setCompoundDrawables(null, null, null, null);
		subTitleView.setText(R.string.hyf_attachment_upload_list_title);
		frontImage.setOnClickListener(this);
		frontImage.setVisibility(View.GONE);

		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);

		// voiceButton, clearButton and searchEdit are only assigned in this branch.
		if (this.openSearch) {
			findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
			voiceButton = (ImageView) findViewById(R.id.search_voice);
			clearButton = (ImageView) findViewById(R.id.delete);
			clearButton.setVisibility(View.GONE);
			voiceButton.setOnClickListener(this);
			clearButton.setOnClickListener(this);
			searchEdit = ((EditText) this.findViewById(R.id.search_edit));
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));
			searchEdit
					.setOnEditorActionListener(new SearchEditorActionListener(
							this));
		} else {
			findViewById(R.id.search_layout).setVisibility(View.GONE);
		}

		// Applies the current skin once; it must follow the view lookups above, because it
		// dereferences leftIcon, rightIcon, actionBar and subTitleView.
		onEventMainThread(null);

		mailConfig = new DefaultSettingsFactory().createDefault();
		// Disables the disk cache for images shown by this list.
		mailConfig.cacheOnDisk = false;

		listView.setOnItemClickListener(new ItemClickListener(this));

		adapter = new AttachmentAdapter(this);

		listView.setAdapter(adapter);
		adapter.updateEmptyView();

		// Runs after the adapter is attached, so loaded results have a view to update.
		reload(true);

		// One tip is shown when a single account whose domain label is not "139" is listed, and
		// another when all accounts are listed.
		if (account != null) {
			if (!"139".equals(EmailAddressUtils.getDomainLabel(account
					.getEmail()))) {
				ToastUtil.show(this, R.string.hyf_attachment_upload_list_tip2,
						Toast.LENGTH_LONG);
				ToastUtil.cancel();
			}
		} else {
			ToastUtil.show(this, R.string.hyf_attachment_upload_list_tip3,
					Toast.LENGTH_LONG);
			ToastUtil.cancel();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate so the bus no longer holds this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers MenuRefreshEvent here on the main thread; it redraws the list and
	 * reapplies skin resources to the action bar.
	 */
	public void onEventMainThread(MenuRefreshEvent event) {
		refreshAdapter();

		SkinManager.getInstance().applyImageResource(leftIcon.getImageView(),
				"actionbar_back");
		SkinManager.getInstance().applyImageResource(rightIcon.getImageView(),
				"kxw_ok_button");
		SkinManager.getInstance().applyItemBackground(actionBar, false);
		SkinManager.getInstance().applyTextContrastColor(subTitleView);
	}

}
