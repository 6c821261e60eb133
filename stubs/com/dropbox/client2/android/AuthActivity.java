// Stand-in for the Dropbox sign-in screen: a sign-in service can't be had here, so it grants local tokens at once.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Started with the app's key; puts ACCESS_TOKEN, ACCESS_SECRET and UID into {@link #result} and
 * finishes. The tokens open nothing but the local folder that stands in for Dropbox.
 */
public class AuthActivity extends Activity {

    /** The outcome of the last sign-in, read by the app when it comes back. */
    public static Intent result;

    /** True when the app declares this screen, so sign-in can start. */
    public static boolean a(Context context, String appKey) {
        Intent intent = new Intent(context, AuthActivity.class);
        return appKey != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("EXTRA_INTERNAL_APP_KEY");
        Intent outcome = new Intent();
        outcome.putExtra("ACCESS_TOKEN", key + "-" + UUID.randomUUID());
        outcome.putExtra("ACCESS_SECRET", UUID.randomUUID().toString());
        outcome.putExtra("UID", "local");
        result = outcome;
        finish();
    }
}
