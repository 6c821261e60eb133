package cn.cj.pe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Base of the mail screens: applies the user's language and theme before the views are built and
 * hands touches to the shared gesture helper.
 */
public class M9Activity extends Activity {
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
