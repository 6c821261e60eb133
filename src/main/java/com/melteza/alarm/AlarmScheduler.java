/*
 * Schedules, cancels and tracks reminder alarms for messages. One shared instance holds the
 * AlarmManager, an AlarmStore of per-account keys and alarm data, and one reusable broadcast
 * Intent aimed at CallAlarmReceiver. A time comes either from a date-time picker or from snooze.
 * The picker's onDateSet uses the reference, activity and callback saved by the preceding show
 * call. Both paths go through scheduleAlarm, which uses the uid hash as the PendingIntent request
 * code so the cancel paths can rebuild a matching PendingIntent. For accounts whose address domain
 * label is "139", changes are also pushed to the server as task flags.
 */
package com.melteza.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.alarm.reminder.AlarmStore;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.json.JSONObject;

public class AlarmScheduler implements DatePickerDialog.OnDateSetListener {

    private static AlarmScheduler instance;
    private Context context;
    private AlarmManager alarmManager;
    private DatePickerDialog dateDialog;
    private AlarmStore store;
    private Intent alarmIntent;
    private AlarmCallback callback;
    /**
     * reference, activity, callback and remainText are written by the show calls and snooze and
     * read later by onDateSet and scheduleAlarm, so only the most recent request is held.
     */
    private MessageReference reference;
    private Activity activity;
    private String remainText = "";

    /**
     * Chooses which key list listUids returns; starts as ONGOING until setListMode changes it.
     */
    private ListMode listMode = ListMode.ONGOING;

    public static AlarmScheduler getInstance(Context context1) {
        // The first call creates the instance under the class lock; every later call re-runs init
        // with its own context if any of the four dependencies is null, and otherwise ignores the
        // context given.
        if (instance == null)
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                    instance.init(context1);
                }
            }
        // 依赖对象缺失时重新初始化
        if (instance != null && (instance.context == null || instance.alarmManager == null || instance.store == null
                || instance.alarmIntent == null))
            instance.init(context1);
        return instance;
    }

    private static void syncOne(Account2 account, Message2 message) {

        syncWithServer(account, new Message2[] {message }, 0);
    }

    /**
     * Only accounts whose email domain label equals "139" sync; the type sent is 0 from syncOne
     * (clearing and fired alarms), 1 from markAlarm and 2 from finishAlarm.
     */
    private static void syncWithServer(Account2 account, Message2[] messages, int type) {
        String domain = EmailAddressUtils.getDomainLabel(account.getEmail());
        if ("139".equals(domain)) {
            ListenerRegistry listenerRegistry = ListenerRegistry.getInstance(M9.appContext);
            listenerRegistry.syncTaskFlags(account, messages, type);
        }
    }

    public final TaskStatus getStatus(MessageReference msgRef) {
        if (msgRef == null)
            return TaskStatus.NONE;
        else
            return queryStatus(msgRef.accountUuid, msgRef.uid);
    }

    public final ArrayList<String> listUids(String accountUuid) {
        ArrayList<String> uidList = null;
        if (listMode == ListMode.ONGOING)
            uidList = store.getAlarmKeys(accountUuid);
        else
            uidList = store.getCompleteKeys(accountUuid);
        // Never returns null: a missing list becomes empty. Any mode other than ONGOING reads the
        // completed keys.
        if (uidList == null)
            uidList = new ArrayList<String>();
        return uidList;
    }

    public final DatePickerDialog getDateDialog() {
        return dateDialog;
    }

    public final void showDatePicker(Activity activity, MessageReference reference, AlarmCallback callback) {
        this.callback = callback;
        this.reference = reference;
        this.activity = activity;
        // remainText is taken from the stored alarm when this message already has one. Otherwise it
        // is cleared.
        if (getStatus(this.reference) == TaskStatus.ALARM) {
            remainText = getRemainText(this.reference.accountUuid, this.reference.uid);
        } else {
            remainText = "";
        }
        // The picker opens at the current date and minute; the chosen values come back through
        // onDateSet on this instance.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);

        dateDialog = new DatePickerDialog(activity, this, curYear, curMonth, curDay, curHour, curMinute, remainText,
                true);
        dateDialog.show();
    }

    public final void showDatePickerWithText(Activity activity, MessageReference reference, String note) {
        this.activity = activity;
        this.reference = reference;
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);

        // This picker goes into a local variable, so getDateDialog keeps returning the previous
        // one, and the callback from the last showDatePicker call stays in place.
        DatePickerDialog dateDialog = new DatePickerDialog(activity, this, curYear, curMonth, curDay, curHour,
                curMinute, note, true);
        dateDialog.show();
    }

    /**
     * 设置标记
     */
    public final void markAlarm(Account2 account, Message2 message) {
        // The key is added without alarm data, so queryStatus reports TASK until a time is
        // scheduled.
        store.addAlarmKey(account.getUuid(), message.getUid());
        syncWithServer(account, new Message2[] {message }, 1);
    }

    public final void saveRemark(Account2 account, String note) {
        store.addAlarmKey(account.getUuid(), note);
    }

    public final void setListMode(ListMode listMode) {
        this.listMode = listMode;
    }

    public final void cancelAlarm(String accountUuid, String messageUid) {
        // Rebuilt with the uid hash as request code and the shared intent, matching how
        // scheduleAlarm created it, so AlarmManager cancels that alarm before the store entry is
        // removed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageUid.hashCode(), alarmIntent, 0);
        alarmManager.cancel(pendingIntent);
        store.removeAlarm(accountUuid, messageUid);
    }

    public final TaskStatus queryStatus(String accountUuid, String messageUid) {
        // A key with data is a timed alarm (ALARM) and a key alone is a plain task (TASK); without
        // a key, the completed list decides between COMPLETE and NONE.
        if (store.hasAlarmKey(accountUuid, messageUid)) {
            if (store.hasAlarmData(accountUuid, messageUid)) {
                return TaskStatus.ALARM;
            } else {
                return TaskStatus.TASK;
            }
        } else if (store.isComplete(accountUuid, messageUid)) {
            return TaskStatus.COMPLETE;
        } else {
            return TaskStatus.NONE;
        }
    }

    public final String getRemainText(String accountUuid, String messageUid) {
        JSONObject alarmData = store.getAlarmData(accountUuid, messageUid);
        if (alarmData == null) {
            return "";
        }
        // optString also yields an empty string when the stored data has no "remain" field.
        return alarmData.optString("remain");
    }

    private void init(Context context) {
        // Each call replaces the store with a new AlarmStore and the intent with a fresh one aimed
        // at CallAlarmReceiver.
        this.context = context;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.store = new AlarmStore();
        this.alarmIntent = new Intent(this.context, CallAlarmReceiver.class);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute,
                          boolean isFinishClick, String remain) {

        if (isFinishClick) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months count from 0, so month index 2 is March, and the toast shows it as
            // 3月 through monthOfYear + 1.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds are cleared so the alarm fires at the start of the chosen
            // minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);// 把毫秒清0

            scheduleAlarm(calendar, remain);

            String toastMsg = "设置闹钟时间为:" + (monthOfYear + 1) + "月" + dayOfMonth + "日"
                    + NetworkUtil.formatTwoDigits(hourOfDay) + "时" + NetworkUtil.formatTwoDigits(minute) + "分";
            ToastUtil.makeText(context, toastMsg, Toast.LENGTH_SHORT);
            ToastUtil.show();

            // callback comes from the last showDatePicker call and activity from the last
            // showDatePicker or showDatePickerWithText call.
            if (callback != null)
                callback.onAlarmChanged(this.activity, false);
        } else {
            // When the picker reports isFinishClick as false, nothing is scheduled and a short
            // toast says past times cannot be chosen.
            String msg = "不能选择过去的时间";
            ToastUtil.makeText(context, msg, Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
    }

    /**
     * 推迟
     */
    public final void snooze(Activity activity, MessageReference reference, String remain) {

        // Replaces the saved reference, so a later onDateSet would also target this message.
        this.reference = reference;

        Calendar calendar = Calendar.getInstance();
        // The new alarm goes one minute after now and keeps the note passed in; the callback, if
        // any, is the one from the last showDatePicker call and is told isSnooze true.
        calendar.add(Calendar.MINUTE, 1);

        scheduleAlarm(calendar, remain);
        if (callback != null) {
            callback.onAlarmChanged(activity, true);
        }
    }

    public final void dismissAlarm(String accountUuid, String messageUid) {
        // Same cancel as cancelAlarm, but the record moves to the completed list and nothing is
        // synced, unlike finishAlarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageUid.hashCode(), alarmIntent, 0);
        alarmManager.cancel(pendingIntent);
        store.moveToComplete(accountUuid, messageUid);
    }

    /**
     * 清除标记
     */
    public final void clearAlarm(Account2 account, Message2 message) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.getUid().hashCode(), alarmIntent,
                0);
        alarmManager.cancel(pendingIntent);

        store.removeAlarm(account.getUuid(), message.getUid());
        syncOne(account, message);
    }

    /**
     * 标记完成
     */
    public final void finishAlarm(Account2 account, Message2 message) {

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.getUid().hashCode(), alarmIntent, 0);
        alarmManager.cancel(pendingIntent);

        store.moveToComplete(account.getUuid(), message.getUid());
        syncWithServer(account, new Message2[] {message }, 2);
    }

    private void scheduleAlarm(Calendar calendar, String remain) {

        // Extras on the shared intent are overwritten on each call; FLAG_UPDATE_CURRENT puts them
        // into an existing PendingIntent with the same uid hash, so rescheduling a message
        // replaces its earlier alarm instead of adding a second.
        alarmIntent.setAction("com.melteza.activity.CallAlarm");
        alarmIntent.putExtra("message_id", reference.uid);
        alarmIntent.putExtra("folder_name", reference.folderName);
        alarmIntent.putExtra("account_uuid", reference.accountUuid);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reference.uid.hashCode(), alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        store.addAlarmKey(reference.accountUuid, reference.uid);
        store.saveAlarm(reference, calendar, remain);
    }

    /**
     * 闹钟触发
     */
    public final void processAlarm(String accountUuid, String messageUid, String folderName) {

        // The record is removed first, so the alarm no longer counts as pending even if loading
        // the message fails; a MessagingException is only printed, and the folder is closed
        // whenever it was opened.
        store.removeAlarm(accountUuid, messageUid);

        AccountSetup.getInstance();
        Account2 account = AccountSetup.getAccountByName(context, accountUuid);

        LocalFolder localFolder = null;
        try {
            localFolder = account.getLocalStore().getFolder(folderName);
            Message2 message = localFolder.getMessage(messageUid);
            syncOne(account, message);
        } catch (MessagingException e) {
            e.printStackTrace();
        } finally {
            if (localFolder != null) {
                localFolder.close();
            }
        }
    }
}
