package unnamed;

/** Told how reading a text aloud goes. Status 2 is finished, 7 stopped. */
public interface SpeechListener {
    void onSpeechStart();

    void onSpeechProgress(int position);

    void onSpeechStatus(int status, int remain);

    void onSpeakError(int code);

    void onBufferProgress(int percent);
}
