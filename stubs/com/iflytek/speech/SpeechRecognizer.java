// Stand-in for iFlytek's speech recognizer: takes the call and hears nothing, so no speech is reported.
package com.iflytek.speech;

import android.content.Context;

public class SpeechRecognizer extends SpeechModule {

    public SpeechRecognizer(Context context, InitListener listener) {
        super(context, listener);
    }

    public int startListening(RecognizerListener listener) {
        return 0;
    }

    /** Nothing is heard, so there is nothing to cancel. */
    public void cancel(RecognizerListener listener) {
    }
}
