package unnamed;

/** Told the text heard by voice input. */
public interface VoiceInputListener {
    void onTextRecognized(String text, boolean finished);

    void onRecognitionError(int code);

    void onRecognitionStart();

    void onRecognitionEnd();
}
