package unnamed;

import android.os.Handler;

/**
 * A page of contacts in the contacts screen (recent, mail, phone). The contacts screen asks the
 * page in front to filter, to take the select mode and to hand back its selection.
 */
public interface ContactListCallback {
    /** The handler the page reports its loading to. */
    void setHandler(Handler handler);

    /** Shows the contacts that match the text (empty for all), in the screen's mode. */
    default void updateFilter(String text, int mode) {
    }

    /** Shows the rows again after the select mode changed. */
    default void refreshList() {
    }

    /** Hands the page's lists to the contacts screen. */
    default void reload() {
    }

    default void scrollToTop() {
    }
}
