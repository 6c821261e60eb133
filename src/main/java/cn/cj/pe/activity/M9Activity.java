package cn.cj.pe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.melteza.protect.AppLockManager;

/**
 * Base of the mail screens: applies the user's language and theme before the views are built and
 * hands touches to the shared gesture helper; the app lock is asked on its return.
 */
public class M9Activity extends Activity {
    private ActivityThemeHelper themeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeHelper = ActivityThemeHelper.create(this);
        super.onCreate(savedInstanceState);
    }

    /** The app lock asks for its pattern when the program comes back from the background. */
    @Override
    protected void onResume() {
        super.onResume();
        AppLockManager.getInstance().onAppResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLockManager.getInstance().lockDelayed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (themeHelper != null) {
            themeHelper.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
