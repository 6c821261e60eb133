/*
 * A base ListActivity with the same SessionTracker and ActivityTracker hooks as BaseActivity. It
 * also chooses an orientation at creation: sensor-driven on large screens as DisplayUtil reports
 * them, otherwise unspecified, so the system decides.
 */
package cn.cj.pe.activity.base;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import unnamed.ActivityTracker;
import unnamed.DisplayUtil;
import unnamed.SessionTracker;

public class BaseListActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DisplayUtil.isLargeScreen()) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Tracking starts only after the orientation request.
        SessionTracker.getInstance().track(this, true);
    }

    protected void onDestroy() {
        super.onDestroy();
        SessionTracker.getInstance().untrack(this);
    }

    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        // The foreground flag is set before ActivityTracker hears of the resume.
        SessionTracker.getInstance().setForeground(this, true);
        ActivityTracker.onResume(this);
    }

    protected void onStop() {
        super.onStop();
        SessionTracker.getInstance().setForeground(this, false);
    }
}
