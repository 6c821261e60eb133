// Stand-in for iFlytek's speech recognizer: no engine here, so listening ends at once with an error.
package com.iflytek.speech;

import android.content.Context;

public class SpeechRecognizer extends SpeechModule {

    public SpeechRecognizer(Context context, InitListener listener) {
        super(context, listener);
    }

    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onError(ERROR_NO_ENGINE);
                }
            });
        }
        return ERROR_NO_ENGINE;
    }

    /** Nothing is listening, so there is nothing to cancel. */
    public void cancel(RecognizerListener listener) {
    }
}
