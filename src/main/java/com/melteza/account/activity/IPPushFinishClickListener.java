/*
 * Closes the IP push setting activity when its dialog button is pressed, whatever button index the
 * dialog reports.
 */
package com.melteza.account.activity;

import android.content.DialogInterface;

final class IPPushFinishClickListener
        implements
            android.content.DialogInterface.OnClickListener
{

    final IPPushSettingActivity activity;

    IPPushFinishClickListener(IPPushSettingActivity iippushsettingactivity)
    {
        activity = iippushsettingactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
