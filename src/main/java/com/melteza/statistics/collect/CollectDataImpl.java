/*
 * Base class for periodic data reporting. init reads the clock, and checkReport compares it with
 * the last report time stored in SharedPreferences. If a report is due, the assembled data goes to
 * a ReportTask; if not, a RecheckRunnable is posted after the remaining interval. Subclasses
 * supply the preferences, the gap (getNextReport days or testTime milliseconds), the data, the
 * upload and the update after success. mCurrentTime, mNextReportTime and mInterval are shared
 * state set by init and checkReport, so init must run first.
 */
package com.melteza.statistics.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.cj.recipient.AppGlobals;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.Account2;

import com.melteza.account.util.AccountSetup;

import java.util.Map;

/**
 * 数据上报实现类
 */
public abstract class CollectDataImpl implements CollectData {

    public static long ONE_DAY = 24 * 60 * 60 * 1000l;// 一天的毫秒数

    protected long mCurrentTime;// 当前时间

    protected Context mContext;

    protected SharedPreferences mSharePreferences;

    protected long mNextReportTime;

    private long mInterval; // 距本次上报的时间间隔 毫秒

    private int mNextReport;

    protected int defValue = 0;

    protected long mLastReportTime;

    boolean mFirstLogin = true;

    private final boolean DEBUG = false;

    public CollectDataImpl(Context mContext) {
        super();
        this.mContext = mContext;
        mSharePreferences = getSharedPreferences(mContext);
    }

    /**
     * 返回上次上报的日期
     */
    public long getReportTime() {
        // mCurrentTime is the default, so a missing key looks the same as a stored value equal to
        // now. mCurrentTime must already be set (init does this); otherwise 0 is stored and
        // returned.
        long temp = mSharePreferences.getLong("report_last_time", mCurrentTime);
        if (temp == mCurrentTime)// 表示没有该数据，则记录当前时间，便于下次取值。
        {
            SharedPreferences.Editor edit = mSharePreferences.edit();
            edit.putLong("report_last_time", temp).commit();
        }
        return temp;
    }

    protected String getLoginId() {
        AccountManager am = AccountManager.getInstance(AppGlobals.appContext);

        Account2 defaulAccount = am.getDefaultAccount();
        String loginProfileId = null;
        if (defaulAccount != null) {
            loginProfileId = defaulAccount.getLoginProfileId();
        }
        // Falls back to the saved profile id when there is no default account or that account has
        // no id. Returns "" when the preference is absent too.
        if (loginProfileId == null) {
            loginProfileId = mSharePreferences.getString("loginProfileId", "");
        }
        return loginProfileId;
    }

    /**
     * 判断是否已到上报时间，未到则记录距上报的时间间隔。
     */
    @Override
    public boolean checkReport() {
        boolean report = false;// 默认不上报

        mLastReportTime = getReportTime();// 返回上次上报时间

        // With the test flag set, the gap is in whole days: last report at T with getNextReport()
        // returning 3 gives T + 3 × 86,400,000 = T + 259,200,000 ms. Otherwise testTime() is added
        // as milliseconds.
        if (mSharePreferences.getBoolean("test", false) == true) {
            mNextReport = this.getNextReport();
            mNextReportTime = mLastReportTime + mNextReport * ONE_DAY;
        } else {
            mNextReportTime = mLastReportTime + testTime();
            AccountSetup.getInstance();
            mFirstLogin = AccountSetup.hasDefaultAccount(mContext);
        }

        // A due or overdue time is clamped to now. mInterval is refreshed only on the waiting
        // branch, and init reads it only on that branch.
        if (mNextReportTime <= mCurrentTime) {// 执行上报操作
            mNextReportTime = mCurrentTime;
            report = true;
        } else {

            mInterval = mNextReportTime - mCurrentTime;
        }
        return report;
    }

    public abstract int getNextReport();

    public abstract long testTime();

    public abstract SharedPreferences getSharedPreferences(Context context);

    @Override
    public abstract Map<String, String> assembleData();

    @Override
    public abstract boolean reportData(Map<String, String> data);

    @Override
    public abstract void updateData();

    /**
     * Empty here, so the progress messages in init show nothing unless a subclass overrides print.
     */
    protected void print(String content) {
    }

    /**
     * 上传数据
     */
    private void operation() {
        // assembleData runs on the calling thread; only reportData runs in the task's background.
        Map<String, String> data = assembleData();
        new CollectDataImpl$ReportTask(this).execute(data);

    }

    public void init() {
        mCurrentTime = System.currentTimeMillis();
        if (checkReport()) {
            // 上传数据
            print("上传数据");
            operation();
        } else {
            // mInterval / 1000 / 60 converts milliseconds to whole minutes and truncates, so
            // 150000 ms reads as 2.
            print("目前暂不上传数据，大概" + (mInterval / 1000 / 60) + "分钟后上报");
            CollectFile.FLAG = false;
            CollectFile.getInstance().write("" + mNextReportTime);
            Handler mainHandler = AppGlobals.mainHandler;

            // The delay is the number of milliseconds left until mNextReportTime, as set by
            // checkReport.
            mainHandler.postDelayed(new CollectDataImpl$RecheckRunnable(this), mInterval);
        }
    }

}
