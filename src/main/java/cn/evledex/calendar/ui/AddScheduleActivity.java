/*
 * Runs the screen for creating a calendar schedule or editing an existing one, and keeps a working
 * VEvent in step with the form until it is saved. onCreate reads the account, derives the start
 * and end Calendars from the intent, copies a passed-in event for edit mode, then calls init. init
 * binds the views and listeners, starts initTask and requests the free SMS count. initTask loads
 * labels, reminder choices and stored attendees in the background, then fills the spinners and, in
 * edit mode, the form. Spinner callbacks and the date and time dialogs write into mEvent,
 * mStartCal and mEndCal as the user works. The save button runs check and then submit, which
 * copies the form into mEvent, writes it through CalendarController, stores attendees on a worker
 * thread and asks the sync service to run.
 */
package cn.evledex.calendar.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarController;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.config.CalAccount;
import cn.evledex.calendar.helper.AttendeeUtils;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.helper.EventMessage;
import cn.evledex.calendar.helper.EventUtils;
import cn.evledex.calendar.database.dao.AttendeesDao;
import cn.evledex.calendar.database.dao.LabelDao;
import cn.evledex.calendar.database.dao.VEventDao;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.lunar.LunarDatePickerDialog;
import cn.evledex.calendar.lunar.LunarDatePickerDialog.OnDateSetListener;
import cn.evledex.calendar.lunar.LunarUtil;
import cn.evledex.calendar.net.entity.InitCalendarEntity;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse;
import cn.evledex.calendar.net.model.response.InitCalendarResponse;
import cn.evledex.calendar.parsers.InitCalendarParser;
import cn.evledex.calendar.sync.ServiceManager;
import cn.evledex.calendar.sync.ServiceRequest;
import cn.evledex.calendar.ui.contact.ContactActivity;
import cn.evledex.calendar.ui.entity.IntervalDescriptor;
import cn.evledex.calendar.ui.widget.AttendeesEditor;
import cn.evledex.calendar.ui.widget.ComposeRelativeLayout;
import cn.evledex.calendar.ui.widget.EdittextOnFocusChangeListener;
import cn.evledex.calendar.ui.widget.EdittextOnTextChangedListener;
import cn.evledex.calendar.ui.widget.EdittextOnkeyListener;
import cn.evledex.calendar.ui.widget.dialog.DialogButtonClickListener;
import cn.evledex.calendar.utils.DialogUtils;
import cn.evledex.calendar.utils.EmojiUtils;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.ImeUtil;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 新增日程
 */
public class AddScheduleActivity extends BaseActivtiy implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Handles the reply to the request sent by getFreeSmsCount. A successful reply with a parsed
     * body is posted as MSG_SMS_COUNT_SUCCESS through sendMessage, so the label update happens in
     * handleMessage on the handler's thread. A failed or empty reply is dropped and the label
     * keeps its default text.
     */
    private class InitCalendarReceiverListener implements EntityListener {
        @Override
        public void onReceive(final NetEntity netObj) {

            // The cast holds because this listener is only registered with an InitCalendarEntity,
            // in getFreeSmsCount.
            InitCalendarEntity refer = (InitCalendarEntity) netObj;
            if (refer.success && null != refer.mType) {
                // 获取数据成功
                InitCalendarResponse result = (InitCalendarResponse) refer.mType;
                EvtLog.d(TAG, result.toString());
                // 解析等待发送
                Message msg = EventMessage.obtain(MSG_SMS_COUNT_SUCCESS, new Object[] { result.var.freeInfo});
                sendMessage(msg);

            }
        }
    };

    /**
     * Backs the label spinner straight from mLabels, so it must only be created once mLabels is
     * non-null; both call sites check this. The item id is the list position, and onItemSelected
     * uses that position to index mLabels again.
     */
    private class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return mLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: a new row is inflated from the layout resolved by name at
         * runtime and its child views are cached in the tag, while a recycled row reuses the
         * cached Holder. Each call then rebinds the name and the colour for the given position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(mContext, "cx_label_item"),
                        null);
                holder = new Holder();
                holder.nameView = (TextView) convertView
                        .findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_name"));
                holder.colorView = (ImageView) convertView
                        .findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_image"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Label label = mLabels.get(position);
            holder.nameView.setText(label.getLabel_name());
            int color;
            // If the label's colour string cannot be parsed, the exception is printed and the
            // colour view keeps whatever background it already had, which for a recycled row is
            // the previous label's colour.
            try {
                color = DisplayUtil.parseColor(mContext, label.getColor());
                holder.colorView.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Caches the name and colour views of one label row, so getView skips findViewById when it
     * reuses a row.
     */
    class Holder {
        TextView nameView;
        ImageView colorView;
    }

    private static final String TAG = "AddScheduleActivity";

    /* 开始时间的标识 */
    private static final int START_FLAG = 1;
    /* 结束时间的标识 */
    private static final int END_FLAG = 2;

    /**
     * Request codes passed to startActivityForResult from onClick and told apart in
     * onActivityResult.
     */
    private static final int REPEAT_CODE = 1;
    private static final int ATTENDEES_CODE = 2;

    /** 验证文本框是否为空 */
    private static final int CHECK_TEXT_SUCCESS = 0;
    /**
     * Return codes of checkEmpty: 1 means the text is blank and 2 means emoji markers were found.
     */
    private static final int CHECK_TEXT_EMPTY = 1;
    private static final int CHECK_TEXT_FACE = 2;

    /**
     * Intent extra keys. EVENT_KEY carries the event to edit on the way in and the saved event
     * back in the edit-mode result.
     */
    public static final String EVENT_KEY = "event";
    /**
     * Expected to hold a serialized Calendar whose year, month and day become the default start
     * date in onCreate.
     */
    public static final String DATE_KEY = "date";
    /**
     * Carries the attendee list to and from ContactActivity.
     */
    public static final String ATTENDEES_KEY = "attendees";
    /**
     * Optional extra whose uin is used in initValues to leave the current user out of the shown
     * attendees.
     */
    public static final String CALENDARDETAIL_KEY = "calendarDetail";

    /**
     * 延后提醒的默认时间
     */
    private static final int DELAY_HOURS = 1;

    /**
     * 获取免费短信条数成功
     */
    private static final int MSG_SMS_COUNT_SUCCESS = 1;

    /* 开始 */
    Calendar mStartCal = Calendar.getInstance();
    /* 结束 */
    Calendar mEndCal;

    /**
     * Written only by the all-day checkbox listener.
     */
    boolean mIsAllDay;
    /* 是否是编辑模式、进入编辑界面需要初始化界面值 */
    boolean mIsEditMode;
    /**
     * True from onCreate in edit mode until the end of initValues. While it is set, ticking the
     * all-day box does not reset the times, so the stored times of an all-day event survive
     * loading.
     */
    boolean mIsInitEdit;

    /*** 控件 **/
    private EditText mThemeView;
    private EditText mContentView;
    private EditText mAddressView;
    private RadioGroup mRadioGroup;
    private CheckBox mAllDayView;
    private CheckBox mLunarView;
    private TextView mStartDateView;
    private TextView mStartTimeView;
    private TextView mEndDateView;
    private TextView mEndTimeView;
    private TextView mRepeatView;
    /**
     * Spinners for the label, the reminder lead time and the reminder channel; each routes its
     * selection to onItemSelected.
     */
    Spinner mSpnLabel;
    Spinner mSpnInterval;
    Spinner mSpnRemindType;
    /**
     * Made visible only when the attendee layout reports that a mobile number is among the
     * attendees.
     */
    TextView mSmsChargeInfor;
    private ComposeRelativeLayout mAttendeesComposeLayout;
    AttendeesEditor mInviteView;

    private TextView mMoreTitleView;

    /**
     * 右上角按钮
     */
    private View mRightView;
    /**
     * 左上角按钮
     */
    private View mLeftView;

    // 参与人选择按钮
    private View mContactImgView;

    /**
     * Filled on the background thread by getLabelData. It stays null when the account is empty, in
     * which case no label adapter is set.
     */
    List<Label> mLabels;
    /**
     * The reminder choices built by getIntervalData. Index 0 is the entry whose before type is -1,
     * which onItemSelected treats as no reminder.
     */
    List<IntervalDescriptor> mIntervals;
    /** 显示日程提醒的单位 */
    String[] mRemindTypes;

    /** 指定是否获取全部标签，文件夹、订阅没有自定义标签，需获取完整列表。 */
    private boolean mGetAllLables = false;

    /**
     * When true, the date views show lunar text, the date dialog uses the lunar picker and the
     * event is saved with calendar type "20". The lunar checkbox is hidden in init.
     */
    private boolean mIsLunar = false;

    /**
     * Set to true when the invite editor is touched. clearAttendeesEditorFocus clears it, so the
     * editor's focus is dropped once per touch session.
     */
    boolean mIsIllegalityContact = true;

    /**
     * The repeat type code that RepeatSettingActivity returns. checkRepeatType gives the value 3
     * special handling.
     */
    private int mSendInterval = 0;
    /**
     * The repeat cycle string, which defaults to today's month and day in MMdd form, so the 5th of
     * March would be "0305". Edit mode and the repeat screen replace it.
     */
    private String mDateFlag = new SimpleDateFormat("MMdd", Locale.getDefault()).format(new Date());

    /** 消息通知 */
    private Handler mHandler;
    /** 同步服务 */
    private ServiceManager mServiceManager;
    /**
     * Stays null until the ServiceManager connection callback fires, which is why both save paths
     * check it before calling syncNow.
     */
    ServiceRequest mServiceRequest;
    /** 用户帐号 */
    String mAccount = "";
    /** 用户邮箱 */
    private String mEmail = "";

    /** 本人的号码、邮箱，添加参与人时用于过滤 */
    private String mFiflter = "";

    /**
     * The attendees as they were before editing. onCreate sets an empty list and initTask replaces
     * it with the stored rows, and submit compares it with mAttendees to decide whether anything
     * changed.
     */
    private List<Attendees> mTempAttendees = null;
    /**
     * A snapshot of the compose layout taken by setValuesForEvent. addAttendeesOnLocal reads it on
     * a worker thread after submit returns.
     */
    List<Attendees> mAttendees = null;

    /** 编辑前的原始日程 */
    private VEvent mTempEvent;
    /**
     * The working event. In create mode it is a new VEvent; in edit mode onCreate replaces it with
     * a copy of mTempEvent, so equals against the original tells whether the user changed
     * anything.
     */
    VEvent mEvent = new VEvent();

    /**
     * Read from the CALENDARDETAIL_KEY extra and may be null; initValues then shows every stored
     * attendee.
     */
    private CalendarDetailResponse.CalendarDetailVar calendarDetailVar;

    /**
     * Handles the discard dialog shown by finish(). Only the right button acts: it calls exit,
     * which closes the screen without passing through the prompt again. The left and middle
     * handlers are empty.
     */
    DialogButtonClickListener dropLinstener = new DialogButtonClickListener() {

        @Override
        public void ClickMid() {
        }

        @Override
        public void ClickLeft() {
        }

        @Override
        public void ClickRight() {
            exit();
        }
    };

    /**
     * Set to this in onCreate and used for every resource lookup by name through PackageUtil.
     */
    Context mContext;

    /**
     * Always hold the solar dates of the end and start in yyyy-MM-dd form, even when lunar text is
     * displayed, because showDateDialog slices year, month and day out of them at fixed positions.
     */
    private String current_Date_Str_end;
    private String current_Date_Str_star;

    /**
     * Stores the event's attendees in the local database without blocking the UI. The Runnable's
     * field initializers run on the calling thread when it is constructed, so the event lookup by
     * rowId happens there, and only the loop and the batch insert run on the new thread. In edit
     * mode rowId is the event id; in create mode it is the index returned by saveEventToDb.
     */
    private void addAttendeesOnLocal(final long rowId, final VEventDao dao) {

        Runnable runnable = new Runnable() {
            List<Attendees> atendees = new ArrayList<Attendees>();
            VEvent event = dao.queryEventByRowId(rowId);

            public void run() {
                // Nothing is written when the save returned -1, when setValuesForEvent produced no
                // attendee list, or when no event was found for the row.
                if (rowId != -1 && null != mAttendees && null != event) {

                    // 保存本地成功后需拆分出参与人插入数据库
                    AttendeesDao attendeesDao = DaoManagerFactory.getDaoManager()
                            .getDataHelper(AttendeesDao.class, Attendees.class);
                    // Existing rows for this account and event are removed first, so saving an
                    // edited event replaces its attendees instead of adding duplicates.
                    attendeesDao.deleteAttendeesRecord(mAccount, mEvent.getId());

                    for (Attendees att : mAttendees) {
                        // /邀请人的邮箱为空
                        if (StringUtil.isNullOrEmpty(att.getUser_id())) {
                            att.setUser_id(mAccount);
                        }
                        // 邀请事件id等于-1,直接设置新增为事件id
                        if (att.getEvent_id() == -1) {
                            att.setEvent_id(event.getId());
                        }
                        // When no mobile is set and the inviter uin is a China Mobile number, that
                        // number becomes the mobile.
                        if (StringUtil.isNullOrEmpty(att.getRecMobile()) && StringUtil
                                .isChinaMobileNumber(att.getInviterUin())) {
                            att.setRecMobile(att.getInviterUin());
                        }
                        // When no email is set, a mobile uin is turned into a mail address through
                        // AttendeeUtils, an email uin is used as it is, and any other uin leaves
                        // the email empty.
                        if (StringUtil.isNullOrEmpty(att.getRecEmail())) {
                            if (StringUtil.isChinaMobileNumber(att.getInviterUin())) {
                                att.setRecEmail(AttendeeUtils.toMailAddress(att.getInviterUin()));
                            } else if (StringUtil.isEmail(att.getInviterUin())) {
                                att.setRecEmail(att.getInviterUin());
                            }
                        }
                        atendees.add(att);
                    }
                    // Insert failures are only logged; by this point the screen may already have
                    // closed.
                    try {
                        attendeesDao.batchInsert(atendees);
                    } catch (Exception e) {
                        EvtLog.e(TAG, e);
                    }
                }
            }
        };
        // The thread is started and submit carries on at once, so the inserts can finish after the
        // activity has gone.
        new Thread(null, runnable, "addAttendeesOnLocalThread").start();
    }

    // 改变时间显示样式
    private void changeDateStyle() {
        if (null != mStartCal && null != mEndCal) {
            // 日期显示为具体日期（1930-01-01）
            String current_Date_Str_star = DateUtil.getDateToString(
                    mStartCal.getTime(), "yyyy-MM-dd");
            String current_Date_Str_end = DateUtil.getDateToString(
                    mEndCal.getTime(), "yyyy-MM-dd");
            // The locals shadow the fields of the same name. From here the fields keep the solar
            // value and the locals keep the text that is displayed.
            this.current_Date_Str_star = current_Date_Str_star;
            this.current_Date_Str_end = current_Date_Str_end;
            // 日期显示为星期几（电脑上的）
            String day_Of_Week_Start = StringUtil.getDayOfWeek(mStartCal);
            String day_Of_Week_End = StringUtil.getDayOfWeek(mEndCal);
            // 添加农历
            if (mIsLunar) {
                Map<String, String> lunarMap_start = LunarUtil
                        .getLunarInfo(current_Date_Str_star);
                Map<String, String> lunarMap_end = LunarUtil
                        .getLunarInfo(current_Date_Str_end);
                if (null != lunarMap_start) {
                    // KEY_SOLAR refreshes the stored solar date, while KEY_LUNAR replaces only the
                    // displayed text.
                    this.current_Date_Str_star = lunarMap_start
                            .get(LunarUtil.KEY_SOLAR);
                    current_Date_Str_star = lunarMap_start
                            .get(LunarUtil.KEY_LUNAR);

                }
                if (null != lunarMap_end) {
                    this.current_Date_Str_end = lunarMap_end
                            .get(LunarUtil.KEY_SOLAR);
                    current_Date_Str_end = lunarMap_end
                            .get(LunarUtil.KEY_LUNAR);
                }
                // Lunar mode is switched off only when neither date converts. If just one
                // converts, the other side keeps showing its solar date.
                if (null == lunarMap_start && null == lunarMap_end) {
                    mIsLunar = false;
                    mLunarView.setChecked(false);
                }
            }
            // A tab separates the date from the weekday in both views.
            mStartDateView
                    .setText(current_Date_Str_star + "\t" + day_Of_Week_Start);
            mEndDateView.setText(current_Date_Str_end + "\t" + day_Of_Week_End);
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing its toast and
     * moving focus there through checkEmpty. The title must be non-empty and free of emoji, while
     * content and address may be empty but must not hold emoji. A start after the end is rejected,
     * but equal times pass. Text still typed in the invite editor blocks saving until it is turned
     * into an attendee or removed.
     */
    private boolean check() {
        boolean result = false;
        // 验证表单
        if (checkEmpty(mThemeView) == CHECK_TEXT_EMPTY) {
            ToastUtils.showToast(AddScheduleActivity.this,
                    PackageUtil.getIdentifierString(mContext, "cx_theme_cannot_empty"));
        } else if (checkEmpty(mThemeView) == CHECK_TEXT_FACE) {
            ToastUtils.showToast(AddScheduleActivity.this,
                    PackageUtil.getIdentifierString(mContext, "cx_theme_cannot_face"));
        } else if (checkEmpty(mContentView) == CHECK_TEXT_FACE) {
            ToastUtils.showToast(AddScheduleActivity.this,
                    PackageUtil.getIdentifierString(mContext, "cx_content_cannot_face"));
        } else if (checkEmpty(mAddressView) == CHECK_TEXT_FACE) {
            ToastUtils.showToast(AddScheduleActivity.this,
                    PackageUtil.getIdentifierString(mContext, "cx_place_cannot_face"));
        } else if (mStartCal.after(mEndCal)) {
            ToastUtils.showToast(AddScheduleActivity.this,
                    PackageUtil.getIdentifierString(mContext, "cx_start_end_time_illegal"));
        } else if (!StringUtil.isNullOrEmpty(mInviteView.getText().toString())) {
            // 参与人输入框中还有未处理的文本
            ToastUtils.showToast(AddScheduleActivity.this,
                    PackageUtil.getIdentifierString(mContext, "cx_tips_attendees_edit"));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 验证文本框非空
     * <pre>
     *     int 常量 0-2 三种状态：
     *          0 CHECK_TEXT_SUCCESS
     *          1 CHECK_TEXT_EMPTY
     *          2 CHECK_TEXT_FACE
     * </pre>
     */
    private int checkEmpty(TextView tv) {
        int result = CHECK_TEXT_SUCCESS;

        EmojiUtils emojiUtils = EmojiUtils.getInstance(this);
        String text = emojiUtils.parseEmoji(tv.getEditableText().toString());
        if(tv.getText().toString().equals("")){
            result = CHECK_TEXT_EMPTY;
            tv.requestFocus();
        }
        else if(text.indexOf("[e]") != -1 && text.indexOf("[/e]") != -1){
            result = CHECK_TEXT_FACE;
            tv.requestFocus();
        }
        return result;
    }

    /**
     * 判断重复类型，如果重复类型是每年，则根据用户选择来设置日历类型
     */
    private void checkRepeatType() {
        if (mSendInterval == 3) {
            mIsLunar = false;
            changeDateStyle();
        }
    }

    /**
     * Reacts only to the listed views or to null, which the spinner touch listener and
     * onItemSelected pass. If the user had touched the invite editor and left text in it, the
     * editor loses focus, which hands control to the EdittextOnFocusChangeListener set in init,
     * and the soft keyboard is hidden if it is showing.
     */
    final void clearAttendeesEditorFocus(View view) {
        if (view == mAllDayView || view == mStartDateView
                || view == mStartTimeView || view == mEndDateView
                || view == mEndTimeView || view == mMoreTitleView
                || view == mRightView || view == null) {
            if (mIsIllegalityContact && !StringUtil.isNullOrEmpty(mInviteView.getText().toString())) {
                mInviteView.clearFocus();
                mIsIllegalityContact = false;
                if (ImeUtil.isSoftInputShow(this)) {
                    ImeUtil.hideSoftInput(this);
                }
            }
        }
    }

    /**
     * Calls the superclass finish directly, skipping this class's override and its discard prompt.
     */
    private void exit() {
        super.finish();
    }

    /**
     * 从本地获取参与人
     */
    final void getAttendeesFromDb() {
        mTempAttendees = DaoManagerFactory.getDaoManager()
                .getDataHelper(AttendeesDao.class, Attendees.class)
                .queryAttendeesList(mEvent.getUser_id(), mEvent.getId());
    }

    /**
     * Sends the request asynchronously through the SDK proxy; the reply comes back to
     * InitCalendarReceiverListener. init catches and ignores any exception from this call, so the
     * label keeps its default text.
     */
    private void getFreeSmsCount() {
        // 提交网络请求
        InitCalendarParser parser = new InitCalendarParser();
        InitCalendarEntity request = new InitCalendarEntity(this, parser, new InitCalendarReceiverListener());
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(request);
    }

    /**
     * Builds the reminder choices in spinner order. initTask selects index 4 by default, which is
     * the entry of type 0 with value "15", and initValues finds a stored reminder by matching both
     * the type and the value.
     */
    final void getIntervalData() {
        mIntervals = new ArrayList<IntervalDescriptor>();
        mIntervals.add(new IntervalDescriptor(mContext, -1, "0"));
        mIntervals.add(new IntervalDescriptor(mContext, 0, "0"));
        mIntervals.add(new IntervalDescriptor(mContext, 0, "5"));
        mIntervals.add(new IntervalDescriptor(mContext, 0, "10"));
        mIntervals.add(new IntervalDescriptor(mContext, 0, "15"));
        mIntervals.add(new IntervalDescriptor(mContext, 0, "30"));
        mIntervals.add(new IntervalDescriptor(mContext, 1, "1"));
        mIntervals.add(new IntervalDescriptor(mContext, 1, "2"));
        mIntervals.add(new IntervalDescriptor(mContext, 1, "3"));
        mIntervals.add(new IntervalDescriptor(mContext, 1, "6"));
        mIntervals.add(new IntervalDescriptor(mContext, 1, "12"));
        mIntervals.add(new IntervalDescriptor(mContext, 2, "1"));
        mIntervals.add(new IntervalDescriptor(mContext, 2, "2"));
        mIntervals.add(new IntervalDescriptor(mContext, 2, "3"));
        mIntervals.add(new IntervalDescriptor(mContext, 2, "4"));
        mIntervals.add(new IntervalDescriptor(mContext, 2, "5"));
        mIntervals.add(new IntervalDescriptor(mContext, 2, "6"));
        mIntervals.add(new IntervalDescriptor(mContext, 2, "7"));
    }

    /**
     * Runs on initTask's background thread. An empty account leaves mLabels unset. Otherwise
     * mGetAllLables, which init sets before the task starts, chooses between the full label list
     * and only the editable labels.
     */
    final void getLabelData() {
        LabelDao labelDao = DaoManagerFactory.getDaoManager()
                .getDataHelper(LabelDao.class, Label.class);
        if (mAccount.equals("")) {
            ToastUtils.showToast(AddScheduleActivity.this,
                    PackageUtil.getIdentifierString(mContext, "cx_user_is_empty"));
        } else {
            if (mGetAllLables) {
                mLabels = labelDao.queryAllLabelList(mAccount);
            } else {
                mLabels = labelDao.queryEditableLabelList(mAccount);
            }
        }
    }

    /**
     * Loads the reminder channel names. setRemindTypeValue only acts on positions 0 and 1 of this
     * array.
     */
    final void getRemindTypes() {
        mRemindTypes = getResources().getStringArray(
                PackageUtil.getIdentifierArray(mContext, "cx_remind_type"));
    }

    /**
     * Appends the received free-count text to the localized prefix in the SMS charge label. Any
     * other message is ignored.
     */
    final void handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_SMS_COUNT_SUCCESS:
                Object[] resultArray = (Object[]) msg.obj;
                mSmsChargeInfor
                        .setText(getString(PackageUtil.getIdentifierString(mContext,
                                "cx_sms_charge_infromation")) + (String) resultArray[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Activity加载后初始化界面的View
     */
    private void init() {
        setActivityTitle(PackageUtil.getIdentifierString(mContext, "cx_new_schedule"));
        mThemeView = (EditText) findViewById(PackageUtil.getIdentifierId(mContext, "cx_sche_title"));
        mContentView = (EditText) findViewById(PackageUtil.getIdentifierId(mContext, "cx_sche_content"));
        mAddressView = (EditText) findViewById(PackageUtil.getIdentifierId(mContext, "cx_sche_address"));

        mAllDayView = (CheckBox) findViewById(PackageUtil.getIdentifierId(mContext, "cx_all_day_checkbox"));
        mLunarView = (CheckBox) findViewById(PackageUtil.getIdentifierId(mContext, "cx_checkbox_lunar"));
        // With this checkbox hidden there is no control on the screen that turns lunar mode on.
        mLunarView.setVisibility(View.GONE);

        mStartDateView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_start_date"));
        mStartTimeView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_start_time"));

        mEndDateView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_end_date"));
        mEndTimeView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_end_time"));

        mRepeatView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_repeat_textview"));
        mRadioGroup = (RadioGroup) findViewById(PackageUtil.getIdentifierId(mContext, "cx_radioGroup"));
        mSmsChargeInfor = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_sms_charge_infor"));
        // Shows the prefix text on its own until the free count arrives.
        mSmsChargeInfor.setText(PackageUtil.getIdentifierString(mContext, "cx_sms_charge_infromation"));

        mAttendeesComposeLayout = (ComposeRelativeLayout) findViewById(PackageUtil.getIdentifierId(mContext,"cx_invite_compose_layout"));

        mRightView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right"));
        mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));

        mContactImgView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_contact_imgview"));
        mMoreTitleView = ((TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_more_title")));

        mRepeatView.setOnClickListener(this);

        mRightView.setOnClickListener(this);
        mLeftView.setOnClickListener(this);

        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);

        mStartTimeView.setOnClickListener(this);
        mEndTimeView.setOnClickListener(this);

        mContactImgView.setOnClickListener(this);

        mMoreTitleView.setOnClickListener(this);
        // 短信计费信息
        mAttendeesComposeLayout
                .setSmsChargeListener(new ComposeRelativeLayout.SmsChargeListener() {

                    @Override
                    public void showSmsChargeTip(boolean hasMobile) {
                        mSmsChargeInfor.setVisibility(hasMobile ? View.VISIBLE
                                : View.GONE);
                    }
                });
        mAttendeesComposeLayout.layout();

        mInviteView = (AttendeesEditor) findViewById(PackageUtil
                .getIdentifierId(mContext, "cx_invite_edittext"));
        // Touching the invite editor arms mIsIllegalityContact, while touching any of the spinners
        // clears the editor's focus through the same listener.
        mInviteView.setOnTouchListener(mTouchListener);
        mInviteView.setLayout(mAttendeesComposeLayout);
        // Makes the keyboard show a Done action while the attendee editor has focus.
        mInviteView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mInviteView.setOnFocusChangeListener(new EdittextOnFocusChangeListener(mAttendeesComposeLayout, this));
        mInviteView.setOnKeyListener(new EdittextOnkeyListener(
                mAttendeesComposeLayout, this));
        mInviteView.addTextChangedListener(new EdittextOnTextChangedListener(
                mAttendeesComposeLayout));

        mSpnLabel = (Spinner) findViewById(PackageUtil.getIdentifierId(mContext, "cx_schedule_label"));
        mSpnLabel.setOnTouchListener(mTouchListener);
        mSpnLabel.setOnItemSelectedListener(this);
        // On the first pass mLabels is still null because initTask has not run yet, so the adapter
        // is normally attached in onPostExecute.
        if (mLabels != null) {
            mSpnLabel.setAdapter(new LabelAdapter());
        }

        mSpnInterval = (Spinner) findViewById(PackageUtil.getIdentifierId(mContext, "cx_interval_spn"));
        mSpnInterval.setOnTouchListener(mTouchListener);
        mSpnInterval.setOnItemSelectedListener(this);

        mSpnRemindType = (Spinner) findViewById(PackageUtil.getIdentifierId(mContext, "cx_remind_type_spn"));
        mSpnRemindType.setOnTouchListener(mTouchListener);
        mSpnRemindType.setOnItemSelectedListener(this);

        // Ticking the box sets the start to midnight and the end to the next midnight, except
        // while edit values are being loaded. Either way the two time views are disabled while it
        // is ticked and enabled again when it is cleared.
        mAllDayView
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            mIsAllDay = true;
                            if (!mIsInitEdit) {
                                setAllDayTime();
                            }
                        } else {
                            mIsAllDay = false;
                        }
                        setViewsEnable(!isChecked);
                    }
                });
        // The service connects asynchronously; the callback stores the request that submit later
        // uses for syncNow.
        mServiceManager = new ServiceManager(this,
                new ServiceRequest.Callback() {

                    @Override
                    public void onServiceConnected(ServiceRequest start2) {
                        mServiceRequest = start2;

                    }
                });
        /**
         * 对于不可编辑的事件，只能查看基本信息
         */
        if (mIsEditMode && (mTempEvent.getIsInvitedCalendar() == 1 ||
                mTempEvent.getIsSharedCalendar() == 1 || mTempEvent.getIsSubCalendar() == 1)) {
            mGetAllLables = true;
            setViewsDisable();
        } else {
            mGetAllLables = false;
        }
        // An AsyncTask instance can execute only once, so initTask must not be started again for
        // the same activity.
        initTask.execute("");
        // Created on the thread running init, so the SMS count update is delivered back on that
        // thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AddScheduleActivity.this.handleMessage(msg);
            }
        };
        try {
            getFreeSmsCount();
        }catch (Exception e){}

    }

    /**
     * 初始化处理
     */
    AsyncTask<String, Integer, Integer> initTask = new AsyncTask<String, Integer, Integer>() {

        @Override
        protected Integer doInBackground(String... params) {
            getLabelData();
            getIntervalData();
            getRemindTypes();
            getAttendeesFromDb();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mLabels != null) {
                mSpnLabel.setAdapter(new LabelAdapter());
            }
            ArrayAdapter<IntervalDescriptor> intervalAdapter = new ArrayAdapter<IntervalDescriptor>(
                    AddScheduleActivity.this, PackageUtil.getIdentifierLayout(mContext, "cx_interval_item"),
                    PackageUtil.getIdentifierId(mContext, "cx_textView"), mIntervals);
            mSpnInterval.setAdapter(intervalAdapter);
            // Each adapter and selection set here reaches onItemSelected, which writes the chosen
            // label, the reminder lead time and the channel into mEvent. These defaults therefore
            // become the event's settings unless the user or initValues changes them.
            mSpnInterval.setSelection(4);

            ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
                    AddScheduleActivity.this,
                    PackageUtil.getIdentifierLayout(mContext, "cx_interval_item"),
                    PackageUtil.getIdentifierId(mContext, "cx_textView"), mRemindTypes);
            mSpnRemindType.setAdapter(typeAdapter);
            // Position 0 maps to the email channel in setRemindTypeValue.
            mSpnRemindType.setSelection(0);
            // The time and date views are drawn from the calendars set up in onCreate, before
            // initValues overwrites them in edit mode.
            setDateAndTime(START_FLAG);
            setDateAndTime(END_FLAG);
            if (mIsEditMode) {
                initValues();
                setActivityTitle(PackageUtil.getIdentifierString(mContext, "cx_edit_schedule"));
            }
        }
    };

    /**
     * 初始化编辑（事件）模式下的View
     */
    final void initValues() {
        /** 初始化事件 */
        String labelId = mEvent.getLabelId();
        for (int i = 0; i < mLabels.size(); i++) {
            Label label = mLabels.get(i);
            if (labelId.equals(label.getSeq_no())) {
                mSpnLabel.setSelection(i);
                break;
            }
        }
        mThemeView.setText(mEvent.getTitle());
        mContentView.setText(mEvent.getContent());
        mAddressView.setText(mEvent.getSite());

        // Each calendar is set from the stored millisecond time and its views are redrawn at once.
        mStartCal.setTimeInMillis(mEvent.getDtstart());
        setDateAndTime(START_FLAG);
        mEndCal.setTimeInMillis(mEvent.getDtend());
        setDateAndTime(END_FLAG);
        // This tick happens while mIsInitEdit is still true, so the stored times are not reset to
        // midnight.
        mAllDayView.setChecked(isAllDayEvent());

        mSendInterval = mEvent.getSendInterval();
        int interval = mSendInterval;
        mDateFlag = mEvent.getDateFlag();
        setRepeatValue();

        // A reminder counts as set only when it is enabled and at least one channel is on; it is
        // then matched on both before time and before type. Otherwise the no-reminder entry is
        // chosen and the channel spinner is disabled.
        if (mEvent.getEnable() == 1
                && (mEvent.getRecMyEmail() != 0 || mEvent.getRecMySms() != 0)) {
            for (int i = 0; i < mIntervals.size(); i++) {
                IntervalDescriptor itv = mIntervals.get(i);
                if (itv.getBeforeTime().equals(mEvent.getBeforeTime())
                        && itv.getBeforeType() == mEvent.getBeforeType()) {
                    mSpnInterval.setSelection(i);
                    break;
                }
            }
        } else {
            mSpnInterval.setSelection(0);
            mSpnRemindType.setEnabled(false);
        }
        // When both channel flags are 1, email wins.
        if (mEvent.getRecMyEmail() == 1) {
            mSpnRemindType.setSelection(0);
        } else if (mEvent.getRecMySms() == 1) {
            mSpnRemindType.setSelection(1);
        }

        /*** 参与人信息 **/
        if (null != mTempAttendees && mTempAttendees.size() != 0) {
            for (Attendees attendee : mTempAttendees) {
                // 参与人中去掉本人，本人信息为当前登录用户
                if (null == calendarDetailVar
                        || !attendee.getInviterUin().endsWith(
                        calendarDetailVar.uin)) {
                    mAttendeesComposeLayout.addButton(attendee, false);
                }
            }
        }

        // 是否覆盖
        if (mEvent.getIsCover() == 1) {
            mRadioGroup.check(PackageUtil.getIdentifierId(mContext, "cx_radio_override"));
        } else {
            mRadioGroup.check(PackageUtil.getIdentifierId(mContext, "cx_radio_synch"));
        }
        // From here on, ticking all-day resets the times as it does in create mode.
        mIsInitEdit = false;
    }

    private boolean isAllDayEvent() {
        return mEvent.getAllDay() == 1;
    }

    /**
     * 判断是否修改了参与人
     *
     * @param tempAttendees 没有修改之前的参与人
     * @param attendees     修改过后的参与人
     * @return true表示修改了参与人(不存在相同的参与人)；false表示没有修改
     */
    private boolean isAttendeesChanged(List<Attendees> tempAttendees,
                                       List<Attendees> attendees) {
        if ((null == tempAttendees && null != attendees)
                || (null != tempAttendees && null == attendees)) {
            return true;
        }
        if (tempAttendees != null && attendees != null) {
            if (tempAttendees.size() != attendees.size()) {
                return true;
            }
            for (Attendees a : tempAttendees) {
                for (int i = 0; i < attendees.size(); i++) {
                    Attendees t = attendees.get(i);
                    // 找到相同的参与人，继续比较下一个
                    if (a.getInviterUin().equals(t.getInviterUin())) {
                        break;
                    }
                    // Reaching the last index without a match means the old attendee is missing
                    // from the new list.
                    if (!a.getInviterUin().equals(t.getInviterUin())
                            && i == attendees.size() - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false so the touch still goes on to the view's own handling, such as opening the
     * spinner or placing the cursor.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != mInviteView) {
                clearAttendeesEditorFocus(null);
            } else {
                mIsIllegalityContact = true;
            }
            return false;
        }
    };

    /**
     * Merges the attendees returned by ContactActivity into the compose layout. Uins that are
     * neither China Mobile numbers nor email addresses are dropped, and so are uins found inside
     * the account filter string, which is a substring test. Each kind of rejection shows its toast
     * at most once per call.
     */
    private void onAttendeesSelected(Intent data) {
        ArrayList<Attendees> attendees = null;
        Serializable serializableExtra = data
                .getSerializableExtra(ATTENDEES_KEY);
        if (serializableExtra != null) {
            attendees = (ArrayList<Attendees>) serializableExtra;
            boolean isFiltered = false;
            boolean isSelf = false;
            for (Attendees at : attendees) {
                if (!StringUtil.isChinaMobileNumber(at
                        .getInviterUin())
                        && !StringUtil.isEmail(at
                        .getInviterUin())) {
                    if (!isFiltered) {

                        ToastUtils
                                .showToast(
                                        AddScheduleActivity.this,
                                        PackageUtil.getIdentifierString(mContext, "cx_filter_no_chinamobile_number"));
                        isFiltered = true;
                    }
                } else {
                    // 添加的参与人中不能包含本人
                    if (mFiflter.contains(at.getInviterUin())) {
                        if (!isSelf) {
                            ToastUtils.showToast(AddScheduleActivity.this,
                                    PackageUtil.getIdentifierString(mContext, "cx_tips_attendees_self"));
                            isSelf = true;
                        }
                    } else {
                        mAttendeesComposeLayout.addButton(at, false);
                    }
                }
            }
        }
    }

    /**
     * 使滚动条滚动到底部
     *
     * @param scrollView 滚动条
     */
    private void scrollToBottom(final ScrollView scrollView) {
        Handler mHandler = new Handler();
        final View childView = scrollView.getChildAt(0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null && childView != null) {
                    int height = childView.getMeasuredHeight() - scrollView.getHeight();
                    if (height < 0) {
                        height = 0;
                    }
                    scrollView.scrollTo(0, height);
                }
            }
        });
    }

    /**
     * Before mHandler exists, the message is handled directly on the calling thread.
     */
    final void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    final void setActivityTitle(int resId) {
        TextView textview_title = (TextView) this
                .findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview"));
        textview_title.setText(resId);
    }

    /**
     * Sets the start to midnight of its day and the end to exactly one day later. A start of 14:30
     * becomes 00:00, and the end becomes 00:00 of the following day. Milliseconds are not cleared.
     */
    final void setAllDayTime() {
        if (mStartCal == null || mEndCal == null) {
            return;
        }
        mStartCal.set(Calendar.HOUR_OF_DAY, 0);
        mStartCal.set(Calendar.MINUTE, 0);
        mStartCal.set(Calendar.SECOND, 0);
        Calendar tempCal = (Calendar) mStartCal.clone();
        tempCal.add(Calendar.DAY_OF_YEAR, 1);
        mEndCal.setTimeInMillis(tempCal.getTimeInMillis());
        setDateAndTime(START_FLAG);
        setDateAndTime(END_FLAG);
    }

    /**
     * Updates the HH:mm text for the side named by the flag and then redraws both date texts
     * through changeDateStyle.
     */
    final void setDateAndTime(int flag) {
        String text_tiem = "";
        if (flag == START_FLAG) {
            text_tiem = DateUtil.getDateToString(mStartCal.getTime(),
                    "HH:mm");
            mStartTimeView.setText(text_tiem);
        } else {
            text_tiem = DateUtil.getDateToString(mEndCal.getTime(),
                    "HH:mm");
            mEndTimeView.setText(text_tiem);
        }
        changeDateStyle();
    }

    /**
     * Position 0 turns on the email channel using the account's email address, and position 1
     * turns on SMS using the account as the mobile number. Any other position changes nothing, and
     * the address of the channel turned off is not cleared.
     */
    private void setRemindTypeValue(int position) {
        switch (position) {
            case 0:
                mEvent.setRecMyEmail(1);
                mEvent.setRecMySms(0);
                mEvent.setRecEmail(mEmail);
                break;
            case 1:
                mEvent.setRecMyEmail(0);
                mEvent.setRecMySms(1);
                mEvent.setRecMobile(mAccount);
                break;
        }
    }

    /**
     * Builds the repeat description from both mSendInterval and mDateFlag, so both must be current
     * before this is called.
     */
    private void setRepeatValue() {
        String text = EventUtils.getIntervalLabel(AddScheduleActivity.this, mSendInterval,
                mDateFlag);
        mRepeatView.setText(text);
    }

    /**
     * 主要是封装数据，从UI获取数据
     */
    private void setValuesForEvent() {
        mEvent.setUser_id(mAccount);
        mEvent.setTitle(mThemeView.getText().toString());
        mEvent.setContent(mContentView.getText().toString());
        mEvent.setSite(mAddressView.getText().toString());
        mEvent.setDtstart(mStartCal.getTimeInMillis());
        mEvent.setDtend(mEndCal.getTimeInMillis());
        mEvent.setSendInterval(mSendInterval);
        mEvent.setDateFlag(mDateFlag);
        mEvent.setAllDay(mAllDayView.isChecked() ? 1 : 0);

        if (mRadioGroup.getCheckedRadioButtonId() == PackageUtil.getIdentifierId(mContext,
                "cx_radio_override")) {// 覆盖
            mEvent.setIsCover(1);
        } else {
            mEvent.setIsCover(0);
        }
        // Edited events are flagged dirty, which marks them for the next sync.
        if (this.mIsEditMode) {
            mEvent.setDirty(1);
        }
        if (mIsLunar) {
            mEvent.setCalendarType("20");
        } else {
            mEvent.setCalendarType("10");
        }

        mAttendees = mAttendeesComposeLayout.getLinkedList();
    }

    /**
     * 只能查看时不能编辑时，需要监听的控件设置为不可用
     */
    private void setViewsDisable() {
        mSpnLabel.setEnabled(false);
        mThemeView.setEnabled(false);
        mContentView.setEnabled(false);
        mAddressView.setEnabled(false);

        mAllDayView.setEnabled(false);
        mStartDateView.setEnabled(false);
        mStartTimeView.setEnabled(false);
        mEndDateView.setEnabled(false);
        mEndTimeView.setEnabled(false);
        mRepeatView.setEnabled(false);
        mAttendeesComposeLayout.setEnabled(false);
        mInviteView.setEnabled(false);
        mContactImgView.setEnabled(false);
    }

    /**
     * Only the time views are toggled; the dates stay editable on all-day events.
     */
    final void setViewsEnable(boolean enable) {
        mStartTimeView.setEnabled(enable);
        mEndTimeView.setEnabled(enable);
    }

    /**
     * Changes only the year, month and day of the chosen side and keeps its time of day. It does
     * nothing before both calendars and the context exist.
     */
    private void showDateDialog(final int flag) {
        if (mContext == null || mStartCal == null || mEndCal == null) {
            return;
        }
        if (mIsLunar) {
            String date = null;
            if (flag == START_FLAG) {
                date = current_Date_Str_star;
            } else {
                date = current_Date_Str_end;
            }
            // Fixed substring positions, which work only because the fields always hold yyyy-MM-dd
            // text.
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(5, 7));
            int day = Integer.parseInt(date.substring(8, 10));
            new LunarDatePickerDialog(
                    this,
                    PackageUtil.getIdentifierStyle(mContext, "cx_ContentOverlay"),
                    new OnDateSetListener() {

                        @Override
                        public void onDateSet(int year, int month, int day) {
                            // The picked lunar date is converted to solar, and the month is
                            // reduced by one because Calendar months start at zero.
                            String solar = LunarUtil
                                    .toSolarDate(year + "-" + month + "-" + day);
                            year = Integer.parseInt(solar.substring(0, 4));
                            month = Integer.parseInt(solar.substring(5, 7));
                            month--;
                            day = Integer.parseInt(solar.substring(8, 10));
                            if (flag == START_FLAG) {
                                mStartCal.set(year, month, day);
                            } else {
                                mEndCal.set(year, month, day);
                            }

                            setDateAndTime(flag);
                        }

                    }, year, month, day).show();
        } else {
            // The dialog is given a clone, so the live calendar changes only when the confirm
            // listener copies the date across.
            final Calendar calendar;
            if (flag == START_FLAG) {
                calendar = (Calendar) mStartCal.clone();
            } else {
                calendar = (Calendar) mEndCal.clone();
            }

            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    if (flag == START_FLAG) {
                        mStartCal.set(year, month, day);
                    } else {
                        mEndCal.set(year, month, day);
                    }

                    setDateAndTime(flag);
                }
            };
            // The two boolean flags select a date picker here, while showTimeDialog passes the
            // reverse pair for a time picker.
            DialogUtils.showDateDialog(this, getString(PackageUtil.getIdentifierString(mContext,
                    "cx_select_date")), calendar, l, true, false);

        }
    }

    /**
     * 展开/收回，附加项布局
     */
    private void showMoreLayout() {
        TextView textView = mMoreTitleView;
        View more_layout = findViewById(PackageUtil.getIdentifierId(mContext, "cx_more_layout"));
        Drawable drawable1 = getResources().getDrawable(
                PackageUtil.getIdentifierDrawable(mContext, "cx_ic_arrow_up_"));
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                drawable1.getMinimumHeight());
        Drawable drawable2 = getResources().getDrawable(
                PackageUtil.getIdentifierDrawable(mContext, "cx_ic_arrow_down_"));
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                drawable2.getMinimumHeight());

        if (more_layout.getVisibility() == View.VISIBLE) {
            more_layout.setVisibility(View.GONE);
            textView.setCompoundDrawables(null, null, drawable2, null);
        } else {
            textView.setCompoundDrawables(null, null, drawable1, null);
            more_layout.setVisibility(View.VISIBLE);
            scrollToBottom((ScrollView) findViewById(PackageUtil.getIdentifierId(mContext,
                    "cx_scroll_view")));
        }
    }

    /**
     * Copies only the hour and minute from the clone when the user confirms, so the date and
     * seconds of the live calendar stay as they were.
     */
    private void showTimeDialog(final int flag) {
        final Calendar calendar;
        if (flag == START_FLAG) {
            calendar = (Calendar) mStartCal.clone();
        } else {
            calendar = (Calendar) mEndCal.clone();
        }

        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                if (flag == START_FLAG) {
                    mStartCal.set(Calendar.HOUR_OF_DAY, hour);
                    mStartCal.set(Calendar.MINUTE, minute);

                } else {
                    mEndCal.set(Calendar.HOUR_OF_DAY, hour);
                    mEndCal.set(Calendar.MINUTE, minute);
                }

                setDateAndTime(flag);
            }
        };
        DialogUtils.showDateDialog(this, getString(PackageUtil.getIdentifierString(mContext,
                "cx_select_time")), calendar, l, false, true);
    }

    /**
     * 提交日程
     */
    private void submit() {
        long index = -1;
        setValuesForEvent();// 封装数据（从UI上获取）
        EvtLog.d(TAG, "提交日程：" + mEvent);
        VEventDao dao = DaoManagerFactory.getDaoManager()
                .getDataHelper(VEventDao.class, VEvent.class);
        if (mIsEditMode) {// 编辑
            /* 判断数据是否有修改 */
            boolean isNeedSubmit = true;
            if (mEvent.equals(mTempEvent) && !isAttendeesChanged(mTempAttendees, mAttendees)) {
                isNeedSubmit = false;
            }
            // Setting dirty here happens after the equals comparison above, so it cannot affect
            // whether the event counts as changed.
            mEvent.setDirty(1);
            long count = -1;

            if (isNeedSubmit) {
                // 修改日程
                count = CalendarController.getFromContext(AddScheduleActivity.this)
                        .updateEventById(mEvent, mEvent.getId());
                addAttendeesOnLocal(mEvent.getId(), dao);
            } else {
                EvtLog.d(TAG, "数据未更改，不需要提交");
            }
            // In edit mode finish() goes straight to the superclass, because the discard prompt
            // applies only to new events.
            if (count != 0) {
                if (mServiceRequest != null) {
                    mServiceRequest.syncNow();
                }
                Intent intent = new Intent();
                intent.putExtra(EVENT_KEY, mEvent);
                setResult(RESULT_OK, intent);
                finish();
            }
            finish();
        } else {// 新增
            try {
                index = CalendarController.getFromContext(AddScheduleActivity.this)
                        .saveEventToDb(mEvent);
                // Runs inside the try block, so an exception from saveEventToDb also skips saving
                // the attendees.
                addAttendeesOnLocal(index, dao);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (index != -1) {
                if (mServiceRequest != null) {
                    mServiceRequest.syncNow();
                }
                ToastUtils.showToast(AddScheduleActivity.this,
                        PackageUtil.getIdentifierString(mContext, "cx_new_event_success"));
                // exit is used instead of finish so the discard prompt does not appear for an
                // event that was just saved.
                exit();
            }
        }
    }

    /**
     * The left title button ends up in the overridden finish, which decides whether a prompt is
     * needed.
     */
    private void tipIsSave() {
        finish();
    }

    /**
     * 创建新事件时，如果有数据填入，退出时作弹出提示
     */
    @Override
    public void finish() {

        if (!mIsEditMode) {
            if (mInviteView.hasFocus()) {
                mInviteView.clearFocus();
            }
            int attendeesSize = mAttendeesComposeLayout.getLinkedList().size();
            if (checkEmpty(mContentView) == CHECK_TEXT_SUCCESS || checkEmpty(mThemeView) == CHECK_TEXT_SUCCESS ||
                    checkEmpty(mAddressView) == CHECK_TEXT_SUCCESS || attendeesSize > 0) {

                DialogUtils
                        .creataAlertDialog(
                                AddScheduleActivity.this,
                                this.getString(PackageUtil.getIdentifierString(mContext, "cx_message_notice")),
                                this.getString(PackageUtil.getIdentifierString(mContext,
                                        "cx_drop_new_event")),
                                this.getString(PackageUtil.getIdentifierString(mContext, "cx_confirm")),
                                this.getString(PackageUtil.getIdentifierString(mContext, "cx_cancel")),
                                dropLinstener).show();
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    /**
     * The result code is not checked; any result that carries data is applied. mDateFlag takes
     * whatever the extra holds, which is null when the extra is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REPEAT_CODE && data != null) {
            mSendInterval = data.getIntExtra("SendInterval", 0);
            mDateFlag = data.getStringExtra("DateFlag");
            EvtLog.d(TAG, "重复类型：" + mSendInterval + "，重复周期：" + mDateFlag);
            setRepeatValue();
            checkRepeatType();
        } else if (requestCode == ATTENDEES_CODE && data != null) {
            onAttendeesSelected(data);
        }
    }

    /**
     * Clears the invite editor's focus first, so pending attendee text is dealt with before any
     * action that reads the form.
     */
    @Override
    public void onClick(View v) {
        clearAttendeesEditorFocus(v);
        if (v == mRepeatView) {
            Intent intent = new Intent(AddScheduleActivity.this,
                    RepeatSettingActivity.class);
            intent.putExtra("SendInterval", mSendInterval);
            intent.putExtra("DateFlag", mDateFlag);
            intent.putExtra("dtstart", mStartCal.getTimeInMillis());
            startActivityForResult(intent, REPEAT_CODE);
        } else if (v == mRightView) {
            //验证表单没有问题
            boolean checkResult = check();
            if (checkResult)
            {
                submit();
            }
        } else if (v == mLeftView) {
            // 返回前提示
            tipIsSave();
        } else if (v == mStartDateView) {
            showDateDialog(START_FLAG);
        } else if (v == mEndDateView) {
            showDateDialog(END_FLAG);
        } else if (v == mStartTimeView) {
            showTimeDialog(START_FLAG);
        } else if (v == mEndTimeView) {
            showTimeDialog(END_FLAG);
        } else if (v == mContactImgView) {
            // The current attendees are passed along so the contact screen can start from them;
            // its result comes back through onAttendeesSelected.
            Intent intent = new Intent(AddScheduleActivity.this, ContactActivity.class);
            intent.putExtra(AddScheduleActivity.ATTENDEES_KEY, mAttendeesComposeLayout
                    .getLinkedList());
            startActivityForResult(intent, AddScheduleActivity.ATTENDEES_CODE);
            mInviteView.requestFocus();
        } else if (v == mMoreTitleView) {
            showMoreLayout();
        }
    }

    /**
     * The account must be read before init, because getLabelData and the attendee filters use it.
     * With a date extra, the start takes that day at the current hour plus one, keeps the current
     * minute and sets seconds to zero; opened at 09:40, it starts at 10:40 and ends at 11:40.
     * Calendar is lenient by default, so at 23:40 the hour 24 rolls over to 00:40 on the next day.
     * Without the extra, the start is now and the end is one hour later.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CalAccount calAccount = CalendarSDK.getInstance(mContext).getCalAccount();
        mAccount = calAccount.getAccount();
        mEmail = calAccount.getEmail();
        mFiflter = calAccount.getFilter();
        setContentView(PackageUtil.getIdentifierLayout(mContext, "cx_add_schedule_layout"));
        Intent intent = getIntent();
        Calendar calendar = (Calendar) intent.getSerializableExtra(DATE_KEY);
        if (calendar != null) {
            mStartCal.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            mStartCal.set(Calendar.HOUR_OF_DAY,
                    mStartCal.get(Calendar.HOUR_OF_DAY) + 1);
            mStartCal.set(Calendar.SECOND, 0);
        }

        mEndCal = (Calendar) mStartCal.clone();
        mEndCal.set(Calendar.HOUR_OF_DAY,
                mEndCal.get(Calendar.HOUR_OF_DAY) + 1);
        // A passed event switches the screen to edit mode; mEvent becomes a copy, so changes can
        // be detected against the original.
        mTempEvent = (VEvent) intent.getSerializableExtra(EVENT_KEY);
        calendarDetailVar = (CalendarDetailResponse.CalendarDetailVar) intent
                .getSerializableExtra(CALENDARDETAIL_KEY);
        // This empty list stands until initTask loads the stored attendees.
        mTempAttendees = new ArrayList<Attendees>();
        // 编辑日程
        if (mTempEvent != null) {
            mEvent = mTempEvent.copyEntity();
            EvtLog.d(TAG, "编辑活动：" + mEvent);
            mIsEditMode = true;
            mIsInitEdit = true;
        }
        // init relies on mIsEditMode, mTempEvent and both calendars having been set above.
        init();
        DisplayUtil.applyTheme(this, (ViewGroup) getWindow().getDecorView());
    }

    /**
     * Releases the sync service connection opened in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceManager != null) {
            mServiceManager.close();
        }
    }

    /**
     * Position indexes the same list that backs each spinner's adapter. A label choice copies the
     * label's seq_no, colour and name into mEvent. A lead-time entry of type -1 turns the reminder
     * off and disables the channel spinner; any other entry turns it on and stores the before time
     * and type.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        clearAttendeesEditorFocus(null);
        if (parent == mSpnLabel) {
            Label label = mLabels.get(position);
            mEvent.setLabelId(label.getSeq_no());
            mEvent.setColor(label.getColor());
            mEvent.setLabelName(label.getLabel_name());
        } else if (parent == mSpnInterval) {
            IntervalDescriptor interval = mIntervals.get(position);
            if (interval.getBeforeType() == -1) {
                mEvent.setEnable(0);
                mSpnRemindType.setEnabled(false);
            } else {
                mEvent.setEnable(1);
                mEvent.setBeforeTime(interval.getBeforeTime());
                mEvent.setBeforeType(interval.getBeforeType());
                mSpnRemindType.setEnabled(true);
            }
        } else if (parent == mSpnRemindType) {
            setRemindTypeValue(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Hides the soft keyboard whenever the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ImeUtil.isSoftInputShow(this)) {
            ImeUtil.hideSoftInput(this);
        }
    }
}
