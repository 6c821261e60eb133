/*
 * Shows one calendar event passed in the intent under SCHEDULE_KEY and lets the user go back,
 * edit, delete or share it. onCreate binds the views, then init sets up a sync service connection,
 * a main-thread handler and a message observer, and fills the fields from the event. onResume
 * loads the attendee list: the first time through a network request, afterwards from the local
 * database. Both paths store the list in mAttendees and post message 1, whose handler rebuilds the
 * attendee rows. A successful network reply also keeps calendarDetailVar, which is handed to the
 * edit screen and used to filter attendees.
 */
package cn.evledex.calendar.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarController;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.AttendeeUtils;
import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.helper.EventUtils;
import cn.evledex.calendar.database.dao.AttendeesDao;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.net.entity.CalendarDetailEntity;
import cn.evledex.calendar.net.model.request.CalendarDetailRequest;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse.CalendarDetailVar;
import cn.evledex.calendar.parsers.CalendarDetailParser;
import cn.evledex.calendar.sync.ServiceManager;
import cn.evledex.calendar.sync.ServiceRequest;
import cn.evledex.calendar.ui.entity.ShareAppInfo;
import cn.evledex.calendar.ui.widget.dialog.DialogButtonClickListener;
import cn.evledex.calendar.utils.DialogUtils;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.base.MessageDispatcher;
import cn.evledex.library.base.MessageObserver;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;
import cn.evledex.library.util.TelephoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class ScheduleDetailActivity extends BaseActivtiy implements
        View.OnClickListener {
    private static final String TAG = "ScheduleDetailActivity";
    /**
     * Intent extra key under which the caller must pass a serializable VEvent; without it the
     * activity finishes at once.
     */
    public static final String SCHEDULE_KEY = "schedule";
    private ImageView mBack;
    private ImageView mEdit;
    private ImageView mDelete;
    private ImageView mShare;

    private ImageView mColorView;
    private TextView mTitle;
    private TextView mContentView;
    private TextView mAddressView;
    private TextView mStartTimeView;
    private TextView mEndTimeView;
    private TextView mRepeatView;
    private TextView mRemindView;
    private TextView mAttendeesEmptyView;

    private LinearLayout mAttendeesContainerView;
    private RelativeLayout mAttendeesLayout;
    private View mAttendeesDivider;

    /**
     * Created in init on the main thread; message 1 is the only case it handles, and it redraws
     * the attendee list and hides the progress bar.
     */
    Handler mHandler;
    ProgressBar mAttendeesProgressBar;

    /**
     * The event being shown; replaced by the edited copy that the edit screen returns.
     */
    VEvent mEvent;
    /**
     * Detail from the last successful server reply, null until one arrives, so the edit screen can
     * receive null and the attendee filter skips its inviter check.
     */
    CalendarDetailVar calendarDetailVar;
    /**
     * Attendee rows to draw; set by the server reply or by a database read, always before message
     * 1 is posted.
     */
    List<Attendees> mAttendees;
    Context mContext;
    /**
     * Current account, read once in init; it is the key for the local attendee queries and hides
     * entries whose email or mobile contains it.
     */
    String mAccount;

    /**
     * False until the first onResume, which fetches from the server; every later resume reads the
     * database instead.
     */
    private boolean mInit;

    private static final int REQUESTCODE_EDIT = 0;
    private ServiceManager mServiceManager;
    /**
     * Set when the sync service connects and cleared on disconnect; a delete asks for a sync only
     * while this is non-null.
     */
    ServiceRequest mServiceRequest;
    /**
     * Registered in init and removed in onDestroy, so server reloads are triggered only while the
     * activity exists.
     */
    private LoginReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(PackageUtil.getIdentifierLayout(mContext,
                "cx_schedule_detail_layout"));

        // Views are bound before the intent is read because initView writes into them.
        ensureUi();

        Intent intent = getIntent();
        if (intent != null) {
            mEvent = (VEvent) intent.getSerializableExtra(SCHEDULE_KEY);
            // Without an event there is nothing to show; the return keeps init from running with a
            // null event.
            if (mEvent == null) {
                finish();
                return;
            }
            init();
            DisplayUtil.applyTheme(this,
                    (ViewGroup) getWindow().getDecorView());
        }

    }

    private void init() {
        EvtLog.d(TAG, "事件：" + mEvent);
        // The callback keeps mServiceRequest in step with the service connection so the delete
        // handler can test it for null.
        mServiceManager = new ServiceManager(this,
                new ServiceRequest.Callback() {
                    @Override
                    public void onServiceConnected(
                            ServiceRequest serviceRequest) {
                        mServiceRequest = serviceRequest;
                    }

                    @Override
                    public void onServiceDisconnected(
                            ServiceRequest serviceRequest) {
                        mServiceRequest = null;
                    }

                });
        mAccount = CalendarSDK.getInstance(mContext).getCalAccount()
                .getAccount();
        // The handler must exist before onResume runs, because onResume and the network reply both
        // post message 1 to it.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    setAttendeesContainerView();
                    // The progress bar is shown by the load methods and hidden only here, after
                    // the rows are rebuilt.
                    if (mAttendeesProgressBar.getVisibility() == View.VISIBLE) {
                        mAttendeesProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                super.handleMessage(msg);
            }

        };

        // The observer is added before initView; its update may call getAttendeesFromServer, which
        // needs mAccount and mHandler already set.
        mLoginReceiver = new LoginReceiver();
        mLoginReceiver.addObserver();

        initView();

    }

    /**
     * Fills every field from mEvent; it runs again after an edit, and since setTextView skips null
     * values, a field that became null keeps its old text.
     */
    private void initView() {
        setColorView(mColorView, mEvent.getColor());
        setTextView(mTitle, getEventTitle(mEvent));
        setTextView(mContentView, mEvent.getContent());
        setTextView(mAddressView, mEvent.getSite());
        setTextView(mStartTimeView,
                CalendarUtil.formatLunarDateTime(this, mEvent.getDtstart(),mEvent.getCalendarType()));
        setTextView(mEndTimeView, CalendarUtil.formatLunarDateTime(this, mEvent.getDtend(),mEvent.getCalendarType()));
        // No reminder is shown when reminders are disabled, or enabled with neither mail nor SMS
        // chosen; for example enable=1, mail=0, SMS=0 gives the not-remind text.
        if (mEvent.getEnable() == 0 || (mEvent.getEnable() == 1 && mEvent.getRecMyEmail() == 0 && mEvent.getRecMySms()==0)) {

            setTextView(mRemindView, getString(PackageUtil.getIdentifierString(
                    mContext, "cx_not_remind")));
        } else {
            // Mail wins over SMS: with enable=1, mail=1 and SMS=1 the mail template is used,
            // filled with the interval built from beforeType and beforeTime.
            if (mEvent.getRecMyEmail() == 1) {
                String template = getResources()
                        .getString(
                                PackageUtil.getIdentifierString(mContext,
                                        "cx_remind_mail_xliff"));
                setTextView(
                        mRemindView,
                        String.format(
                                template,
                                EventUtils.describeInterval(mContext,
                                        mEvent.getBeforeType(),
                                        mEvent.getBeforeTime())));
            } else if(mEvent.getRecMySms()==1){
                String template = getResources()
                        .getString(
                                PackageUtil.getIdentifierString(mContext,
                                        "cx_remind_sms_xliff"));
                setTextView(
                        mRemindView,
                        String.format(
                                template,
                                EventUtils.describeInterval(mContext,
                                        mEvent.getBeforeType(),
                                        mEvent.getBeforeTime())));
            }

        }
        setTextView(
                mRepeatView,
                EventUtils.getIntervalLabel(this, mEvent.getSendInterval(),
                        mEvent.getDateFlag()));

        // Shared and subscribed events lose the delete button; subscribed ones also hide the
        // attendee section, matching onResume, which loads no attendees for them.
        if (mEvent.getIsSharedCalendar() == 1 || mEvent.getIsSubCalendar() == 1) {
            mDelete.setVisibility(View.GONE);
        }
        if(mEvent.getIsSubCalendar() == 1){
            mAttendeesLayout.setVisibility(View.GONE);
            mAttendeesDivider.setVisibility(View.GONE);
        }

    }

    private void ensureUi() {
        mBack = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext,
                "cx_btn_back"));
        mEdit = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext,
                "cx_btn_edit"));
        mDelete = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext,
                "cx_btn_del"));
        mShare = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext,
                "cx_btn_share"));
        mColorView = (ImageView) findViewById(PackageUtil.getIdentifierId(
                mContext, "cx_iv_color"));
        mTitle = (TextView) findViewById(PackageUtil.getIdentifierId(mContext,
                "cx_tv_title"));
        mContentView = (TextView) findViewById(PackageUtil.getIdentifierId(
                mContext, "cx_tv_content"));
        mAddressView = (TextView) findViewById(PackageUtil.getIdentifierId(
                mContext, "cx_tv_address"));
        mStartTimeView = (TextView) findViewById(PackageUtil.getIdentifierId(
                mContext, "cx_tv_dtstart"));
        mEndTimeView = (TextView) findViewById(PackageUtil.getIdentifierId(
                mContext, "cx_tv_dtend"));
        mRepeatView = (TextView) findViewById(PackageUtil.getIdentifierId(
                mContext, "cx_tv_repeat"));
        mRemindView = (TextView) findViewById(PackageUtil.getIdentifierId(
                mContext, "cx_tv_remind"));
        mAttendeesEmptyView = (TextView) findViewById(PackageUtil
                .getIdentifierId(mContext, "cx_tv_attendees_empty"));
        mAttendeesContainerView = (LinearLayout) findViewById(PackageUtil
                .getIdentifierId(mContext, "cx_rl_attendees_container"));

        mAttendeesProgressBar = (ProgressBar) findViewById(PackageUtil
                .getIdentifierId(mContext, "cx_tv_attendees_pb"));
        mAttendeesLayout = (RelativeLayout) findViewById(PackageUtil
                .getIdentifierId(mContext, "cx_rl_attendees"));
        mAttendeesDivider = findViewById(PackageUtil
                .getIdentifierId(mContext, "cx_divider_attendees"));

        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mShare.setOnClickListener(this);

    }

    /**
     * Shows the progress bar but never hides it, so every caller posts message 1 afterwards; the
     * query runs on the calling thread.
     */
    final List<Attendees> getAttendeesFromDb() {
        if (mAttendeesProgressBar.getVisibility() == View.GONE) {
            mAttendeesProgressBar.setVisibility(View.VISIBLE);
        }
        return DaoManagerFactory
                .getDaoManager()
                .getDataHelper(AttendeesDao.class, Attendees.class)
                .queryAttendeesList(mAccount, mEvent.getId());
    }

    /**
     * Maps the event's calendar kind to a type code, checked in order invited, shared, subscribed,
     * so an event flagged both invited and shared sends 1.
     */
    final void getAttendeesFromServer() {
        // calendar type sent to the server: 0 own, 1 invited, 2 shared, 3 subscribed
        String calType = "0";
        if (mEvent.getIsInvitedCalendar() == 1) {
            calType = "1";
        } else if (mEvent.getIsSharedCalendar() == 1) {
            calType = "2";
        } else if (mEvent.getIsSubCalendar() == 1) {
            calType = "3";
        }
        if (mAttendeesProgressBar.getVisibility() == View.GONE) {
            mAttendeesProgressBar.setVisibility(View.VISIBLE);
        }
        // Without a network the local list is drawn at once; the request below is built and sent
        // either way.
        if (!TelephoneUtil.isNetworkAvailable()) {
            mAttendees = getAttendeesFromDb();
            mHandler.sendEmptyMessage(1);
        }
        CalendarDetailParser parser = new CalendarDetailParser();
        // The reply goes to CalendarDetailReceiverListener, which holds this activity and writes
        // mAttendees and calendarDetailVar on it.
        CalendarDetailEntity calendarDetailEntity = new CalendarDetailEntity(
                this, parser, new CalendarDetailReceiverListener(this));
        calendarDetailEntity.setRequestObj(new CalendarDetailRequest(mEvent
                .getSeq_no(), calType));
        CalendarSDK.getInstance(mContext).getCalendarProxy()
                .sendRequest(calendarDetailEntity);

    }

    /**
     * Birthday events get the birthday suffix string after their title; a null event gives an
     * empty title.
     */
    private String getEventTitle(VEvent event) {
        if (event == null) {
            return "";
        }
        if (event.getSpecialType() == VEvent.SPECIALTYPE_BIRTHDAY)
            return event.getTitle()
                    + mContext.getString(PackageUtil.getIdentifierString(
                            mContext, "cx_birthday"));
        else {
            return event.getTitle();
        }
    }

    /**
     * A colour that fails to parse is caught and printed, leaving the view's background unchanged.
     */
    private void setColorView(ImageView view, String color) {
        try {
            view.setBackgroundColor(DisplayUtil.parseColor(mContext, color));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null text leaves the view's current text in place rather than clearing it.
     */
    private void setTextView(TextView view, String text) {
        if (text != null) {
            view.setText(text);
        }

    }

    /**
     * Dispatches by comparing the clicked view with the four toolbar buttons bound in ensureUi.
     */
    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mEdit) {

            directToEditEvent();
        } else if (v == mDelete) {
            onDelete();
        } else if (v == mShare) {
            initSharePopupWindow(mShare);
        }

    }

    /**
     * Sends the event and the last server detail to the edit screen; the result comes back through
     * onActivityResult under REQUESTCODE_EDIT.
     */
    private void directToEditEvent() {
        Intent intent = new Intent(this, AddScheduleActivity.class);
        intent.putExtra("event", mEvent);
        intent.putExtra("calendarDetail", calendarDetailVar);
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    /**
     * Only builds and shows the confirmation dialog; the delete itself happens in
     * DialogClickListener.ClickRight.
     */
    private void onDelete() {
        DialogUtils.creataAlertDialog(
                this,
                getString(PackageUtil.getIdentifierString(mContext,
                        "cx_message_notice")),
                getString(PackageUtil.getIdentifierString(mContext,
                        "cx_confirm_del_event")),
                getString(PackageUtil.getIdentifierString(mContext,
                        "cx_confirm")),
                getString(PackageUtil.getIdentifierString(mContext,
                        "cx_cancel")),
                new DialogClickListener()).show();
    }

    /**
     * Turns each activity that accepts a plain-text send into a ShareAppInfo holding its package,
     * activity class, label and icon; a null query result gives a null list.
     */
    private List<ShareAppInfo> getShareAppList() {
        List<ShareAppInfo> appList = new ArrayList<ShareAppInfo>();
        PackageManager mPackageManager = this.getPackageManager();
        Context context = this;
        List<ResolveInfo> resInfoList = getShareApps(context);
        if (resInfoList == null) {
            appList = null;
        } else {
            for (ResolveInfo resolveInfo : resInfoList) {

                ShareAppInfo mShareAppInfo = new ShareAppInfo();
                mShareAppInfo.setPkgName(resolveInfo.activityInfo.packageName);
                mShareAppInfo
                        .setAppLauncherClassName(resolveInfo.activityInfo.name);
                mShareAppInfo.setAppName(resolveInfo
                        .loadLabel(mPackageManager).toString());
                mShareAppInfo.setAppIcon(resolveInfo.loadIcon(mPackageManager));
                appList.add(mShareAppInfo);
            }
        }
        return appList;
    }

    /**
     * Asks the package manager for every activity that handles ACTION_SEND with type text/plain in
     * the default category.
     */
    public List<ResolveInfo> getShareApps(Context context) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }

    /**
     * Builds a popup list of share targets anchored below the share button; choosing one sends
     * getShareText straight to that activity.
     */
    private void initSharePopupWindow(View v) {
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(
                PackageUtil.getIdentifierLayout(mContext,
                        "cx_popup_share_layout"), null);

        ListView list = (ListView) popupView.findViewById(PackageUtil
                .getIdentifierId(mContext, "cx_share_list"));

        final List<ShareAppInfo> shareApplist = getShareAppList();
        final ShareAdapter adapter = new ShareAdapter(this, getLayoutInflater(),
                shareApplist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Intent it = new Intent(Intent.ACTION_SEND);

                ShareAppInfo appinfo = (ShareAppInfo) adapter.getItem(position);

                // The explicit component skips the system chooser and opens the chosen activity
                // directly.
                it.setComponent(new ComponentName(appinfo.getPkgName(),
                        appinfo.getAppLauncherClassName()));
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_TEXT, getShareText());

                // NEW_TASK starts the target in its own task instead of on this activity's stack.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(it);
            }

        });

        // The popup is 180 dp wide and as tall as its content.
        final PopupWindow window = new PopupWindow(popupView,
                DisplayUtil.dipToPx(this, 180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the focusable popup.
        window.setBackgroundDrawable(new ColorDrawable());
        // Drops the popup below the anchor, shifted 5 px left and 5 px down.
        window.showAsDropDown(v, -5, 5);

    }
    /**
     * Formats the share template with the title and the time range, then adds the content and the
     * site, each after a full-width comma and only when non-empty, then the suffix string.
     */
    final String getShareText() {
        StringBuilder content = new StringBuilder();
        content.append(getString(PackageUtil.getIdentifierString(mContext, "cx_share"), mEvent.getTitle(), getShareDurationText()));
        if (!StringUtil.isNullOrEmpty(mEvent.getContent())) {
            content.append("，").append(mEvent.getContent());
        }
        if (!StringUtil.isNullOrEmpty(mEvent.getSite())) {
            content.append("，").append(mEvent.getSite());
        }
        content.append(getString(PackageUtil.getIdentifierString(mContext, "cx_share_suffix")));
        return content.toString();
    }
    /**
     * Start and end on the same date give the full start followed by the end as HH:mm only, e.g. a
     * 09:00 to 10:30 meeting ends with -- 10:30; different dates give both in full.
     */
    private String getShareDurationText() {
        Calendar startRes = Calendar.getInstance();
        startRes.setTimeInMillis(mEvent.getDtstart());
        Calendar endRes = Calendar.getInstance();
        endRes.setTimeInMillis(mEvent.getDtend());

        if (CalendarUtil.isSameDate(startRes, endRes)) {
            return CalendarUtil.formatDateWeekTime(this, mEvent.getDtstart())
                    + " -- "
                    + DateUtil.getDateToString(new Date(mEvent.getDtend()), "HH:mm");
        } else {
            return CalendarUtil.formatDateWeekTime(this, mEvent.getDtstart())
                    + " -- "
                    + CalendarUtil.formatDateWeekTime(this, mEvent.getDtend());
        }
    }
    private void onBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any returned intent replaces mEvent with its event extra
        // and redraws the fields.
        if (requestCode == REQUESTCODE_EDIT) {
            if (data != null) {
                mEvent = (VEvent) data.getSerializableExtra("event");
                initView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the service connection and removes the observer, so neither calls back into this
        // activity after it is destroyed.
        super.onDestroy();
        if (mServiceManager != null) {
            mServiceManager.close();
        }
        if (mLoginReceiver != null) {
            mLoginReceiver.deleteObserver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed events never load attendees, since their attendee section is hidden in
        // initView.
        if (mEvent.getIsSubCalendar() != 1) {
            if (!mInit) {
                mInit = true;
                getAttendeesFromServer();
            } else {
                mAttendees = getAttendeesFromDb();
                mHandler.sendEmptyMessage(1);
            }
        }

    }
    /**
     * Rebuilds the attendee rows from mAttendees; an empty or null list, or one where every entry
     * is filtered out, shows the empty-view text.
     */
    final void setAttendeesContainerView() {
        if (mAttendees == null || mAttendees.isEmpty()) {
            mAttendeesEmptyView.setVisibility(View.VISIBLE);
            mAttendeesContainerView.removeAllViews();
        } else {
            mAttendeesEmptyView.setVisibility(View.GONE);
            Resources res = getResources();
            String[] attendeesStatusArray = res
                    .getStringArray(PackageUtil.getIdentifierArray(mContext,
                            "cx_attendees_status"));
            // Row colours for the three statuses in order: no reply, accepted, refused.
            final int[] attendeesStatusColorArray = new int[3];
            attendeesStatusColorArray[0] = res.getColor(PackageUtil
                        .getIdentifierColor(mContext,
                                "cx_attendees_invite_not_feedback"));
            attendeesStatusColorArray[1] = res.getColor(PackageUtil
                        .getIdentifierColor(mContext,
                                "cx_attendees_invite_accept"));
            attendeesStatusColorArray[2] = res.getColor(PackageUtil
                        .getIdentifierColor(mContext,
                                "cx_attendees_invite_refuse"));

            mAttendeesContainerView.removeAllViews();
            Iterator<Attendees> iterator = mAttendees.iterator();
            while (iterator.hasNext()) {
                Attendees attendee = iterator.next();
                // Skips entries with no inviter or email, the inviter named in the server detail,
                // and any entry whose email or mobile contains the current account.
                if(StringUtil.isNullOrEmpty(attendee.getInviterUin())
                        || StringUtil.isNullOrEmpty(attendee.getRecEmail())
                        || (calendarDetailVar != null && calendarDetailVar.uin.equals(attendee.getInviterUin()))
                        || attendee.getRecEmail().contains(mAccount)
                        || attendee.getRecMobile().contains(mAccount) ){
                    continue;
                }
                View childView = LayoutInflater.from(this).inflate(
                        PackageUtil.getIdentifierLayout(mContext,
                                "cx_attendees_item"), null);
                TextView name = (TextView) childView
                        .findViewById(PackageUtil.getIdentifierId(mContext,
                                "cx_name"));
                TextView status = (TextView) childView
                        .findViewById(PackageUtil.getIdentifierId(mContext,
                                "cx_status"));
                setTextView(name, attendee.getRecEmail());
                // The status value indexes both the label array and the three-entry colour array,
                // so it must be 0, 1 or 2.
                setTextView(status, attendeesStatusArray[attendee.getStatus()]);
                status.setTextColor(attendeesStatusColorArray[attendee
                        .getStatus()]);
                mAttendeesContainerView.addView(childView);
            }
            // All rows may have been filtered out even though the list was not empty, so the empty
            // text is shown again when nothing was added.
            if (mAttendeesContainerView.getChildCount()<=0) {
                mAttendeesEmptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inserts all given attendees in one batch through the attendee DAO and returns its success
     * flag.
     */
    final boolean addAttendeesOnLocal(List<Attendees> attendees) {
        return DaoManagerFactory
                .getDaoManager()
                .getDataHelper(AttendeesDao.class, Attendees.class)
                .batchInsert(attendees);
    }

    /**
     * Deletes the stored attendee rows for this account and event id, returning the count the DAO
     * reports.
     */
    final int removeLocalAttendees(String imid, long eventId) {

        return DaoManagerFactory
                .getDaoManager()
                .getDataHelper(AttendeesDao.class, Attendees.class)
                .deleteAttendeesRecord(imid, eventId);

    }

    /**
     * Observes two dispatcher message codes while the activity is alive; only code 65536 does any
     * work.
     */
    private class LoginReceiver implements MessageObserver{

        public LoginReceiver(){

        }

        @Override
        public void update(Observable o, Object info) {
            // The dispatched info is expected to be a Message; its what field selects the case.
            Message msg = (Message) info;
            switch (msg.what) {
                case 65536:
                    if (mEvent.getIsSubCalendar() != 1) {
                        // Reloads attendees from the server unless the event is from a subscribed
                        // calendar.
                        getAttendeesFromServer();
                    }
                    break;
                case 65537:

                    break;

                default:
                    break;
            }
        }

        /**
         * Both codes are registered here and must be removed with deleteObserver, which onDestroy
         * calls.
         */
        public void addObserver(){
            MessageDispatcher.getInstance(mContext).addObserver(65536,this);
            MessageDispatcher.getInstance(mContext).addObserver(65537,this);
        }

        public void deleteObserver(){
            MessageDispatcher.getInstance(mContext).removeObserver(65536,this);
            MessageDispatcher.getInstance(mContext).removeObserver(65537,this);
        }

    }

    /**
     * Handles the delete confirmation; only the right button acts, the left and middle ones do
     * nothing.
     */
    private class DialogClickListener implements DialogButtonClickListener {
        @Override
        public void ClickLeft() {

        }

        @Override
        public void ClickMid() {

        }

        @Override
        public void ClickRight() {
            // Events without a server sequence number are deleted outright; those with one are
            // only marked invisible by id.
            long rowId = StringUtil.isNullOrEmpty(mEvent.getSeq_no())
                    ? CalendarController.getFromContext(mContext).deleteEventById(mEvent.getId())
                    : CalendarController.getFromContext(mContext).invisibleEventById(mEvent.getId());
            // A row id of -1 means the controller failed, so the screen stays open and shows the
            // failure toast.
            if (rowId != -1) {
                // A sync is requested only if the service is connected; otherwise the change waits
                // for a later sync.
                if(mServiceRequest != null)
                    mServiceRequest.syncNow();
                ToastUtils
                        .showToast(
                                ScheduleDetailActivity.this,
                                PackageUtil.getIdentifierString(
                                        mContext, "cx_del_success"));
                finish();
            } else {
                ToastUtils
                        .showToast(
                                ScheduleDetailActivity.this,
                                PackageUtil.getIdentifierString(
                                        mContext, "cx_del_failure"));
            }

        }
    }

    /**
     * Static listener that holds the activity explicitly; it stores the server result on the
     * activity and posts message 1 in both outcomes.
     */
    private static class CalendarDetailReceiverListener implements
            EntityListener {
        final ScheduleDetailActivity activity;

        CalendarDetailReceiverListener(ScheduleDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(NetEntity entity) {
            CalendarDetailEntity calendarDetailEntity = (CalendarDetailEntity) entity;

            // Success needs the success flag, the code S_OK and a parsed body; anything else falls
            // back to the local database.
            if (calendarDetailEntity.success && "S_OK".equals(calendarDetailEntity.code) 
                    && calendarDetailEntity.mType != null) {
                CalendarDetailResponse response = (CalendarDetailResponse) calendarDetailEntity.mType;
                activity.calendarDetailVar = response.calendarDetailVar;
                // Builds local Attendees entries from the reply's variables, tied to the current
                // account and this event's id.
                activity.mAttendees = AttendeeUtils.buildAttendees(
                        response.vars, activity.mAccount, activity.mEvent.getId());
                try {
                    // The stored attendees are replaced only for events that have a server
                    // sequence number and are not marked dirty with 1, so unsynced local edits
                    // keep their rows.
                    if (!StringUtil.isNullOrEmpty(activity.mEvent.getSeq_no())
                            && activity.mEvent.getDirty() != 1) {
                        // Remove comes before insert so the new list replaces the old rows instead
                        // of adding to them; a failure in either is printed and the drawing still
                        // goes ahead.
                        activity.removeLocalAttendees(activity.mAccount, activity.mEvent.getId());
                        activity.addAttendeesOnLocal(activity.mAttendees);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                activity.mHandler.sendEmptyMessage(1);
            } else {
                // On any failed reply the stored attendees are shown instead, so the list is
                // always redrawn and the progress bar hidden.
                activity.mAttendees = activity.getAttendeesFromDb();
                activity.mHandler.sendEmptyMessage(1);
            }


        }

    }

}
