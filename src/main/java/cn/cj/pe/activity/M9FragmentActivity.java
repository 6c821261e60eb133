package cn.cj.pe.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * Fragment-hosting variant of M9Activity: language and theme first, touches to the gesture helper.
 */
public class M9FragmentActivity extends FragmentActivity {
    private ActivityThemeHelper themeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeHelper = ActivityThemeHelper.create(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (themeHelper != null) {
            themeHelper.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
