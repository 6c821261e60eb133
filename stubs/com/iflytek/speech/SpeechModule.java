// Stand-in for iFlytek's speech engine: an engine is installed, and it plays and hears nothing.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Base of the synthesizer and recognizer: init reports on the main thread that the engine is ready. */
abstract class SpeechModule implements ISpeechModule {

    /** Error code for "no speech engine installed". */
    static final int ERROR_NO_ENGINE = 21001;

    final Handler handler = new Handler(Looper.getMainLooper());

    SpeechModule(Context context, final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onInit(SpeechModule.this, 0);
                }
            });
        }
    }
}
