// Stand-in for iFlytek's speech engine: there is none on this device, which every call reports.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Base of the synthesizer and recognizer: init reports on the main thread that no engine is there. */
abstract class SpeechModule implements ISpeechModule {

    /** Error code for "no speech engine installed". */
    static final int ERROR_NO_ENGINE = 21001;

    final Handler handler = new Handler(Looper.getMainLooper());

    SpeechModule(Context context, final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onInit(SpeechModule.this, ERROR_NO_ENGINE);
                }
            });
        }
    }
}
