package unnamed;

import android.os.Handler;

/**
 * Callbacks of the lists and pickers of the screens (downloads, attachments, typed or picked
 * text, popup lists). A screen takes the ones that concern it.
 */
public interface AttachmentListener {
    default void onDownloadCancelled() {
    }

    default void onAttachmentRemoved(int position) {
    }

    default void onAttachmentsCleared() {
    }

    default void refreshAllTabs() {
    }

    /** Text picked from a list of suggestions (or typed, when selected is false). */
    default void onTextSelected(String text, boolean isLink) {
    }

    default void appendSearchText(String text, boolean selected) {
    }

    default void onTextEntered(String text, boolean selected) {
    }

    default void onSearchChanged(String text, int mode) {
    }

    default void onItemSelected(int position) {
    }

    default void onListClosed() {
    }

    default void onDismiss() {
    }

    default void onRefresh() {
    }

    default void onDataChanged() {
    }

    default void setHandler(Handler handler) {
    }
}
