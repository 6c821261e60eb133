// Stand-in for iFlytek's speech synthesis listener.
package com.iflytek.speech;

public interface SynthesizerListener {

    void onBufferProgress(int percent);

    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakProgress(int percent);

    void onSpeakResumed();

    void onCompleted(int code);

    /** Base of the listeners the app implements. */
    abstract class Stub implements SynthesizerListener {
    }
}
