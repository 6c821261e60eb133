/*
 * Checks a reply from the update server and, when it qualifies, sets the update flag and opens the
 * version screen with the version and the link.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import cn.cj.pe.PeApplication;
import cn.cj.pe.activity.PeVersionHandleActivity;

/** A version answer of the update server opens the version screen (which tells whether it is newer). */
public class DefaultUpdateListener implements UpdateListener {
    private final Object owner;

    public DefaultUpdateListener(Object owner) {
        this.owner = owner;
    }

    public void onUpdateResult(int resultCode, String message) {
        // Only code 200 with a message containing both LT and B goes on; anything else is dropped
        // without notice.
        if (resultCode != 200 || message == null || !message.contains("LT") || !message.contains("B")) {
            return;
        }
        // The first line is the version and the second the link, so "LT B1\n u " gives version "LT
        // B1" and link "u"; a one-line message gives a null link.
        String[] lines = message.trim().split("\n");
        Context context = owner instanceof Context ? (Context) owner : PeApplication.appContext;
        Intent intent = new Intent(context, PeVersionHandleActivity.class);
        intent.putExtra("LATEST_VERSION", lines[0].trim());
        intent.putExtra("LINK_URL", lines.length > 1 ? lines[1].trim() : null);
        // Needed because the context may be the application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DisplayUtil.setUpdateFlag("1");
        context.startActivity(intent);
    }
}
