package cn.cj.pe.activity;

import android.content.Context;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.sync.SyncListener;

/**
 * Controller listener of the list screens: besides the controller's callbacks, the remote search
 * hooks (query sent, results, failure) for the screens that search on the server, and the
 * screen's pause and resume.
 */
public class MessageListenerBase extends SyncListener {

    /** A running server search was cancelled. */
    public void onCancel() {
    }

    /** Messages found by a server search are being downloaded. */
    public void onDownloadProgress(Account2 account, int total) {
    }

    /** A server search returned these messages. */
    public void onSearchResults(String accountUuid, List<Message2> searchResults) {
    }

    public void onLoadingChanged(boolean loading, String text) {
    }

    public void onProgress(Account2 account, String folder, int total, int len) {
    }

    /** The search query went to the server. */
    public void onQuerySent(String query) {
    }

    /** One message of the search results is stored locally. */
    public void onMessageLoaded(Account2 account, String folder, Message2 message) {
    }

    public void onSearchFailed() {
    }

    /** A server search in this folder ended (finished or cancelled). */
    public void remoteSearchFinished(String folder, List<Message2> extraResults) {
    }

    /** The screen showing this listener's progress went to the background. */
    public void onPause(Context context) {
    }

    /** The screen showing this listener's progress came back. */
    public void onResume(Context context) {
    }
}
