/*
 * Receives the speech component download URL and its error code, and hands the URL to a
 * LingxiDownloadUrlTask run on the activity's UI thread. That task shows a download dialog or
 * closes the activity.
 */
package com.melteza.account.activity;

import com.iflytek.speech.SpeechUtility;

final class LingxiComponentUrlListener
        implements
            SpeechUtility.RequestComponentUrlListener
{

    final LingxiSpeechInitListener parent;

    LingxiComponentUrlListener(LingxiSpeechInitListener lingxispeechinitlistener)
    {
        parent = lingxispeechinitlistener;
    }

    public final void onResult(String s, int i)
    {
        (new StringBuilder("url = ")).append(s).append(", errorcode = ").append(i).toString();
        parent.activity.runOnUiThread(new LingxiDownloadUrlTask(this, s));
    }
}
