/*
 * A base TabActivity that picks its orientation like BaseListActivity, sensor-driven on large
 * screens and unspecified otherwise. It keeps SessionTracker registration and foreground state in
 * step with its lifecycle, but makes no ActivityTracker calls.
 */
package cn.cj.pe.activity.base;

import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import unnamed.DisplayUtil;
import unnamed.SessionTracker;

public class BaseTabActivity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DisplayUtil.isLargeScreen()) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        SessionTracker.getInstance().track(this, true);
    }

    protected void onDestroy() {
        super.onDestroy();
        SessionTracker.getInstance().untrack(this);
    }

    protected void onPause() {
        // Only calls the superclass; pause is not tracked here.
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        SessionTracker.getInstance().setForeground(this, true);
    }

    protected void onStop() {
        super.onStop();
        SessionTracker.getInstance().setForeground(this, false);
    }
}
