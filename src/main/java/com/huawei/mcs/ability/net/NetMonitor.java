/*
 * Static entry point that holds one shared NetDetector, together with the callback and context
 * registered through reg, and forwards calls to it. reg must first succeed with a non-null
 * callback and an available McsRuntime context. Until then, monitor, ping and refresh do nothing
 * and the getters return null; afterwards they can create a detector on their own.
 */
package com.huawei.mcs.ability.net;

import android.content.Context;

import com.huawei.mcs.base.McsRuntime;

public class NetMonitor {

    private static NetMonitorCallback netCallback;
    private static Context appContext = null;
    private static NetDetector netDetector = null;

    private static final String TAG = "NetMonitor";

    public static void cancel() {
        if (null != netDetector) {
            netDetector.cancel();
        }
    }

    /**
     * Returns the detector's own NetInfo object, not a snapshot, so later updates show through it.
     */
    public static NetInfo getLast() {
        return null != netDetector ? netDetector.netInfo : null;
    }

    public static String getResult() {

        return null == netDetector ? null : netDetector.getResult();

    }

    public static String getStatics() {
        return null == netDetector ? null : netDetector.getStatics();
    }

    public static synchronized void monitor(boolean flag) {
        if (null != netDetector) {
            netDetector.monitor(flag);
        } else {
            if ((null != appContext) && (null != netCallback)) {
                netDetector = new NetDetector(appContext, netCallback);
                netDetector.start();
            }
        }
    }

    /**
     * Unlike monitor and refresh, a detector created here is only asked to ping and is not
     * started.
     */
    public static synchronized void ping() {
        if (null != netDetector) {
            netDetector.startPing();
        } else {
            if ((null != appContext) && (null != netCallback)) {
                netDetector = new NetDetector(appContext, netCallback);
                netDetector.startPing();
            }
        }
    }

    public static synchronized void refresh(boolean lastInfo) {
        if (null != netDetector) {
            netDetector.refresh(lastInfo);
        } else {
            if ((null != appContext) && (null != netCallback)) {
                netDetector = new NetDetector(appContext, netCallback);
                netDetector.start();
            }
        }
    }

    /**
     * A null callback stops the current detector and returns that result, but it keeps the
     * reference, so later calls still go to the same detector. Otherwise NetParam is reset and any
     * existing detector is stopped, replaced and started, and start's result is returned. Without
     * a context, only the callback is stored and false is returned.
     */
    public static synchronized boolean reg(NetMonitorCallback cb) {
        boolean ret = false;

        if (null == cb) {
            if (null != netDetector) {
                ret = netDetector.stop();
            }
        } else {
            NetParam.reset();

            netCallback = cb;
            Context tmpContext = McsRuntime.getContext();
            if (null != tmpContext) {
                appContext = tmpContext;
                if (null == netDetector) {
                    netDetector = new NetDetector(appContext, netCallback);
                    ret = netDetector.start();
                } else {
                    netDetector.stop();
                    netDetector = new NetDetector(appContext, netCallback);
                    ret = netDetector.start();
                }
            }
        }

        return ret;
    }
}
