/*
 * A base Activity that registers each instance with SessionTracker on create and removes it on
 * destroy. It marks the activity as foreground on resume and background on stop, and reports pause
 * and resume to ActivityTracker; each hook calls super first.
 */
package cn.cj.pe.activity.base;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ActivityTracker;
import unnamed.SessionTracker;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        SessionTracker.getInstance().setForeground(this, true);
        ActivityTracker.onResume(this);
    }

    protected void onStop() {
        super.onStop();
        SessionTracker.getInstance().setForeground(this, false);
    }
}
