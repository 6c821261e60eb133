/*
 * Broadcast receiver that locks the app through the app-lock manager singleton on each broadcast;
 * MessageList registers it for the screen-off action and unregisters it in onDestroy.
 */
package cn.cj.pe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melteza.protect.AppLockManager;

class MessageList$OffscreenReceiver extends BroadcastReceiver
{
    final MessageList activity;

    MessageList$OffscreenReceiver(MessageList activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppLockManager.getInstance().lockNow();
    }
}
