/*
 * Records a traffic reading through the shared DischargeManager whenever a connectivity broadcast
 * arrives, with both flags false, unlike the shutdown receiver.
 */
package com.melteza.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melteza.account.discharge.DischargeManager;

/**
 * 网络制式的监听
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context cx, Intent intent) {
        DischargeManager.getInstance(cx).recordTraffic(cx, false,false);
    }
}
