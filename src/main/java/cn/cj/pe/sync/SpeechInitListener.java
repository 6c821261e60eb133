package cn.cj.pe.sync;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;

// Starts speaking once the synthesizer has been initialised successfully
final class SpeechInitListener implements InitListener {
    final ListenerRegistry owner;

    SpeechInitListener(ListenerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(ISpeechModule voiceModuler, int code) {
        // Speaking starts only on init code 0 and only when speakEnabled is set; any other code is
        // ignored.
        if (code == 0) {
            if (owner.speakEnabled) {
                owner.synthesizer.startSpeaking(owner.speechText, owner.synthesizerListener);
            }
        }
    }
}
