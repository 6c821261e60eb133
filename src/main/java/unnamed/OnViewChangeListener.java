package unnamed;

/** Told which page of the guide shows. */
public interface OnViewChangeListener {
    void onViewChange(int screen);
}
