/*
 * Posts the given settings string through the activity's postSettings, addressed to the default
 * account user returned by AccountSetup.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;

final class NewEmailRemindUploadTask
        implements
            Runnable
{

    final NewEmailRmindActivity activity;
    /**
     * Passed unchanged to postSettings as the settings text to upload.
     */
    private final String settings;

    NewEmailRemindUploadTask(NewEmailRmindActivity newemailrmindactivity, String s)
    {
        activity = newemailrmindactivity;
        settings = s;
    }

    public final void run()
    {
        NewEmailRmindActivity newemailrmindactivity = activity;
        AccountSetup.getInstance();
        newemailrmindactivity.postSettings(AccountSetup.getDefaultAccountUser(activity), settings);
    }
}
