// Stand-in for iFlytek's speech synthesizer: takes the text and plays nothing, so speaking ends at once.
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
                    listener.onCompleted(0);
                }
            });
        }
        return 0;
    }

    /** Nothing is playing, so pausing has nothing to stop. */
    public int pauseSpeaking(SynthesizerListener listener) {
        return 0;
    }

    public int resumeSpeaking(SynthesizerListener listener) {
        return 0;
    }
}
