package unnamed;

/** Facts of the running app shared by the screens. */
public class AppConfig {
    /** The app's version name, read at start. */
    public static String versionName = "";
    /** The attachment list must be loaded again (an attachment's preview changed it). */
    public static boolean reloadPending;
}
