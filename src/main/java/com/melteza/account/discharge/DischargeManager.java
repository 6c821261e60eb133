/*
 * Turns the system's cumulative TrafficStats counters into per-day mobile, Wi-Fi and own-app
 * totals kept through DischargeDatabase. Each day's row stores the raw counters of its last
 * reading as a baseline, and recordTraffic adds the growth since that baseline to the stored
 * totals. initDatabase does its setup only while the isDatabaseCreated preference is unset. It
 * creates the table, takes a first reading that also schedules an hourly alarm aimed at
 * DischargeReceiver, and stores the start date. resetInitDate stores a new start date and deletes
 * all rows.
 */
package com.melteza.account.discharge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import cn.cj.recipient.M9;

import com.melteza.account.modle.DischargeCount;
import com.melteza.account.receiver.DischargeReceiver;
import com.melteza.util.NetworkUtil;
import com.melteza.util.PrefsHelper;

import java.util.Calendar;

import net.tsz.afinal.FinalDb;

/**
 * 落地流量统计
 */
public class DischargeManager {

    /**
     * The Context from the first getInstance call; later calls ignore theirs.
     */
    private Context context;
    private static DischargeManager instance;
    private AlarmManager alarmManager;
    /**
     * Built once; its action is set before each scheduling, so every call yields an equal
     * PendingIntent.
     */
    private Intent alarmIntent;
    // 轻量级数据存储
  	private SharedPreferences prefs;

    private DischargeManager(Context context) {
        this.context = context;
        alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        alarmIntent = new Intent(this.context, DischargeReceiver.class);
    }

    public static DischargeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DischargeManager.class) {
                if (instance == null) {
                    instance = new DischargeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保证只执行一次, 首次执行
     */
    public final void initDatabase() {
		// The flag is committed last. If table creation or the first reading throws, the exception
		// is only printed, the flag stays false and the whole setup runs again on the next call.
		try {
			prefs = PrefsHelper.getDischargePrefs(M9.context);
			boolean isDatabaseCreated = prefs.getBoolean("isDatabaseCreated", false);
			// 默认值为false， 第一次启动会建库
			if (!isDatabaseCreated) {
				// 建数据表discharge_count
				FinalDb finalDb = FinalDb.create(context,
						"discharge2db");
				finalDb.a(new DischargeCount());
				
				// 首次建库后记录一次流量并启动定时任务
				DischargeManager.getInstance(context).recordTraffic(context,
						true, false);
				
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int day = calendar.get(Calendar.DATE);
				int month = calendar.get(Calendar.MONTH);
				// Calendar.MONTH counts from 0, hence the +1; unlike the daily row keys, this
				// string also carries the year.
				String initDate = year + "年" + (month + 1) + "月" + day + "日";
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("isDatabaseCreated", true);
				edit.putString("initDate", initDate);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * isStartServiceMannul also schedules the hourly alarm. isPowerOff is stored as 1 or 0, and a
     * stored 1 makes the next reading treat the current counters as counting up from zero.
     */
    public final void recordTraffic(Context context, boolean isStartServiceMannul, boolean isPowerOff) {
    	DischargeDatabase dischargeDatabase = DischargeDatabase.getInstance(context);
    	
    	Calendar calendar = Calendar.getInstance();
        
    	int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH);
		
		// The key is month and day without the year: month index 2 and day 5 give 3月5日.
		String date = (month + 1) + "月" + day + "日";
		DischargeCount dischargeCountByDay = dischargeDatabase.queryCount(date);
		
		long CntNow = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		long CntNowWifi =  TrafficStats.getTotalTxBytes()+ TrafficStats.getTotalRxBytes() - (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
		// 当前应用占用流量
		int uid = android.os.Process.myUid();
		long recv = TrafficStats.getUidRxBytes(uid);
		long send = TrafficStats.getUidTxBytes(uid);
		// The per-uid counters can report a negative value when unsupported; clamping to 0 keeps
		// the sum from going negative.
		if(recv < 0)
        	recv = 0;
        if(send < 0)
        	send = 0;
        long CntNowUid = recv + send;
        
        // 当前网络状态
        int nowNetworkState = NetworkUtil.getNetworkState(context);
        
    	if(dischargeCountByDay == null) {
    		// 当天还没有记录，以前一天的记录为基准插入当天的记录
    		Calendar yesterday = Calendar.getInstance();
    		yesterday.add(Calendar.DATE, -1);
			// add(DATE, -1) rolls over month boundaries, so on the first of a month this finds the
			// last day of the previous month.
			int yesterdayDate = yesterday.get(Calendar.DATE);
			int yesterdayMonth = yesterday.get(Calendar.MONTH);
			String yesterdayKey = (yesterdayMonth + 1) + "月" + yesterdayDate + "日";
			DischargeCount dischargeCountByYesterday = dischargeDatabase.queryCount(yesterdayKey);
			if(dischargeCountByYesterday != null) {
				// 本次记录落地流量 比上次记录的流量数值还大，那么就要记录这次新增的流量
				long allDischarge3G = dischargeCountByYesterday.getAllDischarge3G();
				long allDischargeWifi = dischargeCountByYesterday.getAllDischargeWifi();
				long uidDischarge = dischargeCountByYesterday.getUidDischarge();
				long total3G = dischargeCountByYesterday.getTotal3G();
				long totalWifi = dischargeCountByYesterday.getTotalWifi();
				long uid3G = dischargeCountByYesterday.getUid3G();
				long uidWifi = dischargeCountByYesterday.getUidWifi();
				int isPowerOffYesterday = dischargeCountByYesterday.getIsPowerOff();
				int networkState = dischargeCountByYesterday.getNetworkState();
				// The mobile counter is not below yesterday's baseline and no power-off was
				// flagged, so today's totals begin as the growth since then; for example, baseline
				// 1,000 and CntNow 1,500 give total3G 500.
				if((CntNow - allDischarge3G) >= 0 && isPowerOffYesterday == 0) {
					total3G = CntNow - allDischarge3G;
					totalWifi = CntNowWifi - allDischargeWifi;
					// Own-app growth is charged wholly to the network recorded in yesterday's row,
					// 0 for mobile and 1 for Wi-Fi; any other state leaves yesterday's split
					// values.
					if(networkState == 0) {
                        // 2G/3G
						uid3G = CntNowUid - uidDischarge;
						uidWifi = 0;
                    } else if(networkState == 1) {
                        // wifi
						uidWifi = CntNowUid - uidDischarge;
						uid3G = 0;
                    }
				} else if(isPowerOffYesterday == 1){
					// 前一天记录后有关机，系统流量计数已重新开始，直接记录当前总量
					if(networkState == 0) {
                        // 2G/3G
                        uid3G = CntNowUid;
                        uidWifi = 0;
                        totalWifi = CntNowWifi;
                        total3G = CntNow;
                    } else if(networkState == 1) {
                        // wifi
                    	uidWifi = CntNowUid;
                    	uid3G = 0;
                        totalWifi = CntNowWifi;
                        total3G = CntNow;
                    } else {
						// 无网络连接时只记录总流量
						totalWifi = CntNowWifi;
						total3G = CntNow;
					}
				}

				// The raw counters become the next baseline. If neither branch above ran, for
				// example because the mobile counter fell without a flagged power-off, yesterday's
				// totals are copied into today's row.
				dischargeDatabase.insert(date, CntNow, CntNowWifi, CntNowUid, total3G, totalWifi, uid3G, uidWifi, isPowerOff ? 1 : 0, nowNetworkState);
			} else {
				// 前一天也没有记录，当天的统计从0开始
				dischargeDatabase.insert(date, CntNow, CntNowWifi, CntNowUid, 0, 0, 0, 0, 0, nowNetworkState);
			}
    	} else {
			// Same-day reading: growth since this row's baseline is added to its totals; for
			// example, total3G 500 with baseline 1,500 and CntNow 1,800 becomes 800.
			long allDischargeCache = dischargeCountByDay.getAllDischarge3G();
			long allDischargeWifiCache = dischargeCountByDay.getAllDischargeWifi();
			long uidDischargeCache = dischargeCountByDay.getUidDischarge();
			long total3GCache = dischargeCountByDay.getTotal3G();
			long totalWifiCache = dischargeCountByDay.getTotalWifi();
			long uid3GCache = dischargeCountByDay.getUid3G();
			long uidWifiCache = dischargeCountByDay.getUidWifi();
			int isPowerOffCache = dischargeCountByDay.getIsPowerOff();
			int networkStateCache = dischargeCountByDay.getNetworkState();

			if((CntNow - allDischargeCache) >= 0 && isPowerOffCache == 0) {
				// 累加上次记录以来新增的流量
				total3GCache = total3GCache + CntNow - allDischargeCache;
				totalWifiCache = totalWifiCache + CntNowWifi - allDischargeWifiCache;
				if(networkStateCache == 0) {
                    // 2G/3G
					uid3GCache = uid3GCache + CntNowUid - uidDischargeCache;
				} else if(networkStateCache == 1) {
                    // wifi
					uidWifiCache = uidWifiCache + CntNowUid - uidDischargeCache;
				}
			} else if(isPowerOffCache == 1) {
				// 上次记录后有关机，系统流量计数已重新开始，累加当前总量
				total3GCache += CntNow;
				totalWifiCache += CntNowWifi;
                if(networkStateCache == 0) {
					uid3GCache += CntNowUid;
                } else if(networkStateCache == 1) {
					uidWifiCache += CntNowUid;
                }
			}
			// This reading always replaces the row's baseline, power-off flag and network state,
			// even when neither branch above changed the totals.
			dischargeDatabase.updateCount(date, CntNow, CntNowWifi, CntNowUid, total3GCache, totalWifiCache, uid3GCache, uidWifiCache, isPowerOff ? 1 : 0, nowNetworkState);
		}
    	
    	if(isStartServiceMannul) {
    		/**
    		 * 每隔一个小时进行1次流水记录
    		 */
    		calendar.set(Calendar.MINUTE, 59);
    		// The first trigger is minute 59, second 0 of the current hour; a time already past
    		// fires at once, then every hour after.
    		calendar.set(Calendar.SECOND, 0);
    		alarmIntent.setAction("com.melteza.account.receiver.DischargeReceiver");
    		// Request code 0 and an equal intent give a matching PendingIntent, so scheduling
    		// again replaces the existing alarm instead of adding a second one.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, alarmIntent, 0);
    		// 时间到系统启动闹钟， 每隔一定的时间，执行流水操作
    		long oneHour = 60 * 60 * 1000;
    		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), oneHour, pendingIntent);
    	}
    }
    
    /**
     * 重新设置每次读取流量情况的开始日期，并清空数据库中的记录
     * @return 起始日期的字符串(格式为：年月日)
     */
	public final String resetInitDate() {
		// Overwrites initDate in the same 年月日 form that initDatabase writes, then deletes every
		// row, so totals restart from the next reading.
		prefs = PrefsHelper.getDischargePrefs(M9.context);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH);
		String initDate = year + "年" + (month + 1) + "月" + day + "日";
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("initDate", initDate);
		edit.commit();
		
		// 清空数据库中的记录
		DischargeDatabase dischargeDatabase = DischargeDatabase.getInstance(context);
		dischargeDatabase.clearAll();
		return initDate;
	}
}
