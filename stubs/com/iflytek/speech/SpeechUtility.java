// Stand-in for iFlytek's speech utility: there is no engine component to download, so the url is empty.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUtility {

    public interface RequestComponentUrlListener {
        void onResult(String url, int errorCode);
    }

    private SpeechUtility() {
    }

    public static SpeechUtility getUtility(Context context) {
        return new SpeechUtility();
    }

    /** Reports an empty url with the no-engine error code. */
    public void requestComponentUrl(ISpeechModule module, final RequestComponentUrlListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onResult("", SpeechModule.ERROR_NO_ENGINE);
            }
        });
    }
}
