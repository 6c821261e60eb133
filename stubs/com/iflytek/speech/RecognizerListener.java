// Stand-in for iFlytek's speech recognition listener.
package com.iflytek.speech;

public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(int errorCode);

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume);

    /** Base of the listeners the app implements. */
    abstract class Stub implements RecognizerListener {
    }
}
