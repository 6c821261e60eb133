/*
 * Shows one phone-mailbox message and runs the actions taken on it. The static start method puts a
 * MessageReference in the launch intent under "reference". onCreate reads it back, resolves the
 * account, asks ListenerRegistry to load the message into messageLoadListener, and routes every
 * action-bar and bottom-bar click to onClick. onClick handles back, flag, alarm, reply, forward
 * and the "more" popup, whose rows reuse their title string ids as view ids so that their taps
 * come back into onClick. Each action writes through messageController or AlarmScheduler and then
 * redraws the header and icons; moving a message goes through ChooseFolder and ends in
 * onActivityResult.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentUploadActivity;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.view.SimpleActionBar;
import cn.cj.pe.view.SingleMessageView;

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

import java.util.ArrayList;
import java.util.Collections;

/**
 * @description 使用手机邮箱时候的邮件详情界面
 */
public class MessageViewActivity extends M9Activity implements View.OnClickListener {
    /**
     * Lazily built table from TaskStatus ordinal to the case numbers used in this class's
     * switches, cached here by getAlarmStateOrdinals after the first call.
     */
    private static int[] alarmStateOrdinals;
    SingleMessageView messageView;
    ImageView progressIcon;
    Account2 account;
    MessageReference messageReference;
    Message2 message;
    /**
     * Controller for the mail store; in this class every load, flag, move, copy and delete request
     * goes through it.
     */
    ListenerRegistry messageController;
    private LayoutInflater layoutInflater;
    /**
     * Popup of extra options, rebuilt on every tap of the more button and dismissed after one of
     * its rows is handled.
     */
    private PopupWindow morePopup;
    private SimpleActionBar actionBar;
    private LinearLayout bottomBar;
    private ImageView alarmIcon;
    private ImageView flagIcon;
    Context context;
    /**
     * Receives the results of both the local load started in onCreate and the remote load started
     * by the download-remainder button; onPause removes it from the controller.
     */
    MessageViewListener messageLoadListener = new MessageViewListener(this);
    MessageViewHandler remoteListener = new MessageViewHandler(this);
    private boolean created = false;
    /**
     * Handed to the date picker when an alarm is turned on from the more popup.
     */
    AlarmCallback alarmListener = new AlarmDismissCallback(this);

    /**
     * Launches this screen for one message, storing the reference under "reference", the key
     * onCreate reads. FLAG_ACTIVITY_SINGLE_TOP keeps a launch from stacking a second copy when
     * this screen is already on top.
     */
    public static void start(Context context, MessageReference messageReference) {
        Intent intent = new Intent(context, MessageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reference", messageReference);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Brings the flag and alarm icons in line with the message's FLAGGED flag and with its alarm
     * status, looked up by account uuid and message uid. ALARM and TASK (cases 1 and 2) both show
     * the plain alarm icon and COMPLETE shows the finished icon. NONE, and any status whose table
     * entry is 0, fall back to the skin's alarm-off image.
     */
    final void updateIcons(Message2 message) {
        if (message.isSet(MessageFlag.FLAGGED)) {
            flagIcon.setImageResource(R.drawable.actionbar_flag_normal);
        } else {
            SkinManager.getInstance().applyImageResource(flagIcon, "actionbar_flag_false");
        }
        TaskStatus status = AlarmScheduler.getInstance(context).queryStatus(account.getUuid(), message.getUid());
        switch (MessageViewActivity.getAlarmStateOrdinals()[status.ordinal()]) {
            case 1: 
            case 2: {
                alarmIcon.setImageResource(R.drawable.actionbar_alarm);
                break;
            }
            case 3: {
                alarmIcon.setImageResource(R.drawable.actionbar_alarm_complete);
                break;
            }
            case 4: {
                SkinManager.getInstance().applyImageResource(alarmIcon, "actionbar_alarm_off");
                break;
            }
            default: {
                SkinManager.getInstance().applyImageResource(alarmIcon, "actionbar_alarm_off");
            }
        }
    }

    // Maps each TaskStatus ordinal to the case number used by the switches in this class.
    private static int[] getAlarmStateOrdinals() {
        // Once the table is built it is returned as is; a second build would give the same values.
        int[] cached = alarmStateOrdinals;
        if (cached != null) {
            return cached;
        }
        // Sized by the enum's constant count, so an ordinal with no assignment below keeps 0 and
        // takes the default branch in every switch.
        int count = TaskStatus.values().length;
        int[] ordinals = new int[count];
        // Each assignment is guarded by NoSuchFieldError, so a constant missing from TaskStatus at
        // run time leaves only its own slot at 0 and the rest of the table is still built.
        try {
            ordinals[TaskStatus.ALARM.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[TaskStatus.COMPLETE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[TaskStatus.NONE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[TaskStatus.TASK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        alarmStateOrdinals = ordinals;
        return alarmStateOrdinals;
    }

    /**
     * Inverts FLAGGED on the loaded message through the controller, then redraws the header and
     * icons. The statistics event name comes from the flag as read after setFlag: "asterisk" if it
     * is then unset, "unasterisk" if set.
     */
    public final void toggleFlag() {
        if (message != null) {
            // Taken before setFlag, so it is the opposite of the current state; for example, a
            // flagged message is sent false.
            boolean flagged = !message.isSet(MessageFlag.FLAGGED);
            messageController.setFlag(account, message.getFolder().getName(), new Message2[]{message}, MessageFlag.FLAGGED, flagged);
            messageView.updateHeader(message, account);
            this.updateIcons(message);
            String name = !message.isSet(MessageFlag.FLAGGED) ? "asterisk" : "unasterisk";
            StatsCollector.getInstance().onEvent(name);
        }
    }

    /**
     * Inverts SEEN the same way and redraws only the header, since updateIcons shows no read
     * state.
     */
    public final void toggleRead() {
        if (message != null) {
            new StringBuilder("readChange:").append(message.getSubject()).toString();
            new StringBuilder().append(!message.isSet(MessageFlag.SEEN)).toString();
            messageController.setFlag(account, message.getFolder().getName(), new Message2[]{message}, MessageFlag.SEEN, !message.isSet(MessageFlag.SEEN));
            messageView.updateHeader(message, account);
            message.getSubject();
        }
    }

    /**
     * Cycles the alarm status. ALARM or TASK is finished with finishAlarm, and COMPLETE or NONE is
     * turned into a task with markAlarm; each change shows a short toast. A status mapping to 0
     * matches no case, so nothing changes, but the header and icons are still redrawn.
     */
    public final void toggleAlarm() {
        AlarmScheduler scheduler = AlarmScheduler.getInstance(context);
        if (message != null) {
            TaskStatus state = scheduler.queryStatus(account.getUuid(), message.getUid());
            switch (MessageViewActivity.getAlarmStateOrdinals()[state.ordinal()]) {
                case 1: 
                case 2: {
                    scheduler.finishAlarm(account, message);
                    ToastUtil.makeText(context, this.getString(R.string.messageView_flagAccomplish), Toast.LENGTH_SHORT);
                    ToastUtil.show();
                    break;
                }
                case 3: 
                case 4: {
                    scheduler.markAlarm(account, message);
                    ToastUtil.makeText(context, this.getString(R.string.messageView_flagTask), Toast.LENGTH_SHORT);
                    ToastUtil.show();
                    break;
                }
            }
            messageView.updateHeader(message, account);
            this.updateIcons(message);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the slide animation replaces the default closing
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed pick is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: 
            case 2: {
                // A missing result intent skips the toast and leaves the screen open.
                if (intent == null) break;
                String folderName = intent.getStringExtra("cn.cj.pe.ChooseFolder_newfolder");
                MessageReference movedReference = (MessageReference)intent.getParcelableExtra("cn.cj.pe.ChooseFolder_message");
                if (this.messageReference.equals(movedReference)) {
                    this.account.setLastSelectedFolder(folderName);
                    switch (requestCode) {
                        case 1: {
                            this.messageController.moveMessage(this.account, this.messageReference.folderName, this.message, folderName);
                            break;
                        }
                        case 2: {
                            this.messageController.copyMessage(this.account, this.messageReference.folderName, this.message, folderName);
                            break;
                        }
                    }
                }
                // A folder name ending in INBOX, such as "INBOX", is shown in the toast under the
                // localized inbox name.
                if (folderName.endsWith("INBOX")) {
                    folderName = this.getString(R.string.messageView_inbox);
                }
                ToastUtil.makeText(this.context, String.format(this.getString(R.string.messageView_moveEmail), new Object[]{folderName}), Toast.LENGTH_SHORT);
                ToastUtil.show();
                // The screen closes after the toast, whether the message was moved, copied or left
                // alone.
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtil.isFastDoubleClick()) {}
        else {
            switch (view.getId()) {
                case R.id.actionbar_back: {
                    finish();
                    break;
                }
                case R.id.actionbar_alarm: {
                    toggleAlarm();
                    break;
                }
                case R.id.actionbar_flag: {
                    toggleFlag();
                    break;
                }
                case R.id.actionbar_more: {
                    // No popup is shown without a message or while its id is 0.
                    if ((message == null) || (message.getId() == 0)) {
                        break;
                    }
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    ArrayList<Integer> titles = new ArrayList<Integer>();
                    ArrayList<Integer> icons = new ArrayList<Integer>();
                    // Here the status is looked up by the whole reference, whereas updateIcons and
                    // toggleAlarm look it up by account uuid and uid.
                    TaskStatus status = AlarmScheduler.getInstance(context).getStatus(messageReference);
                    titles.add(R.string.message_view_more_option_move);
                    icons.add(R.drawable.bottombar_move);
                    // The mark-unread row is offered only for a message already marked SEEN.
                    if (message.isSet(MessageFlag.SEEN)) {
                        titles.add(R.string.message_view_more_option_unread);
                        icons.add(R.drawable.bottombar_unread);
                    }
                    // Example: a seen message with status ALARM gets five rows: move, unread,
                    // alarm off, task off and delete. TASK offers task off and alarm on, while
                    // COMPLETE and NONE offer task on and alarm on. A status whose table entry is
                    // 0 adds no alarm rows.
                    switch (MessageViewActivity.getAlarmStateOrdinals()[status.ordinal()]) {
                        case 1: {
                            titles.add(R.string.message_view_more_option_alarm_off);
                            icons.add(R.drawable.message_view_more_options_alam_on);
                            titles.add(R.string.message_view_more_option_task_off);
                            icons.add(R.drawable.message_view_more_options_task_on);
                            break;
                        }
                        case 2: {
                            titles.add(R.string.message_view_more_option_task_off);
                            icons.add(R.drawable.message_view_more_options_task_on);
                            titles.add(R.string.message_view_more_option_alarm_on);
                            icons.add(R.drawable.message_view_more_options_alam_off);
                            break;
                        }
                        case 3: 
                        case 4: {
                            titles.add(R.string.message_view_more_option_task_on);
                            icons.add(R.drawable.message_view_more_options_task_off);
                            titles.add(R.string.message_view_more_option_alarm_on);
                            icons.add(R.drawable.message_view_more_options_alam_off);
                            break;
                        }
                    }
                    titles.add(R.string.message_view_more_option_delete);
                    icons.add(R.drawable.bottombar_delete);
                    // Each option row uses its title string id as view id, handled below in this switch.
                    for (int i = 0; i < titles.size(); i++) {
                        View item = View.inflate(context, R.layout.message_view_more_options_item, null);
                        // Each row is 50dp tall, converted to pixels for the current screen.
                        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NetworkUtil.dipToPx(context, 50.0F)));
                        ThemeHelper.applyTheme(context, item);
                        ImageView iconView = (ImageView) item.findViewById(R.id.icon);
                        TextView textView = (TextView) item.findViewById(R.id.text);
                        iconView.setImageResource(icons.get(i));
                        textView.setText(titles.get(i).intValue());
                        item.setId(titles.get(i));
                        item.setOnClickListener(this);
                        layout.addView(item);
                    }
                    // The popup is 160dp wide, as tall as its rows and focusable (last argument
                    // true).
                    morePopup = new PopupWindow(layout, NetworkUtil.dipToPx(context, 160.0F), LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    morePopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_more_background));
                    // Drops down under the more button with no offset.
                    morePopup.showAsDropDown(actionBar.findViewById(R.id.actionbar_more), 0, 0);
                    break;
                }
                case R.id.download_remainder: {
                    // Acts only while the message is not fully downloaded. It hides the button,
                    // shows a toast and fetches the rest of the message remotely, with the result
                    // going to messageLoadListener.
                    if (!this.message.isSet(MessageFlag.X_DOWNLOADED_FULL)) {
                        this.messageView.getDownloadRemainderButton().setVisibility(View.GONE);
                        ToastUtil.makeText(this.context, this.getString(R.string.messageView_picDownloading), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                        this.messageController.loadMessageForViewRemote(this.account, this.messageReference.folderName, this.messageReference.uid, this.messageLoadListener);
                    }
                    break;
                }
                case R.id.actionbar_reply: {
                    if (this.message != null) {
                        // The boolean selects reply-all: false here, true for the reply-all
                        // button.
                        MessageCompose.actionReply(MessageViewActivity.this.context, this.message, false);
                    }
                    break;
                }
                case R.id.actionbar_reply_all: {
                    if (this.message != null) {
                        MessageCompose.actionReply(MessageViewActivity.this.context, this.message, true);
                    }
                    break;
                }
                case R.id.actionbar_forward: {
                    if (this.message != null) {
                        MessageCompose.actionForward(MessageViewActivity.this.context, this.message);
                    }
                    break;
                }
                // Rows of the more popup arrive here under their title string ids, and the inner
                // switch tells them apart. After any of them the header is redrawn and the popup,
                // if it exists, is dismissed.
                case R.string.message_view_more_option_delete:
                case R.string.message_view_more_option_move:
                case R.string.message_view_more_option_alarm_on:
                case R.string.message_view_more_option_task_on:
                case R.string.message_view_more_option_alarm_off:
                case R.string.message_view_more_option_task_off:
                case R.string.message_view_more_option_unread:
                case R.string.more_option_move_to_cloud: {
                    switch (view.getId()) {
                        case R.string.message_view_more_option_delete: {
                            // Deleting goes through the confirm dialog when M9.confirmDelete() is
                            // true, or when M9.confirmDeleteStarred() is true and the message is
                            // flagged. Otherwise the message is deleted at once and the screen
                            // closes with a toast.
                            if (M9.confirmDelete() || (M9.confirmDeleteStarred() && this.message.isSet(MessageFlag.FLAGGED))) {
                                this.showDialog(R.id.dialog_confirm_delete);
                            } else if (this.message != null) {
                                this.messageController.deleteMessages(Collections.singletonList(this.message));
                                this.finish();
                                ToastUtil.makeText(this.context, this.getString(R.string.messageView_toast_delEmail), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                            }
                            break;
                        }
                        case R.string.message_view_more_option_move: {
                            // Moving needs a move-capable account and a loaded message. An
                            // unsynced message gets a long toast and no folder
                            // picker.
                            if (!this.messageController.isMoveCapable(this.account) || this.message == null) {
                                break;
                            }
                            if (!ListenerRegistry.isMessageSynced(this.message)) {
                                ToastUtil.makeText(this.context, R.string.move_copy_cannot_copy_unsynced_message, Toast.LENGTH_LONG);
                                ToastUtil.show();
                                break;
                            }
                            // The picker gets the account uuid, the current folder, the last
                            // selected folder and the reference. onActivityResult reads the
                            // reference back under the same key and compares it with this
                            // screen's.
                            Intent intent = new Intent(this.context, ChooseFolder.class);
                            intent.putExtra("cn.cj.pe.ChooseFolder_account", this.account.getUuid());
                            intent.putExtra("cn.cj.pe.ChooseFolder_curfolder", this.messageReference.folderName);
                            intent.putExtra("cn.cj.pe.ChooseFolder_selfolder", this.account.getLastSelectedFolder());
                            intent.putExtra("cn.cj.pe.ChooseFolder_message", this.messageReference);
                            // Request code 1 selects the move branch in onActivityResult.
                            this.startActivityForResult(intent, 1);
                            break;
                        }
                        case R.string.message_view_more_option_alarm_on: {
                            // The picker reports the chosen time through alarmListener; the icons
                            // and toast follow straight after the picker call.
                            AlarmScheduler.getInstance(this.context).showDatePicker(this, this.messageReference, this.alarmListener);
                            this.updateIcons(this.message);
                            ToastUtil.makeText(this.context, R.string.messageView_flagAlarmOn, Toast.LENGTH_SHORT);
                            ToastUtil.show();
                            break;
                        }
                        case R.string.message_view_more_option_task_on: {
                            // Turning the task on uses markAlarm, the same call toggleAlarm makes
                            // for a COMPLETE or NONE status.
                            AlarmScheduler.getInstance(this.context).markAlarm(this.account, this.message);
                            this.updateIcons(this.message);
                            ToastUtil.makeText(this.context, R.string.messageView_flagTask, Toast.LENGTH_SHORT);
                            ToastUtil.show();
                            break;
                        }
                        case R.string.message_view_more_option_alarm_off: {
                            AlarmScheduler.getInstance(this.context).clearAlarm(this.account, this.message);
                            this.updateIcons(this.message);
                            ToastUtil.makeText(this.context, R.string.messageView_flagAlarmOff, Toast.LENGTH_SHORT);
                            ToastUtil.show();
                            break;
                        }
                        case R.string.message_view_more_option_task_off: {
                            AlarmScheduler.getInstance(this.context).finishAlarm(this.account, this.message);
                            this.updateIcons(this.message);
                            ToastUtil.makeText(this.context, R.string.messageView_flagAccomplish, Toast.LENGTH_SHORT);
                            ToastUtil.show();
                            break;
                        }
                        case R.string.message_view_more_option_unread: {
                            this.toggleRead();
                            break;
                        }
                        case R.string.more_option_move_to_cloud: {
                            // The message id is passed as a decimal string together with the
                            // account uuid.
                            AttachmentUploadActivity.start2(this, this.account.getUuid(), String.valueOf(this.message.getId()));
                            break;
                        }
                    }
                    this.messageView.updateHeader(this.message, this.account);
                    // Guarded because morePopup is created only by the more button.
                    if (this.morePopup != null) {
                        this.morePopup.dismiss();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.message);
        // This activity is kept as the context for toasts, popups, widget rows and alarm calls
        // throughout the class.
        this.context = this;
        this.messageController = ListenerRegistry.getInstance(M9.app);
        this.created = true;
        Bundle extras = this.getIntent().getExtras();
        this.messageReference = (MessageReference)extras.getParcelable("reference");
        if (M9.DEBUG) {
            String logText = "MessageView displaying message " + this.messageReference;
        }
        this.account = AccountManager.getInstance(M9.app).getAccount(this.messageReference.accountUuid);
        if (this.messageView != null) {
            this.messageView.resetView();
        }
        // The load is requested before the views below are looked up; its results go to
        // messageLoadListener.
        this.messageController.loadMessageForView(this.account, this.messageReference.folderName, this.messageReference.uid, this.messageLoadListener);
        this.layoutInflater = LayoutInflater.from(this.getApplicationContext());
        this.messageView = (SingleMessageView)this.findViewById(R.id.message_view);
        this.progressIcon = (ImageView)this.messageView.findViewById(R.id.progress);
        this.messageView.initialize(this);
        this.messageView.getDownloadRemainderButton().setOnClickListener(this);
        this.actionBar = (SimpleActionBar)this.findViewById(R.id.action_bar_messageview);
        this.bottomBar = (LinearLayout)this.findViewById(R.id.bottomBar_messageview);
        HeadIcon backIcon = (HeadIcon)this.actionBar.findViewById(R.id.actionbar_back);
        HeadIcon moreIcon = (HeadIcon)this.actionBar.findViewById(R.id.actionbar_more);
        ImageView forwardButton = (ImageView)this.bottomBar.findViewById(R.id.actionbar_forward);
        ImageView replyButton = (ImageView)this.bottomBar.findViewById(R.id.actionbar_reply);
        ImageView replyAllButton = (ImageView)this.bottomBar.findViewById(R.id.actionbar_reply_all);
        this.alarmIcon = (ImageView)this.actionBar.findViewById(R.id.actionbar_alarm);
        this.flagIcon = (ImageView)this.actionBar.findViewById(R.id.actionbar_flag);
        SkinManager.getInstance().applyImageResource(backIcon.getImageView(), "actionbar_back");
        SkinManager.getInstance().applyImageResource(forwardButton, "actionbar_forward");
        SkinManager.getInstance().applyImageResource(replyButton, "actionbar_reply");
        SkinManager.getInstance().applyImageResource(replyAllButton, "actionbar_reply_all");
        SkinManager.getInstance().applyImageResource(moreIcon.getImageView(), "actionbar_more");
        // The alarm starts off and the flag unset until updateIcons changes them for a message.
        SkinManager.getInstance().applyImageResource(this.alarmIcon, "actionbar_alarm_off");
        SkinManager.getInstance().applyImageResource(this.flagIcon, "actionbar_flag_false");
        SkinManager.getInstance().applyItemBackground(this.actionBar, false);
        // Reply, reply-all and forward are skinned as the left, middle and right parts of one
        // button group.
        SkinManager.getInstance().applyDirectionBackground(replyButton, ButtonPosition.LEFT);
        SkinManager.getInstance().applyDirectionBackground(replyAllButton, ButtonPosition.MID);
        SkinManager.getInstance().applyDirectionBackground(forwardButton, ButtonPosition.RIGHT);
        ThemeHelper.applyTheme(this.context, backIcon);
        ThemeHelper.applyTheme(this.context, moreIcon);
        backIcon.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        replyAllButton.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        this.flagIcon.setOnClickListener(this);
        this.alarmIcon.setOnClickListener(this);
        // Asks the app widget provider to refresh once the screen has been set up.
        EmailAppWidgetProvider.sendRefreshBroadcast(this);
    }

    @Override
    public void onPause() {
        // Detaches messageLoadListener so that load results stop reaching this screen while it is
        // paused; onResume does not add it back.
        super.onPause();
        com.umeng.a.a_2.a(this.context);
        if (this.messageController != null) {
            this.messageController.removeListener(this.messageLoadListener);
        }
    }

    @Override
    protected void onResume() {
        // Resumes the message view and, if a message is already held, redraws its header from its
        // current flags.
        super.onResume();
        if (this.messageView != null) {
            this.messageView.resume();
        }
        if (this.message != null) {
            this.messageView.updateHeader(this.message, this.account);
        }
    }
}
