package cn.cj.pe.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.melteza.protect.AppLockManager;

/**
 * Fragment-hosting variant of M9Activity: language and theme first, touches to the gesture helper,
 * the app lock on return.
 */
public class M9FragmentActivity extends FragmentActivity {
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
