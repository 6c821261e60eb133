/*
 * A single shared instance keeps the application context, and start creates two folders under the
 * data directory that AccountFlags returns for id -1.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** Creates the app's own folders (attachments, pictures, cards) when the app starts. */
public class AppStarter {
    private static AppStarter instance;
    private final Context context;

    private AppStarter(Context context) {
        // The application context is kept so that the shared instance does not hold on to the
        // caller's screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppStarter getInstance(Context context) {
        if (instance == null) {
            instance = new AppStarter(context);
        }
        return instance;
    }

    public void start() {
        String data = AccountFlags.getDataDir(context.getContentResolver(), -1L);
        // mkdirs also creates missing parents and returns false when the folder already exists, so
        // start can run again.
        new File(data, "AppMadeImages").mkdirs();
        new File(data, "ContactCards").mkdirs();
    }
}
