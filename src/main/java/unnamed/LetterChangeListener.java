package unnamed;

/** Told which letter of the side index the finger is on. */
public interface LetterChangeListener {
    void onLetterChanged(String letter);
}
