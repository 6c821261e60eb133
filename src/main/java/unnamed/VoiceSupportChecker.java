package unnamed;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** Whether new mail can be announced by voice: a text-to-speech engine is installed. */
public class VoiceSupportChecker {
    private final PeAlarmWakeupSettingsActivity activity;

    public VoiceSupportChecker(PeAlarmWakeupSettingsActivity activity) {
        this.activity = activity;
    }

    /** There is an engine; else the user is told. */
    public boolean isAvailable() {
        boolean available = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)
                .resolveActivity(activity.getPackageManager()) != null;
        if (!available) {
            Toast.makeText(activity, R.string.pe_voice_unavailable, Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
