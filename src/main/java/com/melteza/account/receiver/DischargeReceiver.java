/*
 * Records a traffic reading through DischargeManager on any broadcast it receives, with the same
 * false, false flags; the intent action is never checked.
 */
package com.melteza.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.recipient.M9;

import com.melteza.account.discharge.DischargeManager;

public class DischargeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context cx, Intent intent) {
        boolean debug = M9.debug;
        DischargeManager.getInstance(cx).recordTraffic(cx, false,false);
    }
}
