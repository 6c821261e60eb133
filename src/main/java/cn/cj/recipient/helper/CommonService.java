/*
 * Runs in the background without binding and ties together traffic accounting, dynamic password
 * refresh and an optional on-screen log console. onCreate registers on the default event bus, adds
 * the console overlay if enabled, takes the first traffic snapshot and registers both receivers.
 * It then starts the hourly refresh alarm and broadcasts the dynamic password action once. Event
 * bus handlers run on the main thread: one turns ConnectionUpdateEvent into the refresh broadcast,
 * one answers a traffic request with the collected segments and totals, and one writes text to the
 * console.
 */
package cn.cj.recipient.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import cn.cj.recipient.M9;
import cn.cj.pe.event.ConnectionUpdateEvent;
import cn.cj.pe.event.SelectionState;
import cn.cj.pe.event.TextHolder;
import cn.cj.pe.event.TrafficStatsRequestEvent;

import com.melteza.util.NetworkChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonService extends Service {
    /**
     * Network type, start time and byte total for the segment in progress; the connection receiver
     * reads and resets it.
     */
    TrafficSnapshot trafficRecord;
    TrafficRecordStore trafficStore;
    EventBus eventBus;

    private LogConsoleView logConsole;

    public static void start(Context context) {
        // A null context is ignored. Starting a service that is already running only delivers
        // another start request.
        if (context != null) {
            context.startService(new Intent(context, CommonService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        eventBus = EventBus.getDefault();
        eventBus.register(this);

        if (M9.logConsoleEnabled) {
            logConsole = new LogConsoleView(getApplicationContext());
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams params = M9.app.createOverlayParams();
            // A system alert window needs the overlay permission; without it, addView throws.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.format = PixelFormat.RGBA_8888;
            // Not focusable, so the console does not take key input from the app underneath.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能抢占聚焦点
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.x = 0;
            params.y = 80;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(logConsole, params);
        }

        trafficStore = TrafficRecordStore.getInstance();
        // The snapshot has to exist before the connection receiver is registered, because the
        // first broadcast reads it.
        trafficRecord = new TrafficSnapshot(NetworkChecker.getNetworkType(this), System.currentTimeMillis(),
                TrafficStats.getUidRxBytes(getApplicationInfo().uid) + TrafficStats.getUidTxBytes(getApplicationInfo().uid));

        String str = "初始化当前流量消耗值：" + trafficRecord.traffic;
        connectionReceiver = new CommonService$ConnectionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("cn.cj.pe.update.connection");
        registerReceiver(connectionReceiver, filter);
        scheduleRefreshAlarm();

        dynamicReceiver = new CommonService$DynamicReceiver(this);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("cn.cj.pe.update.dynamic.passwd");
        filter2.addAction("cn.cj.pe.update.dynamic.passwd.now");
        registerReceiver(dynamicReceiver, filter2);
        // The non-forced action starts a password check now; the thread decides whether 45 minutes
        // have passed since the last update.
        sendBroadcast(new Intent("cn.cj.pe.update.dynamic.passwd"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering a receiver that is not registered throws. These exceptions are ignored so
        // shutdown continues.
        if (connectionReceiver != null) {
            try {
                unregisterReceiver(connectionReceiver);
            } catch (Exception ex) {
            }
        }

        if (dynamicReceiver != null) {
            try {
                unregisterReceiver(dynamicReceiver);
            } catch (Exception ex) {

            }
        }

        eventBus.unregister(this);
    }

    public void onEventMainThread(ConnectionUpdateEvent event) {
        // Makes the connection receiver close the current segment right away.
        sendBroadcast(new Intent("cn.cj.pe.update.connection"));
    }

    /**
     * Five slots each, indexed by network type.
     */
    long[] rxDurations = new long[5];
    long[] txBytes = new long[5];
    ArrayList<NetworkTrafficRecord> trafficRecords = new ArrayList<NetworkTrafficRecord>();
    public void onEventMainThread(TrafficStatsRequestEvent event) {
        SelectionState selectionState = new SelectionState();
        // The reply holds the service's own list and arrays, not copies, so later segments change
        // what the event's receiver sees. attachmentIds receives the traffic totals and messageIds
        // the durations.
        selectionState.parts = trafficRecords;
        selectionState.attachmentIds = txBytes;
        selectionState.messageIds = rxDurations;
        eventBus.post(selectionState);
    }

    public void onEventMainThread(TextHolder event) {
        if (!TextUtils.isEmpty(event.text) && logConsole != null) {
            // All three positions append the same way, so position has no effect on the output.
            switch (event.position) {
                case -1:
                    logConsole.append(event.text);
                    break;
                case 1:
                    logConsole.append(event.text);
                    break;
                default:
                    logConsole.append(event.text);
                    break;
            }
        }
    }

    private CommonService$ConnectionReceiver connectionReceiver;

    void scheduleRefreshAlarm() {
        // The alarm fires once, one hour after now.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The same request code and action give the same PendingIntent each time, so cancel
        // removes the earlier alarm and only one refresh stays pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 5678, new Intent("cn.cj.pe.update.connection"), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    private CommonService$DynamicReceiver dynamicReceiver;
}
