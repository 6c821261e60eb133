package unnamed;

import cn.cj.pe.PeApplication;

/**
 * After the database turned bound accounts into POP3 accounts: their folders are fetched from
 * the servers once the app runs.
 */
public class AccountUpgradeThread extends Thread {
    public AccountUpgradeThread(Object unused) {
        super("pe-account-upgrade");
    }

    @Override
    public void run() {
        if (PeApplication.appContext == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(PeApplication.appContext);
        for (Long id : AccountUtils.getAccountIds()) {
            if (AccountUtils.isThirdParty(id)) {
                manager.syncFolders(null, id, false);
            }
        }
    }
}
