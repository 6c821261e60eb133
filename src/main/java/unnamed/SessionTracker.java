/*
 * Keeps one process-wide registry of open activities, each with a foreground flag. The track,
 * register and addActivity calls add a screen. The untrack, unregister and removeActivity calls
 * drop it, and setForeground or setActive change the flag of a screen already tracked. exit and
 * clear finish every tracked screen and empty the registry.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The open screens of the app and which of them are in front; exit() closes them all. */
public class SessionTracker {
    private static final SessionTracker instance = new SessionTracker();
    /**
     * Insertion order is kept, so exit finishes screens in the order they were first tracked.
     * Tracking a screen again only updates its flag and does not move it.
     */
    private final Map<Activity, Boolean> activities = new LinkedHashMap<Activity, Boolean>();

    public static SessionTracker getInstance() {
        return instance;
    }

    public synchronized void track(Activity activity, boolean foreground) {
        activities.put(activity, foreground);
    }

    public void register(Activity activity, boolean foreground) {
        track(activity, foreground);
    }

    public void addActivity(Activity activity, boolean foreground) {
        track(activity, foreground);
    }

    public synchronized void untrack(Activity activity) {
        activities.remove(activity);
    }

    public void unregister(Activity activity) {
        untrack(activity);
    }

    public void removeActivity(Activity activity) {
        untrack(activity);
    }

    public synchronized void setForeground(Activity activity, boolean foreground) {
        // Only screens already tracked are updated. An unknown screen is ignored, not added.
        if (activities.containsKey(activity)) {
            activities.put(activity, foreground);
        }
    }

    public void setActive(Activity activity, boolean active) {
        setForeground(activity, active);
    }

    /** Finishes every tracked screen. */
    public void exit() {
        List<Activity> open;
        // The screens are copied and the map is cleared under the lock. finish then runs outside
        // it, so screens that untrack themselves while finishing do not change the map during the
        // loop.
        synchronized (this) {
            open = new ArrayList<Activity>(activities.keySet());
            activities.clear();
        }
        for (Activity activity : open) {
            // Screens already finishing are skipped, so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void clear() {
        exit();
    }
}
