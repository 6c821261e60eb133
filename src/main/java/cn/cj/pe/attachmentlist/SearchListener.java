/*
 * Receives search and folder-sync progress callbacks and turns them into messages on the
 * fragment's searchView handler, so that the UI updates run on that handler's thread. Folder
 * start, finish and failure switch the search status and folder progress only for folders that
 * isSearchedFolder accepts, then pass on to the base listener. Tag results are stored in the
 * fragment's searchResults and also trigger a status update and a list refresh. onStop posts a
 * SearchDoneRunnable, so the final status shows only while the fragment is still attached.
 */
package cn.cj.pe.attachmentlist;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MessageListenerBase;
import cn.cj.recipient.helper.CursorUtils;
import cn.cj.pe.mail.Message2;

final class SearchListener extends MessageListenerBase {
    final MessageListFragment owner;

    SearchListener(MessageListFragment owner) {
        this.owner = owner;
    }

    // True when the folder belongs to the shown account and is one of the searched folders (all folders when none are set).
    private boolean isSearchedFolder(Account2 account, String folder) {
        // Account emails are compared through CursorUtils.matches, and a null account or folder is
        // never a searched folder.
        if (account == null || folder == null || !CursorUtils.matches(this.owner.accountEmail, account.getEmail())) {
            return false;
        }
        List<String> aFolders = this.owner.searchFolders.getFolderNames();
        if (aFolders.size() == 0 || aFolders.contains(folder)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onTagMessages(String tag, List<Message2> messages) {
        // The status goes inactive and a list refresh is queued; the results are stored at once,
        // before the handler processes either message.
        this.owner.searchView.sendSearchStatus(false, tag);
        this.owner.searchView.sendFolderRefresh();
        this.owner.searchResults = messages;
        // A null or empty result list posts one status text, and any other list posts a different
        // one.
        if (messages == null || messages.size() <= 0) {
            this.owner.searchView.postLoad("已获取全部搜索结果");
        } else {
            this.owner.searchView.postLoad("搜索完毕");
        }
        MessageListCallback unused = this.owner.listCallback;
    }

    @Override
    public final void onAccountCount(Account2 account, int count) {
    }

    @Override
    public final void onTagFailed(String tag) {
        // A failed tag marks the search as active again and posts a status text through the
        // handler.
        this.owner.searchView.sendSearchStatus(true, tag);
        this.owner.searchView.postLoad("搜索中...");
    }

    @Override
    public final void onBooleanEvent(boolean flag, String tag) {
        this.owner.searchView.sendSearchStatus(flag, tag);
    }

    @Override
    public final void onFolderStarted(Account2 account, String folder) {
        // The search status and folder progress turn on only for searched folders; the base
        // listener is always called.
        if (isSearchedFolder(account, folder)) {
            this.owner.searchView.sendSearchStatus(true, folder);
            this.owner.searchView.sendSelect(folder, true);
        }
        super.onFolderStarted(account, folder);
    }

    @Override
    public final void onFolderCount(Account2 account, String folder, int count) {
        // The count is kept only while a search is active, the folder is ready, and the callback
        // names the fragment's own account and folder.
        if (this.owner.isSearchActive() && this.owner.isFolderReady() && this.owner.account.equals(account) && this.owner.folderName.equals(folder)) {
            this.owner.messageCount = count;
        }
        super.onFolderCount(account, folder, count);
    }

    @Override
    public final void onFolderRange(Account2 account, String folder, int total, int todo) {
        super.onFolderRange(account, folder, total, todo);
    }

    @Override
    public final void onFolderFinished(Account2 account, String folder, int addedCount, int todo) {
        // Finish and failure both clear the status and progress for searched folders, so a failed
        // folder does not stay shown as in progress.
        if (isSearchedFolder(account, folder)) {
            this.owner.searchView.sendSearchStatus(false, folder);
            this.owner.searchView.sendSelect(folder, false);
        }
        super.onFolderFinished(account, folder, addedCount, todo);
    }

    @Override
    public final void onFolderFailed(Account2 account, String folder, String reason) {
        if (isSearchedFolder(account, folder)) {
            this.owner.searchView.sendSearchStatus(false, folder);
            this.owner.searchView.sendSelect(folder, false);
        }
        super.onFolderFailed(account, folder, reason);
    }

    @Override
    public final void onStop() {
        // Deferred to the handler's thread, where SearchDoneRunnable checks that the fragment is
        // attached before it posts the final status.
        this.owner.searchView.post(new SearchDoneRunnable(this));
    }

    @Override
    public final void onMessageSeen(Account2 account, String folder, Message2 message) {
        MessageListCallback unused = this.owner.listCallback;
        super.onMessageSeen(account, folder, message);
    }
}
