/*
 * Takes a traffic reading when its broadcast arrives and is the only receiver passing true as the
 * last flag, to record data at shutdown.
 */
package com.melteza.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melteza.account.discharge.DischargeManager;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context cx, Intent intent) {
        // 记录关机时数据
        DischargeManager.getInstance(cx).recordTraffic(cx, false,true);
    }
}
