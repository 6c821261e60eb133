package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

final class SetFlagsTask implements Runnable {
    private final String[] messageUids;
    private final Account2 account;
    private final String folderServerId;
    private final String destFolderServerId;
    private final String flag;
    final ListenerRegistry owner;

    SetFlagsTask(ListenerRegistry owner, String[] messageUids, String folderServerId, String destFolderServerId, String flag, Account2 account) {
        this.owner = owner;
        this.messageUids = messageUids;
        this.folderServerId = folderServerId;
        this.destFolderServerId = destFolderServerId;
        this.flag = flag;
        this.account = account;
    }

    @Override
    public void run() {
        LabeledStrings strings = new LabeledStrings();
        strings.label = "cn.cj.pe.MessagingController.setFlagBulk";
        // Layout is source folder, destination folder, flag, then the UIDs. For example, two UIDs
        // give an array of five with the UIDs at indexes 3 and 4.
        strings.values = new String[3 + messageUids.length];
        strings.values[0] = folderServerId;
        strings.values[1] = destFolderServerId;
        strings.values[2] = flag;
        System.arraycopy(messageUids, 0, strings.values, 3, messageUids.length);
        // The command is queued, not carried out here.
        owner.queuePendingCommand(account, strings);
    }
}
