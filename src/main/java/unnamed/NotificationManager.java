/*
 * Single app-wide entry point for short toasts and for status-bar notifications posted on one
 * channel. Every notification goes through notify(), which builds it and gets the platform manager
 * from system(), which registers the channel first so posting works in any call order. General
 * notices share one id, so each new notice replaces the one shown, while new-mail notices use a
 * per-account id that clear(long) can cancel. showText() stores text that a later show() posts
 * once.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cj.pe.R;

/** The app's status-bar notices (new mail, account changes) and toasts. */
public class NotificationManager {
    /**
     * Channel id that system() registers and notify() posts to; the two must match.
     */
    static final String CHANNEL = "pe_mail";
    /**
     * Shared id of all general notices, so posting again replaces the one shown.
     */
    private static final int ID_NOTICE = 1;
    /**
     * New-mail ids are this base plus the account id, e.g. account 7 gets 1007.
     */
    private static final int ID_NEW_MAIL_BASE = 1000;
    private static NotificationManager instance;
    private final Context context;
    /**
     * Text set by showText() and consumed by show(); null means nothing is pending.
     */
    private CharSequence pendingText;

    private NotificationManager(Context context) {
        // Keeps the application context, so the singleton holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context argument is only
     * used on the first call.
     */
    public static synchronized NotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManager(context);
        }
        return instance;
    }

    private android.app.NotificationManager system() {
        android.app.NotificationManager nm = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered on every call; registering an existing channel id does not add
        // a second channel, so no separate setup step is needed.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.pe_notification_channel),
                android.app.NotificationManager.IMPORTANCE_DEFAULT));
        return nm;
    }

    private void notify(int id, CharSequence title, CharSequence text, Intent intent) {
        Notification.Builder builder = new Notification.Builder(context, CHANNEL).setSmallIcon(R.drawable.appicon)
                .setContentTitle(title).setContentText(text).setAutoCancel(true);
        if (intent != null) {
            // The notification id doubles as the request code, so each account's pending intent is
            // kept apart, and FLAG_UPDATE_CURRENT refreshes its extras.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        system().notify(id, builder.build());
    }

    // ---- toasts

    public void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    /** Operation done or failed. */
    public void notifyResult(boolean success) {
        showToast(success ? R.string.pe_operation_done : R.string.pe_operation_failed);
    }

    // ---- status bar

    /** The text of the next show(). */
    public void showText(int resId) {
        pendingText = context.getText(resId);
    }

    public void show() {
        if (pendingText != null) {
            notify(ID_NOTICE, context.getText(R.string.app_name), pendingText, null);
            // Cleared after posting, so a second show() without a new showText() posts nothing.
            pendingText = null;
        }
    }

    public void showNotice(int resId) {
        notify(ID_NOTICE, context.getText(R.string.app_name), context.getText(resId), null);
    }

    public void showMessage(String title, String content) {
        notify(ID_NOTICE, title, content, null);
    }

    /** New mail in the account's inbox: the notice opens that inbox. */
    /** New mail of the account; nothing when new mail alerts are off (mail settings). */
    public void notifyNewMail(long accountId) {
        // The setting is read on each call; when it is off no notice is posted at all.
        if (!MailSettings.isNewMailNotifyEnabled(context.getContentResolver())) {
            return;
        }
        Intent intent = MailNavigator.mainIntent(context, accountId);
        intent.putExtra("extra_from_notify_list_show_mail_list", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String address = AccountUtils.getAccountAddress(accountId);
        // Per-account id: a second new-mail notice for the same account replaces the first, while
        // other accounts keep theirs.
        notify(ID_NEW_MAIL_BASE + (int) accountId, context.getText(R.string.pe_new_mail), address, intent);
    }

    public void notifyAccountRestored(long accountId) {
        notify(ID_NOTICE, context.getText(R.string.app_name),
                context.getString(R.string.pe_account_restored, AccountUtils.getAccountAddress(accountId)), null);
    }

    /** Syncing and new-mail alerts back on for the account. */
    public void restoreAccountSettings(long accountId) {
        ContentResolver cr = context.getContentResolver();
        AccountUtils.setSyncEnabled(cr, accountId, true);
        AccountUtils.setAlertEnabled(cr, accountId, true);
    }

    public void clear() {
        // Cancels every notification of the app, general notices and new-mail notices alike.
        system().cancelAll();
    }

    public void clear(long accountId) {
        // Cancels only this account's new-mail notice; the shared general notice stays.
        system().cancel(ID_NEW_MAIL_BASE + (int) accountId);
    }
}
