/*
 * Wraps one shared TextToSpeech engine for the app. init starts it with the application context,
 * and its init callback sets the language and the progress listener. It also speaks any text asked
 * for before the engine was ready. Engine events are passed to the registered SpeechListeners on
 * the main thread. stop silences the engine, and release shuts it down.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Reads texts aloud with the platform's text-to-speech engine. */
public class SpeechService {
    /**
     * Passed to listeners as the status of onSpeechStatus.
     */
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_STOPPED = 7;
    /** No engine, or it can't speak the language. */
    public static final int ERROR_UNAVAILABLE = 1;

    private static SpeechService instance;
    /**
     * Engine callbacks arrive on other threads, so every listener call is posted to the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SpeechListener> listeners = new ArrayList<SpeechListener>();
    private TextToSpeech tts;
    private boolean ready;
    /**
     * The last text asked for before the engine was ready. A later request overwrites an earlier
     * one.
     */
    private String pending;

    public static synchronized SpeechService getInstance() {
        if (instance == null) {
            instance = new SpeechService();
        }
        return instance;
    }

    /** Starts the engine, if not started yet. */
    public void init(Context context) {
        // A second init while an engine exists does nothing, even if that engine is not ready.
        if (tts != null) {
            return;
        }
        // The application context is used, so the engine keeps no activity alive.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                // ready is only set here, once the engine reports its init result.
                ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    tts.setLanguage(Locale.CHINESE);
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        public void onStart(String id) {
                            post(-1, 0);
                        }

                        public void onDone(String id) {
                            post(STATUS_FINISHED, 0);
                        }

                        public void onError(String id) {
                            post(-2, ERROR_UNAVAILABLE);
                        }
                    });
                    if (pending != null) {
                        // The waiting text replaces anything queued, because replace is true.
                        speak(pending, true);
                    }
                } else if (pending != null) {
                    // If init failed while a text was waiting, listeners receive ERROR_UNAVAILABLE
                    // through onSpeakError.
                    post(-2, ERROR_UNAVAILABLE);
                }
                // The waiting text is dropped in every outcome, so it is tried at most once.
                pending = null;
            }
        });
    }

    /** -1: started, -2: error (code), else a status. */
    private void post(final int what, final int code) {
        handler.post(new Runnable() {
            public void run() {
                // Listeners are iterated over a copy, so one may add or remove listeners during
                // its callback.
                for (SpeechListener listener : new ArrayList<SpeechListener>(listeners)) {
                    if (what == -1) {
                        listener.onSpeechStart();
                    } else if (what == -2) {
                        listener.onSpeakError(code);
                    } else {
                        // Statuses always report remain as 0.
                        listener.onSpeechStatus(what, 0);
                    }
                }
            }
        });
    }

    public void addListener(SpeechListener listener) {
        // Adding a listener twice has no effect, so it is never called twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SpeechListener listener) {
        listeners.remove(listener);
    }

    /** Reads the text; with replace, what is being read stops first. */
    public void speak(String text, boolean replace) {
        if (tts == null || !ready) {
            // While the engine is missing or not yet ready, the text is kept for the init callback
            // instead of being spoken.
            pending = text;
            return;
        }
        // Every utterance uses the same id, so the progress callbacks do not tell texts apart.
        tts.speak(text, replace ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "pe-reader");
    }

    public void stop() {
        // A text still waiting for init is dropped, so it will not start after the user stopped.
        pending = null;
        if (tts != null && ready) {
            tts.stop();
            // The stopped status is only posted when a ready engine was told to stop.
            post(STATUS_STOPPED, 0);
        }
    }

    /** Shuts the engine down; init starts it again. */
    public void release() {
        if (tts != null) {
            tts.shutdown();
            // tts is set to null so the next init creates a fresh engine.
            tts = null;
            ready = false;
        }
    }
}
