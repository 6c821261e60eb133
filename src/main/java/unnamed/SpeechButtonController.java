/*
 * Keeps the reader's read-aloud button label in step with a speaking flag. The label shows stop
 * while a message is being read, and read otherwise.
 */
package unnamed;

import android.widget.Button;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeReaderActivity;

/** The reader's read-aloud button: its label follows whether a message is being read. */
public class SpeechButtonController {
    private final PeReaderActivity activity;
    private boolean speaking;

    public SpeechButtonController(PeReaderActivity activity, Object unused) {
        this.activity = activity;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
        // Before the reader has its page views, only the flag changes. The label is set on the
        // next call made once the views exist.
        if (activity.readerViews != null) {
            Button button = ReaderPageViews.getSpeechButton(activity.readerViews);
            // The label shows the action the button will take next.
            button.setText(speaking ? R.string.pe_speech_stop : R.string.pe_speech_read);
        }
    }
}
