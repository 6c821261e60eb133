/*
 * Shows a form for creating a sub-calendar with a name, a description, a color and optional share
 * invitees, and sends it to the server as an add-label request through the SDK's calendar proxy.
 * setContentView in onCreate triggers onContentChanged, which binds the views and builds one color
 * radio button per configured color. onCreate also asks the server for the free SMS count; that
 * reply comes back in a network callback and goes through a Handler that updates the charge text.
 * Contacts are picked in ContactActivity via startActivityForResult, filtered, and added as
 * buttons to the compose layout. On submit the form values are copied into the shared mLabelInfo
 * request, whose isShare flag the share checkbox sets, and a progress dialog stays up until the
 * reply is handled on the UI thread.
 */
package cn.evledex.calendar.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.helper.EventMessage;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.net.entity.AddLabelEntity;
import cn.evledex.calendar.net.entity.InitCalendarEntity;
import cn.evledex.calendar.net.model.request.AddLabelRequest;
import cn.evledex.calendar.net.model.request.AddLabelRequest.LabelShareInfo;
import cn.evledex.calendar.net.model.response.InitCalendarResponse;
import cn.evledex.calendar.parsers.InitCalendarParser;
import cn.evledex.calendar.parsers.OperateCalendarParser;
import cn.evledex.calendar.ui.contact.ContactActivity;
import cn.evledex.calendar.ui.widget.AttendeesEditor;
import cn.evledex.calendar.ui.widget.ComposeRelativeLayout;
import cn.evledex.calendar.ui.widget.ComposeRelativeLayout.SmsChargeListener;
import cn.evledex.calendar.ui.widget.CustomProgressDialog;
import cn.evledex.calendar.ui.widget.LabelEdittextOnFocusChangeListener;
import cn.evledex.calendar.ui.widget.LabelEdittextOnTextChangedListener;
import cn.evledex.calendar.ui.widget.LabelEdittextOnkeyListener;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.ImeUtil;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;
import cn.evledex.library.util.TelephoneUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 子日历创建
 * 
 */
public class LabelCreateActivity extends BaseActivtiy implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private final static String TAG = "LabelCreateActivity";

    /**
     * Message what-code for the free SMS count reply; getFreeSmsCount sends it and handleMessage
     * consumes it.
     */
    private final static int MSG_SMS_COUNT_SUCCESS = 1;

    /**
     * Extra key under which the contact picker's result Intent carries a serializable ArrayList of
     * Attendees.
     */
    public final static String ATTENDEES_KEY = "attendees";

    private EditText mLabelName;

    private EditText mLabelInstruction;

    private CheckBox mShareLabel;

    private RadioGroup mColorContainer;

    private View mLeftView;

    private View mRightView;

    /**
     * Created once in onCreate. onCheckedChanged writes isShare each time the share box toggles,
     * and submit fills the remaining fields just before sending.
     */
    private AddLabelRequest mLabelInfo;

    private View mContactImgView;

    /**
     * Request code for the contact picker; onActivityResult handles only results carrying this
     * code.
     */
    private final static int ATTENDEES_CODE = 1;

    private ComposeRelativeLayout mAttendeesComposeLayout;

    private Handler mHandler;

    // 邀请好友
    AttendeesEditor mInviteView;

    // 判断邀请好友是否为合法的联系人
    boolean mIsIllegalityContact = true;

    // 短信计费信息
    TextView mSmsChargeInfor;

    /**
     * Set only in submit: the compose layout's attendees when sharing is checked, otherwise null.
     */
    private List<Attendees> mAttendees = null;

    /**
     * Account filter string read in onCreate; onAttendeesSelected rejects any contact whose uin
     * appears inside it as a substring, treating that contact as the user.
     */
    private String mFiflter = "";

    Context mContext;

    /**
     * Created on each submit and dismissed from the response callback.
     */
    ProgressDialog mProgressDialog;

    // 触摸其它控件时让邀请编辑框失去焦点
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the touched view still gets its
            // normal focus, caret or check handling.
            clearAttendeesEditorFocus(v);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setContentView, because onContentChanged runs inside that call and
        // resolves every resource id through mContext.
        mContext = this;
        setContentView(PackageUtil.getIdentifierLayout(mContext, "cx_label_create_layout"));
        mFiflter = CalendarSDK.getInstance(mContext).getCalAccount().getFilter();
        mLabelInfo = new AddLabelRequest();
        // Created before getFreeSmsCount so the reply can be posted to the main thread instead of
        // running on the callback's thread.
        mHandler = new MessageHandler(this);
        getFreeSmsCount();
        DisplayUtil.applyTheme(this, (ViewGroup) getWindow().getDecorView());
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Runs from within setContentView in onCreate, so all views exist by the time
        // getFreeSmsCount's reply updates mSmsChargeInfor.
        initTitle();

        // 日历颜色
        mColorContainer = (RadioGroup) findViewById(PackageUtil.getIdentifierId(mContext, "cx_labels_container"));
        // Needs mColorContainer assigned on the line above, since it adds the buttons to it.
        initLabelColors();

        // 共享日程
        mShareLabel = (CheckBox) findViewById(PackageUtil.getIdentifierId(mContext, "cx_share_label"));
        // The listener runs only on later toggles; the invite container's starting visibility
        // comes from the layout itself.
        mShareLabel.setOnCheckedChangeListener(this);

        // 日历名
        mLabelName = (EditText) findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_name"));
        // Name, description and color touches all share mTouchListener, so tapping any of them can
        // take focus away from the invite editor.
        mLabelName.setOnTouchListener(mTouchListener);

        // 日历描述
        mLabelInstruction = (EditText) findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_instruction"));
        // 左按钮
        mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));
        // 右按钮
        mRightView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right"));
        // 联系人头像
        mContactImgView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_contact_imgview"));
        // 注册监听器
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mContactImgView.setOnClickListener(this);
        mLabelInstruction.setOnTouchListener(mTouchListener);

        // 邀请
        initAttendeesComposeLayout();
    }

    /**
     * 标题
     * 
     */
    private void initTitle() {
        // 标题
        TextView mTitleTv = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview"));
        mTitleTv.setText(PackageUtil.getIdentifierString(mContext, "cx_create_calendar"));
    }

    /**
     * 初始化邀请好友
     */
    private void initAttendeesComposeLayout() {
        // 邀请好友
        mSmsChargeInfor = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_sms_charge_infor"));

        // 默认显示提示信息
        mSmsChargeInfor.setText(PackageUtil.getIdentifierString(mContext, "cx_sms_charge_infromation"));

        mAttendeesComposeLayout = (ComposeRelativeLayout) findViewById(PackageUtil.getIdentifierId(mContext,
                "cx_invite_compose_layout"));
        // The compose layout decides when the SMS charge line is shown; GONE also frees the line's
        // space.
        mAttendeesComposeLayout.setSmsChargeListener(new SmsChargeListener() {
            @Override
            public void showSmsChargeTip(boolean isVisible) {
                if (isVisible) {
                    mSmsChargeInfor.setVisibility(View.VISIBLE);
                } else {
                    mSmsChargeInfor.setVisibility(View.GONE);
                }
            }
        });

        mAttendeesComposeLayout.layout();

        // 邀请编辑框
        mInviteView = (AttendeesEditor) findViewById(PackageUtil.getIdentifierId(mContext, "cx_invite_edittext"));
        mInviteView.setOnTouchListener(mTouchListener);
        // Editor and compose layout are linked both ways: the editor gets the layout here, and the
        // focus, key and text listeners below each wrap the same layout.
        mInviteView.setLayout(mAttendeesComposeLayout);
        // The Done IME action lets the keyboard close the invite input without inserting a
        // newline.
        mInviteView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInviteView.setOnFocusChangeListener(new LabelEdittextOnFocusChangeListener(mAttendeesComposeLayout, this));
        mInviteView.setOnKeyListener(new LabelEdittextOnkeyListener(mAttendeesComposeLayout, this));
        mInviteView.addTextChangedListener(new LabelEdittextOnTextChangedListener(mAttendeesComposeLayout));
    }

    /**
     * 日历颜色
     */
    private void initLabelColors() {
        String[] labelColors = getResources()
                .getStringArray(PackageUtil.getIdentifierArray(mContext, "cx_label_colors"));
        // Usable row width is the screen width minus the container padding on both sides.
        int windowWidth = this.getWindowManager().getDefaultDisplay().getWidth()
                - 2 * getResources().getDimensionPixelSize(
                        PackageUtil.getIdentifierDimen(mContext, "cx_label_create_container_padding"));
        // Each button gets an equal square share of the row, less 1dp to make room for its 1dp
        // right margin. With 1020 px usable, 10 colors and 1dp = 3 px, size is 102 − 3 = 99, so
        // each slot is 102 px and all ten fit. The color array must not be empty, or this divides
        // by zero.
        int size = (windowWidth / labelColors.length) - DisplayUtil.dipToPx(this, 1);
        for (int i = 0; i < labelColors.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setOnTouchListener(mTouchListener);
            rb.setButtonDrawable(PackageUtil.getIdentifierDrawable(mContext, "cx_cb_label_color_selector"));
            rb.setBackgroundColor(DisplayUtil.parseColor(mContext, labelColors[i]));
            // The tag keeps the raw color string, which submit reads back from the checked button
            // as the request color.
            rb.setTag(labelColors[i]);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
            params.setMargins(0, 0, DisplayUtil.dipToPx(this, 1), 0);
            mColorContainer.addView(rb, params);
        }
        // The buttons get no explicit id, but RadioGroup assigns ids to children added without
        // one, so the first color can be pre-checked here and a color is always selected at
        // submit.
        int selectedColorResId = mColorContainer.getChildAt(0).getId();
        mColorContainer.check(selectedColorResId);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v == mLeftView) {
            finish();
        } else if (v == mRightView) {
            submit();
        } else if (v == mContactImgView) {
            intent = new Intent(this, ContactActivity.class);
            startActivityForResult(intent, ATTENDEES_CODE);
            // Focusing the invite editor now means that when the picker returns, the added
            // contacts appear where the user is typing.
            mInviteView.requestFocus();
        }
    }

    /**
     * 处理选择联系人
     */
    private void onAttendeesSelected(Intent data) {
        // A result with no attendees extra leaves the compose layout unchanged.
        List<Attendees> attendees = (ArrayList<Attendees>) data.getSerializableExtra(ATTENDEES_KEY);
        // 好友数据
        if (attendees != null) {
            boolean isShowMobileToast = false;
            boolean isShowSelfToast = false;
            for (Attendees attendee : attendees) {
                // Only China Mobile numbers and 139 mail addresses are accepted; every other
                // contact is dropped. Each of the two toasts appears at most once per returned
                // batch, however many contacts trigger it.
                if (StringUtil.isChinaMobileNumber(attendee.getInviterUin()) || StringUtil.is139Email(attendee.getInviterUin())) {
                    if (mFiflter.contains(attendee.getInviterUin())) {
                        if (!isShowSelfToast) {
                            ToastUtils.showToast(this,
                                    PackageUtil.getIdentifierString(mContext, "cx_tips_attendees_self"));
                            isShowSelfToast = true;
                        }
                        continue;
                    }
                    // The false argument is passed through to the compose layout unchanged; this
                    // method reads nothing back from the call.
                    mAttendeesComposeLayout.addButton(attendee, false);
                } else {
                    if (!isShowMobileToast) {
                        // 这里需要过滤掉非139用户
                        ToastUtils.showToast(this,
                                PackageUtil.getIdentifierString(mContext, "cx_filter_no_chinamobile_number"));
                        isShowMobileToast = true;
                    }
                }
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Validation comes before the network check, so an empty name is reported even when
        // offline.
        if (!check()) {
            return;
        }
        if (!TelephoneUtil.isNetworkAvailable()) {
            ToastUtils.showToast(this, PackageUtil.getIdentifierString(mContext, "cx_tip_network_error"));
            return;
        }
        // 获取日历颜色
        int checkedColorId = mColorContainer.getCheckedRadioButtonId();
        // Reads back the color string stored as the button's tag in initLabelColors.
        String calColor = (String) mColorContainer.findViewById(checkedColorId).getTag();
        mLabelInfo.color = calColor;
        mLabelInfo.labelName = mLabelName.getText().toString();
        mLabelInfo.description = mLabelInstruction.getText().toString();
        // When sharing is off, invitees still shown in the compose layout are ignored, and the
        // null here becomes an empty share list.
        mAttendees = mShareLabel.isChecked() ? mAttendeesComposeLayout.getLinkedList() : null;
        mLabelInfo.labelShareInfos = converToShareInfoCollection(mAttendees);
        // 进度
        mProgressDialog = CustomProgressDialog.createDialog(mContext)
                .show("", getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_doing")));
        // The dialog can be cancelled, but the request keeps running and its callback still fires,
        // which is why the callback checks isShowing before dismissing.
        mProgressDialog.setCancelable(true);
        OperateCalendarParser parser = new OperateCalendarParser();
        AddLabelEntity entity = new AddLabelEntity(this, parser, new EntityListener() {
            @Override
            public void onReceive(NetEntity entity) {
                // The callback may arrive off the main thread, so every UI change is posted with
                // runOnUiThread.
                final AddLabelEntity addLabelEntity = (AddLabelEntity) entity;
                final boolean isSucess = addLabelEntity.success;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Success requires both the entity's success flag and the server code
                        // S_OK; any other outcome shows the failure toast and keeps the form open
                        // for retry.
                        if (isSucess && "S_OK".equals(addLabelEntity.code)) {
                            ToastUtils.showToast(LabelCreateActivity.this,
                                    PackageUtil.getIdentifierString(mContext, "cx_create_calendar_success"));
                            // RESULT_OK tells the launching screen that a calendar was created.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToast(LabelCreateActivity.this,
                                    PackageUtil.getIdentifierString(mContext, "cx_create_calendar_failed"));
                        }
                    }
                });
            }
        });
        entity.setRequestObj(mLabelInfo);
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * 检查
     */
    private boolean check() {
        // 校验成功
        boolean isSuccess = true;
        // Only the name is required; the description may be empty.
        if (StringUtil.isNullOrEmpty(mLabelName.getText().toString())) {
            // 标签名字为空
            ToastUtils.showToast(this, PackageUtil.getIdentifierString(mContext, "cx_label_name_cannot_empty"));
            // 切换到标签名
            mLabelName.requestFocus();
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent is processed, even one from a
        // cancelled picker.
        if (requestCode == ATTENDEES_CODE && data != null) {

            onAttendeesSelected(data);
        }
    }

    /**
     * Copies only the uin and the SMS and email notification choices for each attendee, in list
     * order. A null input gives an empty list, so the request never carries a null share list.
     */
    private List<LabelShareInfo> converToShareInfoCollection(List<Attendees> attendees) {
        List<LabelShareInfo> labelShareInfos = new ArrayList<AddLabelRequest.LabelShareInfo>();
        if (attendees == null) {
            return labelShareInfos;
        }
        for (int i = 0; i < attendees.size(); i++) {
            LabelShareInfo labelShareInfo = new LabelShareInfo();
            Attendees tempAttendees = attendees.get(i);
            // 用户号码或邮箱
            labelShareInfo.shareUin = tempAttendees.getInviterUin();
            // 是否接收短信
            labelShareInfo.smsNotify = tempAttendees.getRecMySms();
            // 是否接收邮件
            labelShareInfo.emailNotify = tempAttendees.getRecMyEmail();
            labelShareInfos.add(labelShareInfo);
        }
        return labelShareInfos;
    }

    /**
     * Forwards messages to the activity's handleMessage only while the weak reference still
     * resolves to it; otherwise they are dropped.
     */
    private class MessageHandler extends Handler {
        private WeakReference<LabelCreateActivity> mRef;

        MessageHandler(LabelCreateActivity activity) {
            mRef = new WeakReference<LabelCreateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LabelCreateActivity activity = mRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    final void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SMS_COUNT_SUCCESS:
            // The payload is a one-element array whose first item is the server's free SMS text,
            // appended after the default charge message.
            Object[] smsFreeCount = (Object[]) msg.obj;
            mSmsChargeInfor.setText(getString(PackageUtil.getIdentifierString(mContext,
                    "cx_sms_charge_infromation")) + (String) smsFreeCount[0]);
            break;
        default:
            break;
        }
    }

    /**
     * 获取可免费发送短信的条数
     */
    private void getFreeSmsCount() {
        // 去服务器取免费信数
        InitCalendarParser parser = new InitCalendarParser();
        InitCalendarEntity entity = new InitCalendarEntity(this, parser, new EntityListener() {
            @Override
            public void onReceive(NetEntity entity) {
                InitCalendarEntity initCalendarEntity = (InitCalendarEntity) entity;
                // Failed or unparsed replies are ignored, so the charge line keeps the default
                // text set in initAttendeesComposeLayout.
                if (initCalendarEntity.success && initCalendarEntity.mType != null) {
                    InitCalendarResponse response = (InitCalendarResponse) initCalendarEntity.mType;
                    EvtLog.d(TAG, response.toString());
                    // Goes through sendMessage so the TextView update happens on the Handler's
                    // thread rather than the network callback's.
                    sendMessage(EventMessage.obtain(MSG_SMS_COUNT_SUCCESS, new Object[] { response.var.freeInfo }));
                }
            }
        });
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * Without a handler the message is handled directly on the caller's thread.
     */
    final void sendMessage(Message message) {
        if (mHandler != null) {
            mHandler.sendMessage(message);
        } else {
            handleMessage(message);
        }
    }

    final void clearAttendeesEditorFocus(View view) {
        // Only touches on a color button, the color group, the name or description field, or a
        // null view count as leaving the invite editor.
        if (view instanceof RadioButton || view == mColorContainer || view == mLabelName || view == mLabelInstruction || view == null) {
            // Focus is cleared only while the flag is true and the editor holds text. The flag is
            // then reset, so later touches do nothing until it is set true again.
            if (mIsIllegalityContact && !StringUtil.isNullOrEmpty(mInviteView.getText().toString())) {
                mInviteView.clearFocus();
                mIsIllegalityContact = false;
                if (ImeUtil.isSoftInputShow(this)) {
                    ImeUtil.hideSoftInput(this);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Looked up on every toggle; the container holds the invite editor and the compose layout.
        View invertContainer = findViewById(PackageUtil.getIdentifierId(mContext, "cx_invite_container"));
        if (isChecked) {
            // 如果是共享日程
            invertContainer.setVisibility(View.VISIBLE);
            mLabelInfo.isShare = 1;
        } else {
            // 如果不是共享日程
            mLabelInfo.isShare = 0;
            // Turning sharing off clears only the text being typed; contact buttons already added
            // stay in the compose layout, though submit ignores them while sharing is off.
            mInviteView.setText("");
            if (ImeUtil.isSoftInputShow(LabelCreateActivity.this)) {
                ImeUtil.hideSoftInput(LabelCreateActivity.this);
            }
            invertContainer.setVisibility(View.GONE);
        }
    }
}
