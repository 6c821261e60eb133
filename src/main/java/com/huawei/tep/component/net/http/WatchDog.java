/*
 * Thread that cancels requests which stay silent for too long. Each request ID maps to a number of
 * remaining seconds: onStart sets it to the maximum, onProcess adds 5 up to that maximum, and
 * onFinish removes it. run ticks once a second and cancels through HttpService any request whose
 * count reaches zero. All access to the map is synchronized on this instance.
 */
package com.huawei.tep.component.net.http;

import android.annotation.SuppressLint;

import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <请求超时计时器，计划取消超时请求>
 */
class WatchDog extends Thread
{
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> mTimeMap = new HashMap<Integer, Integer>();
    
    private HttpService mService;
    
    private int mMaxWaitTime;
    
    /**
     * <构造函数，初始化最大时间>
     * @param service
     * @param maxWaitTime
     */
    WatchDog(HttpService service, int maxWaitTime)
    {
        this.mService = service;
        this.mMaxWaitTime = maxWaitTime;
    }
    
    /**
     * <每秒减一，为0则取消此请求>
     */
    private synchronized void countDown()
    {
        int id;
        int time;
        Iterator<Map.Entry<Integer, Integer>> it = mTimeMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<Integer, Integer> entry = it.next();
            time = entry.getValue();
            time--;
            // With a maximum of 3, a request that reports no progress goes 3, 2, 1 and is
            // cancelled on the third tick, when its count reaches 0.
            if (time <= 0)
            {
                id = entry.getKey();
                mService.cancelTimeoutTask(id);
                // Removing through the iterator keeps the loop valid while the current entry is
                // deleted.
                it.remove();
            }
            else
            {
                entry.setValue(time);
            }
        }
    }
    
    /**
     * <请求结束时，移除映射>
     * @param requestID
     */
    synchronized void onFinish(int requestID)
    {
        mTimeMap.remove(requestID);
    }
    
    /**
     * <每有数据更新，增加超时时间，最多为mMaxWaitTime>
     * @param requestID
     */
    synchronized void onProcess(int requestID)
    {
        // Progress for an ID that is not being timed, because it was never started or was already
        // cancelled or finished, is ignored.
        if (mTimeMap.containsKey(requestID))
        {
            int time = mTimeMap.get(requestID);
            // For example, with a maximum of 30, a request with 28 seconds left gets min(30, 33) =
            // 30, and one with 10 left gets 15.
            time = Math.min(mMaxWaitTime, time + 5);
            mTimeMap.put(requestID, time);
        }
    }
    
    /**
     * <当请求上来时，记录请求的时间>
     * @param requestID
     */
    synchronized void onStart(int requestID)
    {
        // A repeated start for the same ID resets its time to the maximum.
        mTimeMap.put(requestID, mMaxWaitTime);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        try
        {
            for (;;)
            {
                Thread.sleep(1000);
                countDown();
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt is the only way out of the loop; after it the thread drops its service
            // reference and ends.
            mService = null;
            Logger.i("WatchDog", "exit");
        }
    }
    
}
