package unnamed;

import cn.cj.pe.service.receiver.PeBroadcastReceiver;

/** Stores the account the service registered, off the main thread. */
public class AccountCreateTask extends Thread {
    private final PeBroadcastReceiver receiver;
    private final AccountInfo info;

    public AccountCreateTask(PeBroadcastReceiver receiver, AccountInfo info) {
        this.receiver = receiver;
        this.info = info;
    }

    @Override
    public void run() {
        PeBroadcastReceiver.accessFinishAccountSetup(receiver, info);
    }
}
