package com.melteza.account.activity;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechUtility;

final class LingxiSpeechInitListener
        implements
            InitListener
{

    final LingxiActivity activity;

    LingxiSpeechInitListener(LingxiActivity lingxiactivity)
    {
        activity = lingxiactivity;
    }

    public final void onInit(ISpeechModule ispeechmodule, int i)
    {
        (new StringBuilder("SpeechSynthesizer.InitListener init() code = ")).append(i).toString();
        // Code 0 means initialization succeeded, so the notify mode is saved and the activity
        // closes. Otherwise setBackEnabled gets false and a component URL is requested.
        if(i == 0)
        {
            activity.saveNotifyMode();
            activity.finish();
        } else
        {
            LingxiActivity.setBackEnabled(activity, false);
            SpeechUtility.getUtility(activity).requestComponentUrl(ispeechmodule, new LingxiComponentUrlListener(this));
        }
    }
}
