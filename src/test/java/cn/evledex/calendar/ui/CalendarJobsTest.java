/*
 * Drives the calendar feature end to end under Robolectric. Most tests sign a phone-number mailbox
 * into the inbox, and that sign-in also signs the calendar in against the StandIn service. The
 * tests then tap through the month view and its screens, checking both the UI and the JSON store
 * that standin.Calendar keeps for each phone. setUp resets the process-wide statics, starts
 * StandIn and a GreenMail SMTP/IMAP server, registers the providers and binds one SyncService
 * instance. until hands that instance every SyncService start while it idles the main looper. The
 * last tests skip the UI and the server: after localSession they exercise reply parsing and alert
 * timing directly.
 */
package cn.evledex.calendar.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cj.pe.activity.MessageList;
import cn.cj.pe.provider.AttachmentProvider;
import cn.cj.pe.provider.EmailProvider;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.evledex.calendar.alert.AlertReceiver;
import cn.evledex.calendar.app.CalendarController;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.dao.CAlertDao;
import cn.evledex.calendar.database.model.CAlert;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.helper.AccountStore;
import cn.evledex.calendar.helper.PreferenceHelper;
import cn.evledex.calendar.helper.SyncSettings;
import cn.evledex.calendar.net.entity.AddCalendarEntity;
import cn.evledex.calendar.net.model.response.AddCalendarResponse;
import cn.evledex.calendar.parsers.AddCalendarParser;
import cn.evledex.calendar.sync.SyncJob;
import cn.evledex.calendar.sync.SyncService;
import cn.evledex.calendar.ui.contact.ContactActivity;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;
import cn.evledex.library.base.DaoRegistry;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.PackageUtil;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.QueryProvider;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.CalendarManager;
import com.melteza.util.NetworkUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * The calendar's jobs, from the inbox's side menu 日历, with the calendar service of the stand-in:
 * its sign-in and sync, schedules, labels, sharing and reminders; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    private Application app;
    private GreenMail server;
    /**
     * The single SyncService instance: bindService reaches it through setUp's binding, and until
     * passes it the started-service intents, so both paths share one service.
     */
    private SyncService service;
    /**
     * Every inbox a test opens, so tearDown can run each one through pause, stop and destroy
     * before the next test.
     */
    private final List<ActivityController<MessageList>> inboxes = new ArrayList<ActivityController<MessageList>>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Comes before StandIn.start so that sync jobs still running from the previous test finish
        // first.
        newProcess();
        StandIn.start();
        server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
        server.start();
        JobsTestSupport.connectWifi(app);
        ContactCache.createTables(app);
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        Robolectric.setupContentProvider(AttachmentProvider.class, AttachmentProvider.AUTHORITY);
        // the sync service, which the host starts and binds as Android does
        service = Robolectric.buildService(SyncService.class).create().get();
        // Robolectric answers bindService for this component with this instance's binder instead
        // of creating a service of its own.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        for (ActivityController<MessageList> inbox : inboxes) {
            inbox.pause().stop().destroy();
        }
        server.stop();
        DaoRegistry.releaseAll();
    }

    /**
     * A new process: the calendar's singletons and its sign-in's clock, which outlive a test in this host, start again,
     * once the sync jobs of the old one (on the sync service's static worker) are done: a later one would make the
     * calendar's singleton again, with the old service.
     */
    private static void newProcess() throws Exception {
        // The executor sits in a private static field, reached by reflection; being static, it
        // outlives a single test.
        Field worker = SyncService.class.getDeclaredField("mExeServ");
        worker.setAccessible(true);
        ThreadPoolExecutor jobs = (ThreadPoolExecutor) worker.get(null);
        // Both checks are needed: a submitted job waits in the queue before it counts as active,
        // so checking only the active count could miss it.
        while (jobs.getActiveCount() > 0 || !jobs.getQueue().isEmpty()) {
            Thread.sleep(20);
        }
        JobsTestSupport.newProcess(CalendarSDK.class, AccountStore.class, CalendarManager.class, SyncJob.class);
        // Zero is the value a static long holds in a freshly loaded class, which is what this
        // field is reset to.
        Field lastLogin = NetworkUtil.class.getDeclaredField("lastLoginTime");
        lastLogin.setAccessible(true);
        lastLogin.setLong(null, 0);
    }

    /** A phone where the app was just installed: a new process (before its data goes), no calendar database or settings. */
    private void newDevice() throws Exception {
        // newProcess runs first so that no sync job can write the database after it is deleted.
        newProcess();
        // The DAOs are released before calendar.db is removed, so none is left holding the deleted
        // file.
        DaoRegistry.releaseAll();
        app.deleteDatabase("calendar.db");
        // The cx_settings file is cleared through PreferenceHelper; the other two are cleared
        // directly on the application.
        PreferenceHelper.getSharedPreferences("cx_settings", 0).edit().clear().commit();
        for (String settings : new String[] { "caledansdk_account", "calendarManager" }) {
            app.getSharedPreferences(settings, 0).edit().clear().commit();
        }
    }

    /** Runs the main looper (and the services the program starts) until the condition holds. */
    private void until(Callable<Boolean> condition) {
        // Thirty-second deadline, checked before every round, so a condition that never becomes
        // true fails the test with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Intent started;
                // Robolectric only records started services, so each pending intent is drained
                // here; SyncService starts go to the bound instance, and any other started service
                // is dropped.
                while ((started = shadowOf(app).getNextStartedService()) != null) {
                    if (SyncService.class.getName().equals(started.getComponent().getClassName())) {
                        service.onStart(started, 0);
                    }
                }
                // idleFor moves the main looper's clock 20 ms so delayed posts run, while the real
                // sleep gives the worker threads wall-clock time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Only Exceptions are wrapped, such as those thrown by the condition or an interrupted
            // sleep; the "timed out" AssertionError is an Error and passes through unchanged.
            throw new AssertionError(e);
        }
    }

    private int id(String name) {
        return PackageUtil.getIdentifierId(app, name);
    }

    /** The inbox of the phone number's mailbox, as its sign-in leaves it, with the calendar signed in. */
    private MessageList signIn(final String phone) {
        // Every existing account is deleted first, so the inbox opens for this phone alone.
        AccountManager manager = AccountManager.getInstance(app);
        for (Account2 old : manager.getAccounts()) {
            manager.deleteAccount(old);
        }
        Account2 account = JobsTestSupport.signedIn139(app, server, phone);
        ActivityController<MessageList> inbox = Robolectric.buildActivity(MessageList.class,
                JobsTestSupport.showFolder(app, account, account.getInboxFolderName())).setup();
        inboxes.add(inbox);
        // The calendar's sign-in finishes some time after the mailbox's; it is complete once the
        // SDK holds this phone as its account and a non-empty sid.
        until(() -> phone.equals(CalendarSDK.getInstance(app).getCalAccount().getAccount())
                && !CalendarSDK.getInstance(app).getCalAccount().getSid().isEmpty());
        return inbox.get();
    }

    /** The side menu's 日历: the month view. */
    private ShowCalendarFragment openCalendar(MessageList inbox) {
        tapItem((ListView) inbox.findViewById(R.id.menu_list), "日历");
        // Idling lets the fragment transaction started by the menu tap commit before
        // findFragmentById looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ShowCalendarFragment) inbox.getSupportFragmentManager().findFragmentById(R.id.calendar_view_container);
    }

    /** A day of the month tapped, then 新建日程: the new schedule's screen with its title typed. */
    private AddScheduleActivity newSchedule(MessageList inbox, ShowCalendarFragment month, Calendar day, String title) {
        // The tapped day becomes the selected cell, which the new-schedule screen starts from.
        month.onCellClick(day.getTimeInMillis(), ShowCalendarFragment.ViewPagerType.MONTH);
        month.getView().findViewById(id("cx_create_schedule")).performClick();
        // The started activity is only recorded, so it is built here from the intent the inbox
        // sent.
        final AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        // The label spinner gets its adapter after setup; the screen counts as ready only once it
        // has one.
        until(() -> ((Spinner) add.findViewById(id("cx_schedule_label"))).getAdapter() != null);
        ((EditText) add.findViewById(id("cx_sche_title"))).setText(title);
        return add;
    }

    /** The repeat screen, as the new schedule's screen opens it: every week on the schedule's weekday. */
    private void repeatWeekly(AddScheduleActivity add, Calendar day) {
        add.findViewById(id("cx_repeat_textview")).performClick();
        Intent repeatIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        RepeatSettingActivity repeat = Robolectric.buildActivity(RepeatSettingActivity.class, repeatIntent).setup().get();
        ((Spinner) repeat.findViewById(id("cx_repeat_spn"))).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup week = (ViewGroup) ((ViewGroup) repeat.findViewById(id("cx_repeat_detail"))).getChildAt(0);
        // The week row's children follow Calendar.DAY_OF_WEEK minus one, so a Wednesday (4) taps
        // child 3 and a Sunday (1) taps child 0.
        week.getChildAt(day.get(Calendar.DAY_OF_WEEK) - 1).performClick();
        repeat.findViewById(id("cx_title_btn_right")).performClick();
        // The result is delivered with the same intent that started the repeat screen, so
        // AddScheduleActivity matches it to its request.
        shadowOf(add).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());
    }

    /**
     * The start's or end's date or time tapped, and in the dialog's picker each named wheel given
     * its value (typed into the wheel, which takes it when it loses focus), then 确定.
     */
    private void pick(AddScheduleActivity add, String field, String... wheelsAndValues) {
        add.findViewById(id(field)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < wheelsAndValues.length; i += 2) {
            // Each wheel is a NumberPicker; its text field carries the platform id
            // numberpicker_input, looked up through the system resources.
            EditText wheel = (EditText) dialog.findViewById(id(wheelsAndValues[i]))
                    .findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
            // Focus is given, then taken away, because the picker reads the typed text only when
            // its field loses focus.
            wheel.requestFocus();
            wheel.setText(wheelsAndValues[i + 1]);
            wheel.clearFocus();
        }
        dialog.findViewById(id("cx_btn_ok")).performClick();
    }

    /** The date dialog's wheels and the day's values; a wheel with names takes its raw value, months from 0. */
    private static String[] dayWheels(Calendar day) {
        // Calendar.MONTH is zero-based, so a day in June gives "5" for the month wheel.
        return new String[] { "cx_year_picker", "" + day.get(Calendar.YEAR), "cx_month_picker", "" + day.get(Calendar.MONTH),
                "cx_date_picker", "" + day.get(Calendar.DAY_OF_MONTH) };
    }

    private static Calendar daysFromNow(int days) {
        // Keeps the current time of day; daysFromNow(0) is now.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static List<String> titles(List<VEvent> events) {
        List<String> titles = new ArrayList<String>();
        for (VEvent event : events) {
            titles.add(event.getTitle());
        }
        return titles;
    }

    private List<String> shownOn(ShowCalendarFragment month, Calendar day) {
        // Selecting the cell loads the fragment's selected-day list, which is then read back as
        // titles.
        month.onCellClick(day.getTimeInMillis(), ShowCalendarFragment.ViewPagerType.MONTH);
        return titles(month.getSelectedDayEvents());
    }

    /** The user's schedules in the stand-in's store by title (deleted ones left out). */
    private static JSONObject stored(String phone, String title) throws Exception {
        // Returns the first matching schedule that is not deleted, or null; the tests poll for
        // null both to wait for a schedule to arrive and to wait for it to leave.
        JSONArray schedules = standin.Calendar.store(phone).getJSONArray("schedules");
        for (int i = 0; i < schedules.length(); i++) {
            JSONObject schedule = schedules.getJSONObject(i);
            if (title.equals(schedule.optString("title")) && !schedule.optBoolean("deleted")) {
                return schedule;
            }
        }
        return null;
    }

    /** The day a stored schedule starts on. */
    private static Calendar startOf(JSONObject schedule) throws Exception {
        Calendar day = Calendar.getInstance();
        // startDate "yyyy-MM-dd" and startTime "HHmm" are joined, so "2020-06-15" and "0730" parse
        // to 07:30 that day in the default time zone.
        day.setTime(new SimpleDateFormat("yyyy-MM-dd HHmm").parse(schedule.getString("startDate") + " "
                + schedule.getString("startTime")));
        return day;
    }

    private static Calendar plusDays(Calendar day, int days) {
        // Works on a clone, so the caller's Calendar is not changed.
        Calendar later = (Calendar) day.clone();
        later.add(Calendar.DAY_OF_MONTH, days);
        return later;
    }

    /** Taps the row that shows the text. */
    private static void tapRow(View root, String text) {
        rowOf(root, text).performClick();
    }

    /** The row (the view a tap reaches) that shows the text. */
    private static View rowOf(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching TextView to the nearest ancestor with a click listener; the
        // text must be on screen, because find returns null when nothing matches.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** What the day's list shows in the schedule's row: its times and title. */
    private String rowOn(ShowCalendarFragment month, Calendar day, String title) {
        shownOn(month, day);
        // Idling lets the list lay out the selected day's rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        return JobsTestSupport.textOf(rowOf(month.getView(), title));
    }

    /** Taps the list's item that shows the text. */
    private static void tapItem(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Item views are built from the adapter, so items that are not laid out still count;
            // every item whose text contains the string is clicked, not just the first.
            View item = list.getAdapter().getView(i, null, list);
            if (JobsTestSupport.textOf(item).contains(text)) {
                list.performItemClick(item, i, i);
            }
        }
    }

    private static View find(View view, String text) {
        // Depth-first search for a TextView whose whole text equals the string; the first such
        // view found is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The program's sync has caught up with the service: its sync token is the service's last change. */
    private static boolean synced(String phone) throws Exception {
        JSONArray schedules = standin.Calendar.store(phone).getJSONArray("schedules");
        // Takes the highest revision over all schedules, deleted ones included; revisions 1, 2 and
        // 3 need a sync token of "3", and an empty list needs "0".
        int last = 0;
        for (int i = 0; i < schedules.length(); i++) {
            last = Math.max(last, schedules.getJSONObject(i).getInt("revision"));
        }
        return String.valueOf(last).equals(SyncSettings.getSyncToken(phone));
    }

    @Test
    public void twoSchedulesOneWeeklyShowOnTheirDaysAndReachTheService() throws Exception {
        MessageList inbox = signIn("13800138001");
        ShowCalendarFragment month = openCalendar(inbox);
        Calendar tomorrow = daysFromNow(1);
        AddScheduleActivity add = newSchedule(inbox, month, tomorrow, "周会");
        // the start and end on that day (by default one and two hours from now: maybe the next day)
        pick(add, "cx_start_date", dayWheels(tomorrow));
        pick(add, "cx_start_time", "cx_hour_picker", "7", "cx_min_picker", "30");
        pick(add, "cx_end_date", dayWheels(tomorrow));
        pick(add, "cx_end_time", "cx_hour_picker", "8", "cx_min_picker", "45");
        repeatWeekly(add, tomorrow);
        add.findViewById(id("cx_title_btn_right")).performClick();

        // the next year's check-up: its start moved there first, past the end, is refused
        AddScheduleActivity checkup = newSchedule(inbox, month, daysFromNow(3), "体检");
        Calendar nextYear = daysFromNow(3);
        nextYear.add(Calendar.YEAR, 1);
        pick(checkup, "cx_start_date", dayWheels(nextYear));
        checkup.findViewById(id("cx_title_btn_right")).performClick();
        assertEquals("结束时间不能早于开始时间", JobsTestSupport.textOf(ShadowToast.getLatestToast().getView()).trim());
        pick(checkup, "cx_end_date", dayWheels(nextYear));
        pick(checkup, "cx_start_time", "cx_hour_picker", "16", "cx_min_picker", "5");
        pick(checkup, "cx_end_time", "cx_hour_picker", "17", "cx_min_picker", "0");
        checkup.findViewById(id("cx_title_btn_right")).performClick();
        // Both schedules reach the store asynchronously through the sync service.
        until(() -> stored("13800138001", "周会") != null && stored("13800138001", "体检") != null);

        JSONObject weekly = stored("13800138001", "周会");
        // sendInterval 4 is how the store records the weekly repeat chosen in repeatWeekly.
        assertEquals(4, weekly.getInt("sendInterval"));
        assertEquals("0730-0845", weekly.getString("startTime") + "-" + weekly.getString("endTime"));
        Calendar first = startOf(weekly);
        // The day's row shows start time, end time and title on separate lines; the same row
        // appears a week later, and the following day shows nothing.
        assertEquals("07:30\n08:45\n周会", rowOn(month, first, "周会").trim());
        assertEquals("07:30\n08:45\n周会", rowOn(month, plusDays(first, 7), "周会").trim());
        assertEquals("[]", shownOn(month, plusDays(first, 1)).toString());
        JSONObject single = stored("13800138001", "体检");
        // Compares the stored year with the start time, so a year Y must give "Y1605".
        assertEquals(nextYear.get(Calendar.YEAR) + "1605", single.getString("startDate").substring(0, 4) + single.getString("startTime"));
        assertEquals("16:05\n17:00\n体检", rowOn(month, startOf(single), "体检").trim());
    }

    /** A mailbox of another provider: the calendar has no user; 新建日程 says so and its screen still fills in. */
    @Test
    public void aNewScheduleWithoutACalendarUserSaysSoAndOpens() throws Exception {
        AccountManager manager = AccountManager.getInstance(app);
        for (Account2 old : manager.getAccounts()) {
            manager.deleteAccount(old);
        }
        // An address outside the phone-number sign-in, so the calendar has no user.
        Account2 account = JobsTestSupport.signedIn(app, server, "li@example.com");
        ActivityController<MessageList> inbox = Robolectric.buildActivity(MessageList.class,
                JobsTestSupport.showFolder(app, account, account.getInboxFolderName())).setup();
        inboxes.add(inbox);
        ShowCalendarFragment month = openCalendar(inbox.get());
        month.getView().findViewById(id("cx_create_schedule")).performClick();
        final AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class,
                shadowOf(inbox.get()).getNextStartedActivity()).setup().get();
        // On this screen the interval spinner's adapter is the readiness signal, and the toast has
        // been shown by the time it is set.
        until(() -> ((Spinner) add.findViewById(id("cx_interval_spn"))).getAdapter() != null);
        assertEquals("用户未登录", JobsTestSupport.textOf(ShadowToast.getLatestToast().getView()).trim());
    }

    @Test
    public void editingAndDeletingAScheduleReachTheService() throws Exception {
        MessageList inbox = signIn("13800138002");
        final ShowCalendarFragment month = openCalendar(inbox);
        // Saved with the default times, so the start day is read from the store rather than
        // assumed.
        newSchedule(inbox, month, daysFromNow(2), "旧标题").findViewById(id("cx_title_btn_right")).performClick();
        until(() -> stored("13800138002", "旧标题") != null);
        Calendar day = startOf(stored("13800138002", "旧标题"));
        // Waits for a full sync as well, so the month view's list holds the stored schedule.
        until(() -> synced("13800138002") && shownOn(month, day).contains("旧标题"));

        // the schedule in the day's list (laid out for that day), its detail, and the edit
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(month.getView(), "旧标题");
        final ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        detail.findViewById(id("cx_btn_edit")).performClick();
        final AddScheduleActivity edit = Robolectric.buildActivity(AddScheduleActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // mServiceRequest must be set before saving, as the save goes through it.
        until(() -> ((Spinner) edit.findViewById(id("cx_schedule_label"))).getAdapter() != null && edit.mServiceRequest != null);
        ((EditText) edit.findViewById(id("cx_sche_title"))).setText("新标题");
        edit.findViewById(id("cx_title_btn_right")).performClick();
        // Editing the title replaces the stored schedule's title, so the old title is gone and the
        // new one is present.
        until(() -> stored("13800138002", "新标题") != null && stored("13800138002", "旧标题") == null && synced("13800138002"));

        until(() -> detail.mServiceRequest != null);
        detail.findViewById(id("cx_btn_del")).performClick();
        // cx_right is the confirming button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(id("cx_right")).performClick();
        until(() -> stored("13800138002", "新标题") == null && shownOn(month, day).isEmpty());
    }

    @Test
    public void aNewLabelIsGivenToAScheduleAndDeleted() throws Exception {
        MessageList inbox = signIn("13800138003");
        ShowCalendarFragment month = openCalendar(inbox);
        month.getView().findViewById(id("cx_btn_more")).performClick();
        final LabelManageActivity labels = Robolectric.buildActivity(LabelManageActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        labels.findViewById(id("cx_create_label")).performClick();
        Intent createIntent = shadowOf(labels).getNextStartedActivityForResult().intent;
        final LabelCreateActivity create = Robolectric.buildActivity(LabelCreateActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(id("cx_label_name"))).setText("工作");
        create.findViewById(id("cx_title_btn_right")).performClick();
        // The create screen finishes once the label has been created.
        until(create::isFinishing);
        // The label screen's result carries no data; the label list then reloads and shows the new
        // label.
        shadowOf(labels).receiveResult(createIntent, Activity.RESULT_OK, null);
        until(() -> JobsTestSupport.textOf(labels.findViewById(id("cx_label_listview"))).contains("工作"));

        final AddScheduleActivity add = newSchedule(inbox, month, daysFromNow(1), "周报");
        Spinner spinner = (Spinner) add.findViewById(id("cx_schedule_label"));
        // The spinner's positions match the indexes of mLabels, so the position of "工作" is
        // selected.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if ("工作".equals(add.mLabels.get(i).getLabel_name())) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(id("cx_title_btn_right")).performClick();
        until(() -> stored("13800138003", "周报") != null);
        JSONArray storedLabels = standin.Calendar.store("13800138003").getJSONArray("labels");
        // The newest label is the last entry in the store's labels array, and its seqNo is what a
        // schedule stores as labelId.
        String work = storedLabels.getJSONObject(storedLabels.length() - 1).getString("seqNo");
        assertEquals(work, stored("13800138003", "周报").getString("labelId"));

        // the label's detail, and its delete
        tapRow(labels.findViewById(id("cx_label_listview")), "工作");
        Intent detailIntent = shadowOf(labels).getNextStartedActivityForResult().intent;
        final LabelDetailActivity detail = Robolectric.buildActivity(LabelDetailActivity.class, detailIntent).setup().get();
        until(() -> "工作".equals(((TextView) detail.findViewById(id("cx_tv_title"))).getText().toString()));
        detail.findViewById(id("cx_title_btn_right")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("cx_right")).performClick();
        until(detail::isFinishing);
        // Deleting the label leaves one label in the store, the one listed as 我的日历 below, and
        // takes the labelled schedule with it.
        assertEquals(1, standin.Calendar.store("13800138003").getJSONArray("labels").length());
        assertNull(stored("13800138003", "周报"));
        // back on the label screen, which the detail's result tells of the delete
        shadowOf(labels).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        final View list = labels.findViewById(id("cx_label_listview"));
        until(() -> !JobsTestSupport.textOf(list).contains("工作"));
        assertTrue(JobsTestSupport.textOf(list).contains("我的日历"));
    }

    /** The phone's address book: one contact with one mobile number. */
    public static class Phones extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection; the four values in the row assume a
            // four-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only URIs ending in "phones" get the contact; every other query gets an empty
            // cursor.
            if ("phones".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] { "1", "李雷", "139-0013-9000", "li lei" });
            }
            return cursor;
        }
    }

    /**
     * The user's new schedule for tomorrow, shared with the contact tapped in a tab (and its list) of the picker, saved;
     * with a search text, a search for it before 确定.
     */
    private void shareWith(String phone, String title, String tab, String list, String contact, String... search) {
        // Registered under the com.android.contacts authority, so the contact picker's
        // address-book queries reach Phones.
        Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
        MessageList inbox = signIn(phone);
        AddScheduleActivity add = newSchedule(inbox, openCalendar(inbox), daysFromNow(1), title);
        add.findViewById(id("cx_contact_imgview")).performClick();
        Intent pickIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        final ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pickIntent).setup().get();
        contacts.findViewById(id(tab)).performClick();
        final ListView contactList = (ListView) contacts.findViewById(id(list));
        until(() -> contactList.getAdapter().getCount() > 0);
        tapItem(contactList, contact);
        // Each search text is typed after the contact is picked, so the selection is made before
        // any filtering.
        for (String text : search) {
            contacts.findViewById(id("cx_title_btn_search")).performClick();
            ((EditText) contacts.findViewById(id("cx_search_edittext"))).setText(text);
        }
        contacts.findViewById(id("cx_title_btn_right")).performClick();
        // The picker's result is handed back to the schedule screen, which adds the invitee before
        // the save.
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        add.findViewById(id("cx_title_btn_right")).performClick();
        until(() -> stored(phone, title) != null);
    }

    /** The share list of the calendar of the inbox, once it shows the invitation. */
    private ScheduleShareListActivity shareList(MessageList inbox, String invitation) {
        openCalendar(inbox).getView().findViewById(id("cx_btn_news")).performClick();
        final ScheduleShareListActivity shares = Robolectric.buildActivity(ScheduleShareListActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        // The invitation reaches this list through sync, so the test waits for its text.
        until(() -> JobsTestSupport.textOf(shares.findViewById(id("cx_schedule_listview"))).contains(invitation));
        return shares;
    }

    @Test
    public void aScheduleSharedWithAContactShowsInTheirShareList() throws Exception {
        shareWith("13800138004", "项目评审", "cx_tab_local", "cx_local_list_view", "李雷");

        // the contact signs in on a phone of their own
        newDevice();
        MessageList theirs = signIn("13900139000");
        String invitation = "13800138004邀请您参加日程“项目评审”";
        ScheduleShareListActivity shares = shareList(theirs, invitation);

        // opened and accepted, it comes into their calendar
        tapItem((ListView) shares.findViewById(id("cx_schedule_listview")), invitation);
        final ScheduleShareDetailActivity detail = Robolectric.buildActivity(ScheduleShareDetailActivity.class,
                shadowOf(shares).getNextStartedActivityForResult().intent).setup().get();
        until(() -> JobsTestSupport.textOf(detail.findViewById(id("cx_container"))).contains("项目评审") && detail.mServiceRequest != null);
        detail.findViewById(id("cx_btn_accept")).performClick();
        // The month fragment is the one already opened by shareList.
        final ShowCalendarFragment month = (ShowCalendarFragment) theirs.getSupportFragmentManager().findFragmentById(R.id.calendar_view_container);
        // The shared schedule's day is read from the sharer's stored copy.
        Calendar day = startOf(stored("13800138004", "项目评审"));
        until(() -> shownOn(month, day).contains("项目评审"));
    }

    @Test
    public void aScheduleSharedWithAContactOfTheMailAddressBookReachesThem() throws Exception {
        shareWith("13800138000", "周例会", "cx_tab_remote", "cx_section_list_view", "Wang Fang");
        newDevice();
        shareList(signIn("13900139001"), "13800138000邀请您参加日程“周例会”");
    }

    @Test
    public void aContactPickedBeforeASearchThatHidesItIsInvited() throws Exception {
        shareWith("13800138007", "例会", "cx_tab_local", "cx_local_list_view", "李雷", "王");
        // The picked number "139-0013-9000" is stored without its dashes as "13900139000", even
        // though the later search text no longer matches the contact.
        assertEquals("13900139000", stored("13800138007", "例会").getString("inviterUins"));
    }

    @Test
    public void aReminderFiresAndShows() throws Exception {
        MessageList inbox = signIn("13800138005");
        newSchedule(inbox, openCalendar(inbox), daysFromNow(0), "体检").findViewById(id("cx_title_btn_right")).performClick();
        final AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        final PendingIntent[] reminder = new PendingIntent[1];
        // Scans the scheduled alarms for the one whose PendingIntent targets AlertReceiver.
        until(() -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (AlertReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                    reminder[0] = alarm.operation;
                }
            }
            return reminder[0] != null;
        });
        // Sending the PendingIntent fires the reminder as the alarm would have.
        reminder[0].send();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // beside the stand-in's newer version, which the start offers
        until(() -> {
            for (android.app.Notification notification : shadowOf(notifications).getAllNotifications()) {
                // Several notifications may exist, so the test looks for any whose title is 体检.
                if ("体检".equals(String.valueOf(shadowOf(notification).getContentTitle()))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void afterTheDataIsClearedSyncBringsTheSchedulesBack() throws Exception {
        MessageList inbox = signIn("13800138006");
        newSchedule(inbox, openCalendar(inbox), daysFromNow(1), "周会").findViewById(id("cx_title_btn_right")).performClick();
        until(() -> stored("13800138006", "周会") != null);
        // The day is read before newDevice wipes the local data; afterwards only the store still
        // holds the schedule.
        Calendar day = startOf(stored("13800138006", "周会"));

        // the app's data cleared
        newDevice();
        final ShowCalendarFragment month = openCalendar(signIn("13800138006"));
        until(() -> shownOn(month, day).contains("周会"));
    }

    /** The calendar signed in without its server (part "0" names none), for the rules below. */
    private void localSession() {
        CalendarSDK sdk = CalendarSDK.getInstance(app);
        sdk.initCalendarPE();
        sdk.setSessionCredentials("13800138000", "rmkey", "sid", "0");
    }

    private static Calendar day(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds; the month argument is one-based and
        // converted, giving 09:00 on that date.
        cal.clear();
        cal.set(year, month - 1, day, 9, 0);
        return cal;
    }

    @Test
    public void anAddReplyGivesTheServerSeqNoAndModifyTime() {
        localSession();
        AddCalendarEntity entity = new AddCalendarEntity(app, new AddCalendarParser(), null);
        // modifyTime "2020-06-15 09:00:00" must parse to the same instant as day(2020, 6, 15), in
        // the default time zone.
        entity.decodeReceiveData("{\"code\":\"S_OK\",\"var\":{\"seqNo\":\"42\",\"modifyTime\":\"2020-06-15 09:00:00\"}}");
        assertTrue(entity.success);
        AddCalendarResponse added = (AddCalendarResponse) entity.mType;
        assertEquals("42", added.seqNo);
        assertEquals(day(2020, 6, 15).getTimeInMillis(), added.modifyTime);
    }

    private VEvent saveEvent(String title, Calendar start) {
        VEvent ev = new VEvent();
        ev.setUser_id("13800138000");
        ev.setLabelId("10");
        ev.setTitle(title);
        ev.setDtstart(start.getTimeInMillis());
        ev.setDtend(start.getTimeInMillis() + 3600000L);
        ev.setDateFlag("0615");
        ev.setEnable(1);
        ev.setBeforeType(0);
        ev.setBeforeTime("15");
        ev.setRecMyEmail(1);
        // saveEventToDb returns a row id; the event is read back by that id so its id field is
        // filled in.
        long row = CalendarController.getFromContext(app).saveEventToDb(ev);
        return CalendarController.getEventDao().queryEventByRowId(row);
    }

    @Test
    public void aReminderIsDueBeforeTheStart() {
        localSession();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        VEvent event = saveEvent("体检", start);
        List<CAlert> alerts = DaoManagerFactory.getDaoManager().getDataHelper(CAlertDao.class, CAlert.class)
                .queryCAlertByEventId(event.getId());
        assertEquals(1, alerts.size());
        // With beforeTime "15" the alert is due 15 × 60000 = 900000 ms before dtstart.
        assertEquals(event.getDtstart() - 15 * 60000L, alerts.get(0).getAlarmTime());
    }

    @Test
    public void aPassedYearlyScheduleIsRemindedOnItsNextDate() {
        localSession();
        // The start date lies in the past; beforeTime "0" puts the alert at the start time itself.
        Calendar start = day(2019, 6, 15);
        VEvent ev = new VEvent();
        ev.setUser_id("13800138000");
        ev.setLabelId("10");
        ev.setTitle("生日");
        ev.setDtstart(start.getTimeInMillis());
        ev.setDtend(start.getTimeInMillis() + 3600000L);
        ev.setSendInterval(6);
        ev.setDateFlag("0615");
        ev.setEnable(1);
        ev.setBeforeType(0);
        ev.setBeforeTime("0");
        long row = CalendarController.getFromContext(app).saveEventToDb(ev);
        CAlert alert = CalendarController.getAlertDao().queryCAlertByEventId(CalendarController.getEventDao().queryEventByRowId(row).getId()).get(0);

        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alert.getAlarmTime());
        // The alert is in the future yet still falls on June 15 at 09:00, so it has moved on to a
        // later year's date.
        assertTrue(alert.getAlarmTime() > System.currentTimeMillis());
        assertEquals(Calendar.JUNE, due.get(Calendar.MONTH));
        assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, due.get(Calendar.HOUR_OF_DAY));
    }
}
