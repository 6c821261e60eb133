/*
 * Each method sends one fixed event name to StatsReporter; none takes arguments or keeps state, so
 * they can be called in any order and any number of times.
 */
package unnamed;

/** Usage statistics of the screens: which pages open and which actions are taken. */
public class AttachmentInitializer {
    public static void initialize() {
        StatsReporter.reportEvent("page_open");
    }

    public static void init() {
        StatsReporter.reportEvent("attachments_open");
    }

    /**
     * Reports that the auto delete setting changed.
     */
    public static void refresh() {
        StatsReporter.reportEvent("auto_delete_changed");
    }

    public static void reportMarkRead() {
        StatsReporter.reportEvent("mark_read");
    }

    public static void reportMarkUnread() {
        StatsReporter.reportEvent("mark_unread");
    }

    public static void reportAccountMenu() {
        StatsReporter.reportEvent("composer_account_menu");
    }

    public static void reportSendClick() {
        StatsReporter.reportEvent("composer_send");
    }
}
