package cn.cj.pe.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.sync.SyncListener;

/**
 * Hears the folder list of ChooseFolder's account, leaves out the folder the message is in and the
 * store's own folders, and shows the others sorted by name, the inbox under its local name.
 */
final class FolderPicker extends SyncListener {
    final ChooseFolder chooseFolder;

    FolderPicker(ChooseFolder chooseFolder) {
        this.chooseFolder = chooseFolder;
    }

    @Override
    public void onFolderStarted(Account2 account, String folder) {
        chooseFolder.handler.sendBusyState(true);
    }

    @Override
    public void onFoldersLoaded(Account2 account, DownloadRequest2[] folders) {
        if (!account.equals(chooseFolder.account)) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (DownloadRequest2 folder : folders) {
            String name = folder.getName();
            if (name.equals(chooseFolder.currentFolder) || !MailFolderNames.isVisibleFolder(name)) {
                continue;
            }
            if (name.equals(chooseFolder.inboxFolder)) {
                name = chooseFolder.getString(cn.cj.recipient.R.string.special_mailbox_name_inbox);
            }
            names.add(name);
        }
        Collections.sort(names, new FolderNameComparator(this));
        chooseFolder.runOnUiThread(new UpdateFolderListRunnable(this, names));
        chooseFolder.handler.sendBusyState(false);
    }
}
