// Stand-in for iFlytek's speech synthesizer: no engine here, so speaking ends at once with an error.
package com.iflytek.speech;

import android.content.Context;

public class SpeechSynthesizer extends SpeechModule {

    public SpeechSynthesizer(Context context, InitListener listener) {
        super(context, listener);
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onCompleted(ERROR_NO_ENGINE);
                }
            });
        }
        return ERROR_NO_ENGINE;
    }

    /** Nothing is speaking, so there is nothing to pause. */
    public int pauseSpeaking(SynthesizerListener listener) {
        return ERROR_NO_ENGINE;
    }

    /** Nothing was paused, so there is nothing to resume. */
    public int resumeSpeaking(SynthesizerListener listener) {
        return ERROR_NO_ENGINE;
    }
}
