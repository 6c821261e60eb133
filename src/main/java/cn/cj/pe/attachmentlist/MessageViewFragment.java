/*
 * Shows one mail message with an action bar and a bottom bar, and turns taps on buttons and menu
 * items into flag, read, alarm, move, delete, reply and forward actions. Loading starts in
 * onActivityCreated. In view mode 1 the message is read straight from the local store and bound.
 * In any other mode displayMessage asks ListenerRegistry to load it, and MessageCallbacks later
 * sets the message field and posts UI work to uiHandler. The message, reference, account and
 * context fields are shared with MessageCallbacks and MessageAlarmCallback. Each state change
 * rebinds messageView, and flag and alarm changes also call refreshIcons.
 */
package cn.cj.pe.attachmentlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.ChooseFolder;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.attachment.AttachmentUploadActivity;
import cn.cj.pe.event.EmptyEventF;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LoadedMessage;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.view.SimpleActionBar;
import cn.cj.pe.view.SingleMessageView;

import com.melteza.account.util.AccountSetup;
import com.melteza.alarm.AlarmCallback;
import com.melteza.alarm.AlarmScheduler;
import com.melteza.alarm.TaskStatus;
import com.melteza.managers.wedgit.EmailAppWidgetProvider;
import com.melteza.skin.ButtonPosition;
import com.melteza.skin.SkinManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.simonvt.datepicker.DatePickerDialog;

public final class MessageViewFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request codes for the ChooseFolder screen. onActivityResult acts on these two codes only
	 * when the result is RESULT_OK.
	 */
	private static final int ACTIVITY_CHOOSE_FOLDER_MOVE = 1;
	private static final int ACTIVITY_CHOOSE_FOLDER_COPY = 2;

	/**
	 * The reference and view mode are stored in the arguments bundle under "reference" and
	 * "view_mode", and onActivityCreated reads them back from there. A fragment built without this
	 * factory therefore has no arguments to read.
	 */
	public static MessageViewFragment newInstance(MessageReference reference,
                                                  int viewMode) {
		MessageViewFragment instance = new MessageViewFragment();

		Bundle args = new Bundle();
		args.putParcelable("reference", reference);
		args.putInt("view_mode", viewMode);
		instance.setArguments(args);

		return instance;
	}

	SingleMessageView messageView;
	/**
	 * Null until a load result arrives through MessageCallbacks. Most actions check it before
	 * doing anything.
	 */
	Message2 message;
	MessageReference reference;
	private LayoutInflater inflater;
	private PopupWindow moreOptionsPopup;
	private SimpleActionBar actionBar;
	private LinearLayout bottomBar;
	private ImageView alarmButton, flagButton;
	/**
	 * Assigned in onActivityCreated from getActivity().
	 */
	Context context;
	Account2 account;
	ImageView progressView;
	ListenerRegistry messageController;
	/**
	 * Passed to each load request and removed from messageController in onPause.
	 */
	MessageCallbacks messageListener = new MessageCallbacks(this);
	ToastHandler uiHandler = new ToastHandler(this);
	private boolean viewCreated = false;
	private int viewMode;
	/**
	 * Handed to the date picker; its onAlarmChanged marks the alarm once a date is chosen.
	 */
	AlarmCallback alarmListener = new MessageAlarmCallback(this);

	/**
	 * Needs flagButton and alarmButton from onCreateView and a non-null account. A flagged message
	 * gets a fixed drawable, while the unflagged and alarm-off states take skinned images from
	 * SkinManager. ALARM and TASK share one icon.
	 */
	void refreshIcons(Message2 m) {
		// 旗标 Button refresh
		if (m.isSet(MessageFlag.FLAGGED))
			flagButton.setImageResource(R.drawable.actionbar_flag_normal);
		else
			SkinManager.getInstance().applyImageResource(flagButton, "actionbar_flag_false");

		// 闹钟button refresh
		switch (AlarmScheduler.getInstance(context).queryStatus(account.getUuid(),
				m.getUid())) {
		case ALARM:
		case TASK:
			alarmButton.setImageResource(R.drawable.actionbar_alarm);
			break;
		case COMPLETE:
			alarmButton
					.setImageResource(R.drawable.actionbar_alarm_complete);
			break;
		case NONE:
			SkinManager.getInstance().applyImageResource(alarmButton, "actionbar_alarm_off");
			break;
		default:
			SkinManager.getInstance().applyImageResource(alarmButton, "actionbar_alarm_off");
			break;
		}
	}

	/**
	 * The new state is the inverse of the current FLAGGED bit; the same message is then rebound
	 * and both icons are redrawn.
	 */
	public final void toggleFlag() {
		if (message != null) {
			boolean newState = !message.isSet(MessageFlag.FLAGGED);
			messageController.setFlag(account, message.getFolder().getName(),
					new Message2[] { message }, MessageFlag.FLAGGED, newState);
			messageView.bindMessage(message, account);
			refreshIcons(message);
			// The event name is chosen from the flag state read after setFlag and bindMessage have
			// run.
			StatsCollector.getInstance().onEvent(!message.isSet(MessageFlag.FLAGGED) ? "asterisk" : "unasterisk");
		}
	}

	/**
	 * ref must be non-null, since its account uuid, folder name and uid are read at once. The
	 * message field is not set here. It is filled in later when the load reports back through
	 * messageListener.
	 */
	public final void displayMessage(MessageReference ref) {
		this.reference = ref;
		if (M9.DEBUG) {
			String debugMessage = "MessageView displaying message " + reference;
		}
		account = AccountManager.getInstance(M9.app).getAccount(
				this.reference.accountUuid);
		// onCreate normally sets the controller already; this covers a call made before onCreate.
		if (messageController == null) {
			messageController = ListenerRegistry.getInstance(M9.app);
		}
		messageController.loadMessageForView(account, reference.folderName,
				reference.uid, messageListener);
	}

	/**
	 * Flips SEEN and rebinds, but unlike toggleFlag it does not call refreshIcons, because neither
	 * icon depends on SEEN.
	 */
	public final void toggleRead() {
		if (message != null) {
			String readChange = "readChange:" + message.getSubject();
			String seenState = !message.isSet(MessageFlag.SEEN) + "";
			messageController.setFlag(account, message.getFolder().getName(),
					new Message2[] { message }, MessageFlag.SEEN,
					!message.isSet(MessageFlag.SEEN));
			messageView.bindMessage(message, account);
			message.getSubject();
		}
	}

	/**
	 * Moves the alarm state in a cycle. An open ALARM or TASK is finished, while COMPLETE or NONE
	 * is marked again. Each branch shows its own toast, and the message is rebound afterwards.
	 */
	public final void toggleAlarm() {
		AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(context);
		if (message != null) {

			switch (alarmScheduler.queryStatus(account.getUuid(),
					message.getUid())) {
			case ALARM:
			case TASK:
				alarmScheduler.finishAlarm(account, message);
				ToastUtil.makeText(context, getString(R.string.messageView_flagAccomplish), Toast.LENGTH_SHORT);
				ToastUtil.show();
				break;
			case COMPLETE:
			case NONE:
				alarmScheduler.markAlarm(account, message);

				ToastUtil.makeText(context,
						getString(R.string.messageView_flagTask),
						Toast.LENGTH_SHORT);
				ToastUtil.show();
				break;
			}

			messageView.bindMessage(message, account);
			refreshIcons(message);
		}
	}

	/**
	 * Does nothing until a message has loaded. The button is hidden first so it cannot start a second remote load.
	 * The result comes back through messageListener.
	 */
	public final void downloadFullMessage() {
		if (message != null && !message.isSet(MessageFlag.X_DOWNLOADED_FULL)) {
			messageView.getDownloadRemainderButton().setVisibility(View.GONE);

			ToastUtil.makeText(context,
					getString(R.string.messageView_picDownloading),
					Toast.LENGTH_SHORT);
			ToastUtil.show();

			messageController.loadMessageForViewRemote(
					account, reference.folderName,
					reference.uid, messageListener);
		}
	}

	public final MessageReference getReference() {
		return reference;
	}

	/**
	 * Does nothing if onCreateView never set messageView. Otherwise it releases the view and
	 * dismisses the date picker held by AlarmScheduler and the more-options popup if they are
	 * showing.
	 */
	public final void cleanup() {
		if (messageView != null) {
			messageView.release();
			DatePickerDialog datePickDialog = AlarmScheduler
					.getInstance(context).getDateDialog();
			if (datePickDialog != null && datePickDialog.isShowing())
				datePickDialog.dismiss();

			if (moreOptionsPopup != null && moreOptionsPopup.isShowing())
				moreOptionsPopup.dismiss();

            EventBus.getDefault().post(new EmptyEventF());

		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// The context must be set before anything below uses it, including refreshIcons and the
		// toasts.
		context = getActivity();
		EmailAppWidgetProvider.sendRefreshBroadcast(context);
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		reference = (MessageReference) args.getParcelable("reference");
		viewMode = args.getInt("view_mode");

		// Mode 1 binds a message from the local store without setting the message field, so every
		// action that checks message != null does nothing in this mode.
		if (viewMode == 1) {
			this.reference = reference;
			try {
				AccountSetup.getInstance();
				Account2 act = AccountSetup.getAccountByName(context,
						reference.accountUuid);
				LoadedMessage lmsg = act.getLocalStore().getFolder(reference.folderName)
						.getMessage(reference.uid);
				messageView.bindMessage(lmsg, act);
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		} else {
			displayMessage(reference);
		}
	}

	/**
	 * Any result other than RESULT_OK, and any null Intent, is ignored.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
		// 数据是使用Intent返回
		// 根据请求码区分请求选择文件夹；根据结果码区分操作成功；
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case ACTIVITY_CHOOSE_FOLDER_MOVE:
			case ACTIVITY_CHOOSE_FOLDER_COPY:
				if (data != null) {
					String newFolder = data
							.getStringExtra("cn.cj.pe.ChooseFolder_newfolder");
					MessageReference ref = (MessageReference) data
							.getParcelableExtra("cn.cj.pe.ChooseFolder_message");

					// check if the message is still the same one (user didn't
					// switch to another message)
					if (reference.equals(ref)) {
						// record the folder we are to store latest chosen
						// folder in account
						account.setLastSelectedFolderName(newFolder);

						// only if the message is the one we requested to move
						// do we move it
						switch (requestCode) {
						case ACTIVITY_CHOOSE_FOLDER_MOVE:
							messageController.moveMessage(account, reference.folderName,
									message, newFolder);
							break;
						case ACTIVITY_CHOOSE_FOLDER_COPY:
							messageController.copyMessage(account, reference.folderName,
									message, newFolder);
							break;
						}
					}
					// Example: a folder named "INBOX" or "Work/INBOX" is shown as the localized
					// inbox label, while "Archive" is shown as it is. The toast and the back press
					// also run when the reference no longer matches and nothing was moved.
					String dst = newFolder.endsWith("INBOX") ? getString(R.string.messageView_inbox)
                            : newFolder;
					ToastUtil.makeText(context,
							String.format(getString(R.string.messageView_moveEmail),
									dst), Toast.LENGTH_SHORT);
					ToastUtil.show();
					getActivity().onBackPressed();
				}
			}
			break;
		}
	}

	@Override
	public final void onClick(View view) {

		// Ignores a tap that follows the previous one too closely, so a double tap cannot run an
		// action twice.
		if (NetworkUtil.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {

		// 返回按钮
		case R.id.actionbar_back:
			getActivity().onBackPressed();
			break;

		// 添加闹钟
		case R.id.actionbar_alarm:
			toggleAlarm();
			break;

		// 点击标星按钮时触发转换标星效果
		case R.id.actionbar_flag:
			toggleFlag();
			break;

		case R.id.actionbar_more:
			// No menu is built until a saved message has loaded; an id of 0 counts as not loaded.
			if (message == null || message.getId() == 0)
				break;
			LinearLayout parentV = new LinearLayout(context);
			parentV.setOrientation(LinearLayout.VERTICAL);

			List<Integer> titles = new ArrayList<Integer>();
			List<Integer> images = new ArrayList<Integer>();

			TaskStatus status = AlarmScheduler
					.getInstance(context).getStatus(reference);

			// Any store URI that contains "pop" hides the move entry.
			if (account.getStoreUri().indexOf("pop") < 0) {
				titles.add(R.string.message_view_more_option_move);
				images.add(R.drawable.bottombar_move);

			}

			 if (message.isSet(MessageFlag.SEEN)) {
			 titles.add(R.string.message_view_more_option_unread);
			 images.add(R.drawable.bottombar_unread);
			 }

			// Each status adds two rows. ALARM offers turning the alarm off and the task off, TASK
			// offers turning the task off and the alarm on, and COMPLETE or NONE offer turning the
			// task on and the alarm on.
			switch (status) {
			case ALARM:
				titles.add(R.string.message_view_more_option_alarm_off);
				images.add(R.drawable.message_view_more_options_alam_on);
				titles.add(R.string.message_view_more_option_task_off);
				images.add(R.drawable.message_view_more_options_task_on);
				break;

			case TASK:
				titles.add(R.string.message_view_more_option_task_off);
				images.add(R.drawable.message_view_more_options_task_on);
				titles.add(R.string.message_view_more_option_alarm_on);
				images.add(R.drawable.message_view_more_options_alam_off);
				break;

			case COMPLETE:
			case NONE:
				titles.add(R.string.message_view_more_option_task_on);
				images.add(R.drawable.message_view_more_options_task_off);
				titles.add(R.string.message_view_more_option_alarm_on);
				images.add(R.drawable.message_view_more_options_alam_off);
				break;
			}

			// A message with attachments offers to save them to the cloud disk.
			if (messageView.hasAttachments()) {
				titles.add(R.string.more_option_move_to_cloud);
				images.add(R.drawable.hjl_cloud_icon_upload);
			}

			titles.add(R.string.message_view_more_option_delete);
			images.add(R.drawable.bottombar_delete);

			// Each row's view id is set to its title string resource. A tap on a row comes back
			// into this onClick and is routed by the R.string cases below. Example: a seen message
			// on a non-POP account with status NONE and no attachments gives five rows (move,
			// unread, task on, alarm on, delete), each 50dp tall, in a popup 160dp wide.
			for (int i = 0; i < titles.size(); i++) {
				View item = View.inflate(context,
						R.layout.message_view_more_options_item, null);
				item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						NetworkUtil.dip2px(context, 50.0F)));
				//皮肤修改
				ThemeHelper.applyTheme(context, item);
				ImageView icon = (ImageView) item.findViewById(R.id.icon);
				TextView text = (TextView) item.findViewById(R.id.text);
				icon.setImageResource(images.get(i));
				text.setText(titles.get(i));
				item.setId(titles.get(i));
				
				item.setOnClickListener(this);

				parentV.addView(item);
			}

			moreOptionsPopup = new PopupWindow(parentV,
					NetworkUtil.dip2px(context, 160.0F),
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			moreOptionsPopup.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.actionbar_more_background));
			moreOptionsPopup.showAsDropDown(
					actionBar.findViewById(R.id.actionbar_more), 0, 0);

			break;

		case R.id.download_remainder:
			downloadFullMessage();
			break;

		case R.id.actionbar_reply:
			if (message != null)
				MessageCompose.actionReply(context,
						message, false);
			break;

		case R.id.actionbar_reply_all:
			if (message != null)
				MessageCompose.actionReply(context,
						message, true);
			break;

		case R.id.actionbar_forward:
			if (message != null)
				MessageCompose.actionForward(context,
						message);
			break;

		case R.string.message_view_more_option_delete:
		case R.string.message_view_more_option_move:
		case R.string.message_view_more_option_alarm_on:
		case R.string.message_view_more_option_task_on:
		case R.string.message_view_more_option_alarm_off:
		case R.string.message_view_more_option_task_off:
		case R.string.message_view_more_option_unread:
		case R.string.more_option_move_to_cloud:
			// A break inside this inner switch only leaves this switch. The rebind and popup
			// dismissal after it still run.
			switch (view.getId()) {
			case R.string.message_view_more_option_delete:
				// Deletes without asking only when confirmDelete is off and confirmDeleteStarred
				// does not apply to a flagged message. Otherwise it asks first, and
				// DeleteConfirmedListener deletes and goes back on confirm.
				if (!M9.confirmDelete()

				&& !(M9.confirmDeleteStarred() && message
						.isSet(MessageFlag.FLAGGED))) {
					if (null != message) {
						Message2 m = message;
						messageController
								.deleteMessages(Collections.singletonList(m));
						ToastUtil.makeText(
								context,
								getString(R.string.messageView_toast_delEmail),
								Toast.LENGTH_SHORT);
						ToastUtil.show();
					}
				} else {
					new AlertDialog.Builder(context)
							.setTitle(R.string.dialog_confirm_delete_title)
							.setMessage(getResources().getQuantityString(R.plurals.dialog_confirm_delete_message, 1, 1))
							.setPositiveButton(R.string.dialog_confirm_delete_confirm_button, new DeleteConfirmedListener(this))
							.setNegativeButton(R.string.dialog_confirm_delete_cancel_button, null).show();
					// Leaving here skips the back press below, because after confirmation
					// DeleteConfirmedListener handles the delete and the navigation.
					break;
				}
				// Reached only on the direct delete path, and it leaves the message screen.
				getActivity().onBackPressed();
				break;
			case R.string.message_view_more_option_move:
				if (ListenerRegistry
						.isAccountMoveCapable(account) && message != null) {
					// A message that cannot be moved gets a long toast, and ChooseFolder is not
					// opened.
					if (!ListenerRegistry.isMessageMoveCapable(message)) {
						ToastUtil.makeTextFromRes(context,
								R.string.move_copy_cannot_copy_unsynced_message, Toast.LENGTH_LONG);
						ToastUtil.show();
						break;
					}

					Intent i = new Intent(context,
							ChooseFolder.class);
					i.putExtra("cn.cj.pe.ChooseFolder_account", account.getUuid());
					i.putExtra("cn.cj.pe.ChooseFolder_curfolder", reference.folderName);
					i.putExtra("cn.cj.pe.ChooseFolder_selfolder",
							account.getLastSelectedFolderName());
					// The reference is sent along so that onActivityResult can check that the
					// chosen folder still belongs to the message on screen.
					i.putExtra("cn.cj.pe.ChooseFolder_message", reference);
					startActivityForResult(i, ACTIVITY_CHOOSE_FOLDER_MOVE);
				}
				break;
			// Only opens the picker. The alarm is marked later in MessageAlarmCallback.onAlarmChanged,
			// so this refresh runs before the user has picked a date.
			case R.string.message_view_more_option_alarm_on:
				AlarmScheduler
						.getInstance(context).showDatePicker(
								getActivity(), reference, alarmListener);
				refreshIcons(message);
				break;
			// The task is marked at once with no date picker, and the icons are redrawn before the
			// toast.
			case R.string.message_view_more_option_task_on:
				AlarmScheduler
						.getInstance(context).markAlarm(account, message);
				refreshIcons(message);
				ToastUtil.makeTextFromRes(context, R.string.messageView_flagTask,
						Toast.LENGTH_SHORT);
				ToastUtil.show();
				break;
			case R.string.message_view_more_option_alarm_off:
				AlarmScheduler
						.getInstance(context).clearAlarm(account, message);
				refreshIcons(message);
				ToastUtil.makeTextFromRes(context, R.string.messageView_flagAlarmOff,
						Toast.LENGTH_SHORT);
				ToastUtil.show();
				break;
			case R.string.message_view_more_option_task_off:
				AlarmScheduler
						.getInstance(context).finishAlarm(account, message);
				refreshIcons(message);
				ToastUtil.makeTextFromRes(context, R.string.messageView_flagAccomplish,
						Toast.LENGTH_SHORT);
				ToastUtil.show();
				break;
			case R.string.message_view_more_option_unread:
				toggleRead();
				break;
			case R.string.more_option_move_to_cloud:
				// The message id is passed as a decimal string.
				AttachmentUploadActivity.start2(context, account.getUuid(),
						String.valueOf(message.getId()));

				break;

			}

			// Runs after every menu action, so the popup closes and the view shows any flag or
			// alarm change.
			messageView.bindMessage(message, account);
			if (moreOptionsPopup != null)
				moreOptionsPopup.dismiss();
			break;

		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fetched here so that displayMessage and the click handlers have a controller before any
		// load starts.
		messageController = ListenerRegistry.getInstance(M9.app);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

		this.inflater = inflater;

		final View layout = this.inflater.inflate(R.layout.message,
				container, false);
		messageView = (SingleMessageView) layout
				.findViewById(R.id.message_view);
		// Set once the layout exists. The two action-bar icons start in their skinned off and
		// unflagged states until refreshIcons runs for a loaded message.
		viewCreated = true;
		messageView = (SingleMessageView) layout
				.findViewById(R.id.message_view);
		progressView = (ImageView) messageView
				.findViewById(R.id.progress);
		messageView.setFragment(this);

		// Every button wired here, including the download-remainder button, is handled by onClick
		// through its view id.
		messageView.getDownloadRemainderButton().setOnClickListener(this);

		actionBar = (SimpleActionBar) layout
				.findViewById(R.id.action_bar_messageview);
		bottomBar = (LinearLayout) layout
				.findViewById(R.id.bottomBar_messageview);

		HeadIcon actionbarBack = (HeadIcon) actionBar
				.findViewById(R.id.actionbar_back);
		HeadIcon actionbarMore = (HeadIcon) actionBar
				.findViewById(R.id.actionbar_more);
		ImageView btnForward = (ImageView) bottomBar
				.findViewById(R.id.actionbar_forward);
		ImageView btnReply = (ImageView) bottomBar
				.findViewById(R.id.actionbar_reply);
		ImageView btnReplyAll = (ImageView) bottomBar
				.findViewById(R.id.actionbar_reply_all);

		alarmButton = (ImageView) actionBar
				.findViewById(R.id.actionbar_alarm);

		flagButton = (ImageView) actionBar
				.findViewById(R.id.actionbar_flag);

		SkinManager.getInstance().applyImageResource(actionbarBack.getImageView(), "actionbar_back");
		SkinManager.getInstance().applyImageResource(btnForward, "actionbar_forward");
		SkinManager.getInstance().applyImageResource(btnReply, "actionbar_reply");
		SkinManager.getInstance().applyImageResource(btnReplyAll, "actionbar_reply_all");
		SkinManager.getInstance().applyImageResource(actionbarMore.getImageView(), "actionbar_more");
		SkinManager.getInstance().applyImageResource(alarmButton, "actionbar_alarm_off");
		SkinManager.getInstance().applyImageResource(flagButton, "actionbar_flag_false");
		SkinManager.getInstance().applyItemBackground(actionBar, false);
		SkinManager.getInstance().applyDirectionBackground(btnReply, ButtonPosition.LEFT);
		SkinManager.getInstance().applyDirectionBackground(btnReplyAll, ButtonPosition.MID);
		SkinManager.getInstance().applyDirectionBackground(btnForward, ButtonPosition.RIGHT);
		
		ThemeHelper.applyTheme(context, actionbarBack);
		ThemeHelper.applyTheme(context, actionbarMore);
		
		actionbarBack.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		btnReply.setOnClickListener(this);
		btnReplyAll.setOnClickListener(this);
		actionbarMore.setOnClickListener(this);
		flagButton.setOnClickListener(this);
		alarmButton.setOnClickListener(this);
		
		return layout;
	}

	@Override
	public final void onPause() {
		super.onPause();

		com.umeng.a.a_2.a(context);

		if (messageController != null) {
			// The listener is not added back in onResume. Resuming only rebinds a message that is
			// already held.
			messageController.removeListener(messageListener);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		if (messageView != null)
			messageView.resume();

		// Rebinds only when a load finished earlier. In view mode 1 the message field stays null,
		// so nothing is rebound here.
		if (message != null) {
			messageView.bindMessage(message, account);
		}
	}

}
