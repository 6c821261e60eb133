package cn.cj.pe.sync;

import com.iflytek.speech.SynthesizerListener;

/**
 * Synthesizer callbacks. Only begin and completion read the owner's tag, and no callback changes
 * any state.
 */
final class SpeechListener extends SynthesizerListener.Stub {
    final ListenerRegistry owner;

    SpeechListener(ListenerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferProgress(int progress) {

    }

    @Override
    public void onSpeakBegin() {
        String tag = owner.tag;
    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakProgress(int progress) {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onCompleted(int code) {
        String tag = owner.tag;
        String message = "合成播放结束 code=" + code;
    }

}
