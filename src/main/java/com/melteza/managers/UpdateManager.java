/*
 * Runs the app's update check and keeps its result in one private SharedPreferences store.
 * checkForUpdate clears the stored remote fields and requests the version JSON, at most once per
 * two hours. VersionCallback writes the reply back through saveRemoteVersion. notifyNewVersion and
 * hasNewVersion then compare those fields with the installed version name and version code. When
 * the installed code, read as a date by parseDate, is earlier than the stored compatible code, the
 * dialog opens at once; otherwise at most a throttled notification is posted.
 */
package com.melteza.managers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.managers.dialog.UpdateDialog;
import com.melteza.util.NetworkUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class UpdateManager {
    /**
     * prefs is attached only when the instance is created, so M9.appContext must be set before the
     * first getInstance call; otherwise prefs stays null.
     */
    private static UpdateManager instance;
    public Activity activity;
    private SharedPreferences prefs;
    private int notificationIconId;

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                    instance.prefs = M9.appContext == null ? null : M9.appContext
                            .getSharedPreferences("upadteManager",
                                    Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }

    private UpdateManager() {
    }

    /**
     * Takes four year digits, two month digits and two day digits from the start of the string,
     * and subtracts one from month and day: "20150301" sets (2015, 2, 0). Short, null or
     * non-numeric input falls back to a fixed date. Time-of-day fields keep their current values,
     * since only the date fields are set.
     */
    public static Date parseDate(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        try {
            int year = Integer.parseInt(dateStr.substring(0, 4));

            int month = Integer.parseInt(dateStr.substring(4, 6)) - 1;
            int date = Integer.parseInt(dateStr.substring(6, 8)) - 1;
            calendar.set(year, month, date);
        } catch (Exception e) {
            calendar.set(2014, 0, 0);
        }
        return calendar.getTime();
    }

    public final void saveCheckTime(long time) {
        prefs.edit().putLong("perdayLong", time).commit();
    }

    public static String getVersionUrl() {
        return "https://www.update-host.example/public/currentVersion.json";
    }

    public final void showUpdateDialog(Activity activity) {
        this.activity = activity;
        UpdateDialog.start(activity);
    }

    /**
     * Non-numeric or empty parts give -1, so "5.x" compares below "5.0".
     */
    public static int parseVersion(String ver) {
        try {

            return Integer.valueOf(ver);
        } catch (NumberFormatException e) {
            return -1;
        }

    }

    /**
     * Compares two dotted versions part by part as numbers, treating missing parts as 0.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Example: "5.2" against "5.10" compares 2 with 10 and returns -1; "5.1" against "5.1.0"
        // pads the missing part with 0 and returns 0.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseVersion(pa[i]) : 0;
            int y = i < pb.length ? parseVersion(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * All four fields go in one commit; checkForUpdate passes empty strings to clear the previous
     * result before asking again.
     */
    public final void saveRemoteVersion(String remoteVersion, String url,
                                   String compatibleCode, String whatsNew) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("remoteVersion", remoteVersion);
        editor.putString("url", url);
        editor.putString("compatibleCode", compatibleCode);
        editor.putString("whatsNew", whatsNew);
        editor.commit();
    }

    /**
     * An empty stored version means there is no result, so nothing happens. If the installed code
     * date is before the compatible date, the dialog opens directly without throttling. Otherwise
     * a notification is posted only when the installed name differs from, and is not newer than,
     * the remote one.
     */
    public final void notifyNewVersion(Activity activity) {
        boolean needNotify;
        String remoteVersion = prefs.getString("remoteVersion", "");
        String compatibleCode = prefs.getString("compatibleCode", "");
        if (TextUtils.isEmpty(remoteVersion)) {
            needNotify = false;
        } else {
            Date tempEndTime = parseDate(compatibleCode);
            String sap_date = NetworkUtil.getVersionCode(M9.appContext) + "";
            Date curDate = parseDate(sap_date);
            String ver = NetworkUtil.getVersionName(M9.appContext);
            needNotify = false;
            if (curDate.getTime() >= tempEndTime.getTime()) {
                // Because the check is <=, versions with different text but equal parts, such as
                // "5.1" and "5.1.0", still notify.
                if (!ver.equals(remoteVersion) && (compareVersions(ver, remoteVersion) <= 0)) {
                    // Two hours in milliseconds; the last notification time has its own key,
                    // separate from the check throttle kept in perdayLong.
                    if ((System.currentTimeMillis() - prefs.getLong(
                            "perdayLong_notification", 0)) > 2 * 60 * 60 * 1000) {
                        String remoteUrl = prefs.getString("url", "");
                        Notification notification = new Notification(
                                R.drawable.kxw_notification_icon, "发现有新版本可更新",
                                System.currentTimeMillis());
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.defaults = Notification.DEFAULT_LIGHTS;

                        Intent intent = new Intent(M9.appContext,
                                UpdateDialog.class);
                        PendingIntent contentIntent = PendingIntent
                                .getActivity(M9.appContext, 0, intent, 0);
                        notification.setLatestEventInfo(M9.appContext, "发现新版本,点击更新",
                                "最新版本V" + remoteVersion, contentIntent);
                        NotificationManager notificationManager = (NotificationManager) (M9.appContext
                                .getSystemService(Context.NOTIFICATION_SERVICE));

                        // Look up the platform's internal icon view id to replace the notification bitmap
                        try {
                            Class<?> idClass = Class
                                    .forName("com.android.internal.R$id");
                            Field field = idClass.getField("icon");
                            field.setAccessible(true);
                            notificationIconId = field.getInt(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (notification.contentView != null) {
                            notification.contentView.setImageViewBitmap(
                                    notificationIconId, BitmapFactory
                                            .decodeResource(
                                                    M9.appContext
                                                            .getResources(),
                                                    R.drawable.icon));
                        }
                        // The fixed id 9999 makes each new notification replace the previous one.
                        notificationManager.notify(9999, notification);
                        prefs.edit()
                                .putLong("perdayLong_notification",
                                        System.currentTimeMillis()).commit();
                    }
                }
            } else
                needNotify = true;
        }
        if (needNotify) {
            showUpdateDialog(activity);
        }
    }

    /**
     * Returns true only when a request was issued. Fields are cleared first and the check time is
     * saved right after issuing. An unanswered or malformed reply therefore leaves empty fields
     * and is not retried for two hours.
     */
    public final boolean checkForUpdate() {
        if ((System.currentTimeMillis() - prefs.getLong("perdayLong", 0)) > 2 * 60 * 60 * 1000) {
            saveRemoteVersion("", "", "", "");
            net.tsz.afinal.FinalHttp fh = new net.tsz.afinal.FinalHttp();
            String url = getVersionUrl();
            fh.get(url, new VersionCallback(this));
            saveCheckTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Same test as notifyNewVersion, without throttle or side effects. It is false with no stored
     * version, or when the code date is not before the compatible date and the installed name
     * equals or is newer than the remote one; true otherwise.
     */
    public final boolean hasNewVersion() {
        boolean hasNew = true;
        String remoteVersion = prefs.getString("remoteVersion", "");
        String compatibleCode = prefs.getString("compatibleCode", "");
        if (TextUtils.isEmpty(remoteVersion)) {
            hasNew = false;
        } else {
            Date tempEndTime = parseDate(compatibleCode);
            String sap_date = NetworkUtil.getVersionCode(M9.appContext) + "";
            Date curDate = parseDate(sap_date);
            String ver = NetworkUtil.getVersionName(M9.appContext);

            if (curDate.getTime() >= tempEndTime.getTime()) {
                if (ver.equals(remoteVersion) || (compareVersions(ver, remoteVersion) > 0)) {
                    hasNew = false;
                }
            }
        }
        return hasNew;
    }

}
