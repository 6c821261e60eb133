/*
 * Broadcast receiver that, whatever broadcast it receives, asks the calendar manager singleton to
 * initialize the calendar again using the application-wide context held by M9.
 */
package cn.cj.pe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.recipient.M9;
import com.melteza.managers.CalendarManager;

class MessageList$CalendarSessionFailedReceiver extends BroadcastReceiver
{
    final MessageList activity;

    MessageList$CalendarSessionFailedReceiver(MessageList activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        CalendarManager.getInstance().initCalendar(M9.appContext);
    }
}
