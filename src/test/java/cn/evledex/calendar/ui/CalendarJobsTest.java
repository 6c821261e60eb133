package cn.evledex.calendar.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarController;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.dao.CAlertDao;
import cn.evledex.calendar.database.dao.LabelDao;
import cn.evledex.calendar.database.dao.VEventDao;
import cn.evledex.calendar.database.model.CAlert;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.net.entity.AddCalendarEntity;
import cn.evledex.calendar.net.model.response.AddCalendarResponse;
import cn.evledex.calendar.net.model.response.MessageListResponse;
import cn.evledex.calendar.parsers.AddCalendarParser;
import cn.evledex.calendar.sync.ServiceRequest;
import cn.evledex.calendar.sync.SyncService;
import cn.evledex.calendar.ui.contact.ContactActivity;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;
import cn.evledex.library.base.DaoRegistry;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.PackageUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The calendar's jobs on the local database: its screens, adding, editing and deleting a schedule, reminders. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    private static final String USER = "13800138000";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = CalendarSDK.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        CalendarSDK sdk = CalendarSDK.getInstance(app);
        sdk.initCalendarPE();
        // part "0" names no calendar server, so nothing leaves this machine
        sdk.setSessionCredentials(USER, "rmkey", "sid", "0");
    }

    @After
    public void tearDown() {
        DaoRegistry.releaseAll();
    }

    private int id(String name) {
        return PackageUtil.getIdentifierId(app, name);
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static Calendar day(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, 9, 0);
        return cal;
    }

    private VEventDao events() {
        return DaoManagerFactory.getDaoManager().getDataHelper(VEventDao.class, VEvent.class);
    }

    private VEvent saveEvent(String title, Calendar start, boolean remind) {
        VEvent ev = new VEvent();
        ev.setUser_id(USER);
        ev.setLabelId("10");
        ev.setTitle(title);
        ev.setDtstart(start.getTimeInMillis());
        ev.setDtend(start.getTimeInMillis() + 3600000L);
        ev.setDateFlag("0615");
        if (remind) {
            ev.setEnable(1);
            ev.setBeforeType(0);
            ev.setBeforeTime("15");
            ev.setRecMyEmail(1);
        }
        long row = CalendarController.getFromContext(app).saveEventToDb(ev);
        return events().queryEventByRowId(row);
    }

    @Test
    public void screensAndServiceOpenFromTheirIntents() {
        VEvent event = saveEvent("会议", day(2020, 6, 15), false);
        Label label = DaoManagerFactory.getDaoManager().getDataHelper(LabelDao.class, Label.class)
                .queryLabelList(USER).get(0);
        MessageListResponse.MessageVar message = new MessageListResponse.MessageVar();
        message.seqno = "1";
        Intent[] intents = {
            new Intent(app, CalMainActivity.class),
            new Intent(app, AddScheduleActivity.class),
            new Intent(app, ScheduleDetailActivity.class).putExtra("schedule", event),
            new Intent(app, LabelManageActivity.class),
            new Intent(app, LabelCreateActivity.class),
            new Intent(app, LabelDetailActivity.class).putExtra("LABEL_ID", label),
            new Intent(app, RepeatSettingActivity.class),
            new Intent(app, ScheduleShareListActivity.class),
            new Intent(app, ScheduleShareDetailActivity.class).putExtra(ScheduleShareDetailActivity.MESSAGE_KEY, message),
            new Intent(app, ContactActivity.class),
        };
        for (Intent intent : intents) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) loadClass(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            assertFalse(cls.getSimpleName(), activity.isFinishing());
            assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        }
        Intent service = new Intent(app, SyncService.class);
        assertNotNull(app.getPackageManager().resolveService(service, 0));
        assertTrue(Robolectric.buildService(SyncService.class, service).create().get().onBind(service) instanceof ServiceRequest);
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addScheduleWithLabelAndRepeatShowsInMonthViewAndDetail() throws Exception {
        Intent start = new Intent(app, AddScheduleActivity.class)
                .putExtra(AddScheduleActivity.DATE_KEY, day(2020, 6, 15));
        final AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, start).setup().get();
        final Spinner labels = (Spinner) add.findViewById(id("cx_schedule_label"));
        idleUntil(() -> labels.getAdapter() != null);
        labels.setSelection(0);
        ((EditText) add.findViewById(id("cx_sche_title"))).setText("周会");

        // the repeat screen, as the add screen opens it: every week on Monday
        add.findViewById(id("cx_repeat_textview")).performClick();
        Intent repeatIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        RepeatSettingActivity repeat = Robolectric.buildActivity(RepeatSettingActivity.class, repeatIntent).setup().get();
        ((Spinner) repeat.findViewById(id("cx_repeat_spn"))).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup week = (ViewGroup) ((ViewGroup) repeat.findViewById(id("cx_repeat_detail"))).getChildAt(0);
        week.getChildAt(1).performClick();
        repeat.findViewById(id("cx_title_btn_right")).performClick();
        shadowOf(add).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());

        add.findViewById(id("cx_title_btn_right")).performClick();
        assertTrue(add.isFinishing());

        List<VEvent> saved = events().queryEventList(USER);
        assertEquals(1, saved.size());
        VEvent event = saved.get(0);
        assertEquals("周会", event.getTitle());
        assertEquals("10", event.getLabelId());
        assertEquals("WEEKLY;BYDAY=MO", event.getRrule());

        // the month view shows it on its day and a week later, not the day after
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShowCalendarFragment month = (ShowCalendarFragment) main.getSupportFragmentManager()
                .findFragmentById(id("cx_frame_layout"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(event.getDtstart());
        month.setDisplayCalendar(cal);
        assertEquals("周会", month.getSelectedDayEvents().get(0).getTitle());
        cal.add(Calendar.DAY_OF_MONTH, 7);
        month.setDisplayCalendar(cal);
        assertEquals(1, month.getSelectedDayEvents().size());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        month.setDisplayCalendar(cal);
        assertTrue(month.getSelectedDayEvents().isEmpty());

        // the detail screen
        Intent detail = new Intent(app, ScheduleDetailActivity.class).putExtra("schedule", event);
        ScheduleDetailActivity shown = Robolectric.buildActivity(ScheduleDetailActivity.class, detail).setup().get();
        assertEquals("周会", ((TextView) shown.findViewById(id("cx_tv_title"))).getText().toString());
        assertEquals("每周(周一)", ((TextView) shown.findViewById(id("cx_tv_repeat"))).getText().toString());
    }

    @Test
    public void editingAScheduleRewritesIt() throws Exception {
        VEvent event = saveEvent("旧标题", day(2020, 6, 15), false);
        Intent edit = new Intent(app, AddScheduleActivity.class).putExtra(AddScheduleActivity.EVENT_KEY, event);
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, edit).setup().get();
        final Spinner labels = (Spinner) add.findViewById(id("cx_schedule_label"));
        idleUntil(() -> labels.getAdapter() != null);
        ((EditText) add.findViewById(id("cx_sche_title"))).setText("新标题");
        add.findViewById(id("cx_title_btn_right")).performClick();

        VEvent stored = events().queryEventByEventId(event.getId());
        assertEquals("新标题", stored.getTitle());
        assertEquals(1, stored.getDirty());
        assertEquals(1, events().queryEventList(USER).size());
    }

    @Test
    public void deletingAScheduleFromItsDetail() {
        VEvent event = saveEvent("会议", day(2020, 6, 15), true);
        Intent detail = new Intent(app, ScheduleDetailActivity.class).putExtra("schedule", event);
        ScheduleDetailActivity shown = Robolectric.buildActivity(ScheduleDetailActivity.class, detail).setup().get();
        shown.findViewById(id("cx_btn_del")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("cx_right")).performClick();

        assertTrue(shown.isFinishing());
        assertNull(events().queryEventByEventId(event.getId()));
        assertTrue(CalendarController.getAlertDao().queryCAlertByEventId(event.getId()).isEmpty());
    }

    @Test
    public void anAddReplyGivesTheServerSeqNoAndModifyTime() {
        AddCalendarEntity entity = new AddCalendarEntity(app, new AddCalendarParser(), null);
        entity.decodeReceiveData("{\"code\":\"S_OK\",\"var\":{\"seqNo\":\"42\",\"modifyTime\":\"2020-06-15 09:00:00\"}}");
        assertTrue(entity.success);
        AddCalendarResponse added = (AddCalendarResponse) entity.mType;
        assertEquals("42", added.seqNo);
        assertEquals(day(2020, 6, 15).getTimeInMillis(), added.modifyTime);
    }

    @Test
    public void aReminderIsDueBeforeTheStart() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        VEvent event = saveEvent("体检", start, true);
        List<CAlert> alerts = DaoManagerFactory.getDaoManager().getDataHelper(CAlertDao.class, CAlert.class)
                .queryCAlertByEventId(event.getId());
        assertEquals(1, alerts.size());
        assertEquals(event.getDtstart() - 15 * 60000L, alerts.get(0).getAlarmTime());
    }

    @Test
    public void aPassedYearlyScheduleIsRemindedOnItsNextDate() {
        Calendar start = day(2019, 6, 15);
        VEvent ev = new VEvent();
        ev.setUser_id(USER);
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
        CAlert alert = CalendarController.getAlertDao().queryCAlertByEventId(events().queryEventByRowId(row).getId()).get(0);

        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alert.getAlarmTime());
        assertTrue(alert.getAlarmTime() > System.currentTimeMillis());
        assertEquals(Calendar.JUNE, due.get(Calendar.MONTH));
        assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, due.get(Calendar.HOUR_OF_DAY));
    }
}
