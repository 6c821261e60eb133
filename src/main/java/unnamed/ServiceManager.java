package unnamed;

import android.content.Context;

/** Starts the app's background work: the new-mail checks of every account. */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        for (Long accountId : AccountUtils.getAccountIds()) {
            RecvScheduler.schedule(accountId, AccountFlags.getRecvFrequency(context.getContentResolver(), accountId));
        }
    }
}
