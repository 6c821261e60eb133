/*
 * Sends named usage events to the MobileAgent statistics agent through one guarded helper, and
 * every public method except reportEvent fixes its own event name.
 */
package unnamed;

import cn.cj.pe.PeApplication;

import com.chinaMobile.MobileAgent;

/** Usage events handed to the statistics agent. */
public class StatsReporter {
    private static void report(String event) {
        // Events raised before the application context exists are dropped, not queued.
        if (PeApplication.appContext != null) {
            MobileAgent.onEvent(PeApplication.appContext, event);
        }
    }

    /**
     * Takes any event name, so callers can report events that have no method of their own here.
     */
    public static void reportEvent(String event) {
        report(event);
    }

    public static void reportLaunch() {
        report("launch");
    }

    public static void reportWelcomeExit() {
        report("welcome_exit");
    }

    public static void reportManualSync() {
        report("manual_sync");
    }

    public static void reportMenuKey() {
        report("menu_key");
    }

    public static void reportAddAttachment() {
        report("add_attachment");
    }

    public static void reportSend() {
        report("send");
    }

    public static void reportCompose() {
        report("compose");
    }

    public static void reportActivation() {
        report("activation");
    }

    public static void reportRegistration() {
        report("registration");
    }

    public static void reportAccountCreated() {
        report("account_created");
    }
}
