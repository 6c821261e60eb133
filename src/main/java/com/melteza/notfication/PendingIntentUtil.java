/*
 * Turns retry work into broadcast PendingIntents and runs that work when the broadcast fires. A
 * process-wide singleton maps random positive keys to RetryAction objects in a concurrent map.
 * Each create call registers the shared receiver once, stores an action under a fresh key and
 * returns a broadcast carrying that key. The receiver removes and runs the action, then may cancel
 * a notification.
 */
package com.melteza.notfication;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PendingIntentUtil {

    private static final String ACTION_CUSTOM_PENDINGINTENT = "cn.cj.pe.action.pendingintent.custom";

    private static PendingIntentUtil instance;

    // Actions waiting for their broadcast, keyed by the value sent in the "key" extra
    Map<Long, RetryAction> pendingActions = new ConcurrentHashMap<Long, RetryAction>();

    private final SecureRandom random = new SecureRandom();

    private volatile CustomPendingIntentBroadcastReceiver receiver = null;

    private Context appContext;

    private PendingIntentUtil() {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls cannot build two instances.
     */
    public synchronized static PendingIntentUtil getInstance() {
        if (instance == null) {
            instance = new PendingIntentUtil();
        }
        return instance;
    }

    /**
     * Wraps a new RetryAction that holds only a notification id; the receiver cancels that
     * notification after running it when the action's idSet flag is true.
     */
    public final PendingIntent createPendingIntent(Context context, int notifacationId) {
        registerReceiver(context);

        long key = newKey();
        RetryAction retryAction = new RetryAction();
        retryAction.setNotificationId(notifacationId);
        this.pendingActions.put(key, retryAction);

        Intent intent = new Intent(ACTION_CUSTOM_PENDINGINTENT);
        // Limits delivery of the broadcast to components of this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("key", key);
        intent.putExtra("isBackground", false);

        // The request code is the key cast to int; FLAG_UPDATE_CURRENT refreshes the extras of any
        // matching existing PendingIntent.
        return PendingIntent.getBroadcast(context, (int)key, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public final PendingIntent createPendingIntent(Context context, RetryAction retryTarget) {
        registerReceiver(context);

        long key = newKey();
        this.pendingActions.put(key, retryTarget);

        Intent intent = new Intent(ACTION_CUSTOM_PENDINGINTENT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("key", key);
        intent.putExtra("isBackground", false);

        return PendingIntent.getBroadcast(context, (int)key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private long newKey() {
        long key;
        // Masking clears the sign bit, so -5 becomes Long.MAX_VALUE - 4; the loop also rejects 0
        // and keys still pending.
        do {
            key = random.nextLong() & Long.MAX_VALUE;
        } while (key == 0L || this.pendingActions.containsKey(key));
        return key;
    }

    public final synchronized void registerReceiver(Context context) {
        if (receiver == null) {
            // The application context keeps the registration independent of the caller's activity
            // or service lifetime.
            this.appContext = context.getApplicationContext();

            receiver = new CustomPendingIntentBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CUSTOM_PENDINGINTENT);

            appContext.registerReceiver(receiver, intentFilter);
        }
    }

    class CustomPendingIntentBroadcastReceiver extends BroadcastReceiver {

        private CustomPendingIntentBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long key = intent.getLongExtra("key", -1);
            boolean isBackground = intent.getBooleanExtra("isBackground", false);
            // Keys from newKey are above zero, so the -1 default marks an intent without a key.
            if (key > 0L) {
                // Removing instead of getting makes each stored action fire at most once; a
                // repeated broadcast with the same key finds nothing.
                RetryAction retryTarget = PendingIntentUtil.this.pendingActions.remove(key);
                if (retryTarget != null) {
                    // Both creators here put isBackground false, so their actions run
                    // synchronously on the receiver's thread.
                    if (isBackground) {
                        new Thread(retryTarget).start();
                    } else {
                        retryTarget.run();
                    }

                    if(retryTarget.idSet) {
                        NotificationManager notificationManager =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(retryTarget.notificationId);
                    }
                }
            }
        }
    }
}
