/*
 * Relays remote search and folder-sync events to the fragment's thread handler, which turns them
 * into progress, status and footer updates on its own thread. Folder start, finish and failure
 * toggle progress and the folder's loading status, then call the base class. Search results are
 * stored on the fragment and trigger an adapter reset, and a failed search posts the error toast.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MessageListenerBase;
import cn.cj.pe.mail.Message2;

import java.util.List;

final class RemoteSearchListener extends MessageListenerBase {
    final MessageThreadFragment fragment;

    RemoteSearchListener(MessageThreadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A cancelled search queues a reload, which the handler turns into a title refresh.
     */
    @Override
    public final void onCancel() {
        fragment.navigator.sendReload();
    }

    /**
     * Shows progress and a footer status. When the account's download limit is non-zero and
     * smaller than the total, the limited text names both numbers; for example, limit 50 and total
     * 120 gives the limited text with 50 and 120. Otherwise only the total is shown.
     */
    @Override
    public final void onDownloadProgress(Account2 account, int total) {
        fragment.navigator.sendProgress(true);
        if (account != null && account.getDownloadLimit() != 0
                && total > account
                        .getDownloadLimit())
            fragment.navigator
                    .postStatus(fragment.context
                            .getString(R.string.remote_search_downloading_limited,
                                    new Object[] { Integer.valueOf(account.getDownloadLimit()),
                                            Integer.valueOf(total) }));
        else
            fragment.navigator
                    .postStatus(fragment.context.getString(R.string.remote_search_downloading,
                            new Object[] { Integer.valueOf(total) }));
        
        MessageListCallback listener = fragment.listener;
    }

    @Override
    public final void onFolderStarted(Account2 account, String mailFolder) {
        fragment.navigator.sendProgress(true);
        fragment.navigator.sendStatus(mailFolder, true);
        super.onFolderStarted(account, mailFolder);
    }

    @Override
    public final void onFolderCount(Account2 account, String mailFolder, int total) {
        // The count is copied into selectedIndex only in a single-account view with a footer, and
        // only when the account and folder match the fragment's own. Counts for any other folder
        // are just passed on to the base class.
        if (fragment.isSingleAccount() && fragment.hasFooter()
                && fragment.account.equals(account)
                && fragment.folderName.equals(mailFolder))
            fragment.selectedIndex = total;
        super.onFolderCount(account, mailFolder, total);
    }

    @Override
    public final void onFolderFinished(Account2 account, String mailFolder, int finished, int len) {
        fragment.navigator.sendProgress(false);
        fragment.navigator.sendStatus(mailFolder, false);
        super.onFolderFinished(account, mailFolder, finished, len);
    }

    @Override
    public final void onFolderFailed(Account2 account, String mailFolder, String message) {
        fragment.navigator.sendProgress(false);
        fragment.navigator.sendStatus(mailFolder, false);
        super.onFolderFailed(account, mailFolder, message);
    }

    /**
     * sendReset only queues a message, so the results are already stored on the fragment by the
     * time the adapter refresh runs. The footer shows the more-email text when there are results
     * and is cleared when the list is empty or null.
     */
    @Override
    public final void onSearchResults(String accountUuid, List<Message2> searchResults) {
        fragment.navigator.sendProgress(false);
        fragment.navigator.sendReset();
        fragment.messages = searchResults;
        if (searchResults != null && searchResults.size() > 0) {
            fragment.navigator.postStatus(fragment.getString(R.string.messageThread_moreEmail));
        } else {
            fragment.navigator.postStatus("");
        }
        
        MessageListCallback listener = fragment.listener;
    }
    
    /**
     * Only the loading flag is forwarded to the handler.
     */
    @Override
    public final void onLoadingChanged(boolean loading, String text) {
        fragment.navigator.sendProgress(loading);
    }

    @Override
    public final void onProgress(Account2 account, String mailFolder, int total, int len) {
        super.onProgress(account, mailFolder, total, len);
    }

    /**
     * Shows progress and the sending-query status until results or progress events replace them.
     */
    @Override
    public final void onQuerySent(String query) {
        fragment.navigator.sendProgress(true);
        fragment.navigator
                .postStatus(fragment.context.getString(R.string.remote_search_sending_query));
    }

    @Override
    public final void onMessageLoaded(Account2 account, String mailFolder, Message2 msg) {
        MessageListCallback listener = fragment.listener;
        
        super.onMessageLoaded(account, mailFolder, msg);
    }

    /**
     * The toast is posted through the handler, so it shows on the handler's thread wherever the
     * failure was reported.
     */
    @Override
    public final void onSearchFailed() {
        fragment.navigator.post(new ErrorNotifier(this));
    }
}
