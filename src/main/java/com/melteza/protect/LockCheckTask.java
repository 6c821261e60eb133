/*
 * Runs once after lockDelayed's delay and turns the device state into AppLockManager flags. If the
 * screen is off, compel is set and the next resume asks for the pattern. If the top task belongs
 * to another package, the app is marked as left.
 */
package com.melteza.protect;

import android.app.ActivityManager;
import android.os.PowerManager;

final class LockCheckTask implements Runnable
{

    final AppLockManager activity;

    LockCheckTask(AppLockManager applockmanager)
    {
        super();
        activity = applockmanager;
    }

    @Override
    public final void run()
    {
    	//判断手机是否处于锁屏状态
        if(!((PowerManager)AppLockManager.appContext.getSystemService("power")).isScreenOn())
        {    

            activity.setCompel(true);
        }
        //屏幕亮着时，前台任务不属于本应用则视为退到后台
        else
        {
	        ActivityManager activitymanager;
	        String s;
	        java.util.List list;
	        activitymanager = (ActivityManager)AppLockManager.appContext.getSystemService("activity");
	        s = AppLockManager.appContext.getPackageName();
	        list = activitymanager.getRunningTasks(1);
	        // getRunningTasks(1) returns at most the top task; an empty list leaves the flags
	        // unchanged.
	        if(list.size() > 0 && !s.equals(((android.app.ActivityManager.RunningTaskInfo)list.get(0)).topActivity.getPackageName()))
	        	activity.setInApp(false);
        }
    }
}
