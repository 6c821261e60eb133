package cn.cj.pe.activity;

import android.content.Context;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.sync.SyncListener;

/**
 * Controller listener of the list screens. Besides the controller's callbacks it keeps which
 * folder is being synchronised and how far it got, so a screen can show the progress; the remote
 * search hooks (query sent, results, failure) are for the screens that search on the server.
 */
public class MessageListenerBase extends SyncListener {
    private String loadingFolder;
    private String loadingAccountUuid;
    private int folderCompleted;
    private int folderTotal;
    private boolean loading;

    public String getLoadingFolder() {
        return loadingFolder;
    }

    public String getLoadingAccountUuid() {
        return loadingAccountUuid;
    }

    public int getFolderCompleted() {
        return folderCompleted;
    }

    public int getFolderTotal() {
        return folderTotal;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onFolderStarted(Account2 account, String folder) {
        loadingAccountUuid = account == null ? null : account.getUuid();
        loadingFolder = folder;
        folderCompleted = 0;
        folderTotal = 0;
    }

    @Override
    public void onFolderCount(Account2 account, String folder, int count) {
        folderTotal = count;
    }

    @Override
    public void onFolderRange(Account2 account, String folder, int total, int todo) {
        folderCompleted = total;
        folderTotal = todo;
    }

    @Override
    public void onFolderFinished(Account2 account, String folder, int addedCount, int todo) {
        clearFolder();
    }

    @Override
    public void onFolderFailed(Account2 account, String folder, String reason) {
        clearFolder();
    }

    private void clearFolder() {
        loadingAccountUuid = null;
        loadingFolder = null;
        folderCompleted = 0;
        folderTotal = 0;
    }

    @Override
    public void onMessageSeen(Account2 account, String folder, Message2 message) {
        folderCompleted++;
    }

    /** A running server search was cancelled. */
    public void onCancel() {
    }

    /** Messages found by a server search are being downloaded. */
    public void onDownloadProgress(Account2 account, int total) {
        folderTotal = total;
    }

    /** A server search returned these messages. */
    public void onSearchResults(String accountUuid, List<Message2> searchResults) {
    }

    public void onLoadingChanged(boolean loading, String text) {
        this.loading = loading;
    }

    public void onProgress(Account2 account, String folder, int total, int len) {
        folderCompleted = total;
        folderTotal = len;
    }

    /** The search query went to the server. */
    public void onQuerySent(String query) {
    }

    /** One message of the search results is stored locally. */
    public void onMessageLoaded(Account2 account, String folder, Message2 message) {
        folderCompleted++;
    }

    public void onSearchFailed() {
    }

    /** A server search in this folder ended (finished or cancelled): no folder is loading any more. */
    public void remoteSearchFinished(String folder, List<Message2> extraResults) {
        clearFolder();
    }

    /** The screen showing this listener's progress went to the background. */
    public void onPause(Context context) {
    }

    /** The screen showing this listener's progress came back. */
    public void onResume(Context context) {
    }
}
