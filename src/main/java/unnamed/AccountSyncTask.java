package unnamed;

import cn.cj.pe.service.receiver.PeBroadcastReceiver;

/** Stores the accounts the service sent for the number, off the main thread. */
public class AccountSyncTask extends Thread {
    private final PeBroadcastReceiver receiver;
    private final AccountInfo[] infos;
    private final String smsCount;

    public AccountSyncTask(PeBroadcastReceiver receiver, AccountInfo[] infos, String smsCount) {
        this.receiver = receiver;
        this.infos = infos;
        this.smsCount = smsCount;
    }

    @Override
    public void run() {
        PeBroadcastReceiver.accessProcessAccounts(receiver, infos, smsCount);
    }
}
