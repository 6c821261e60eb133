/*
 * Scroll view whose measured height is capped at 44.27% of the display height, with its width
 * taken from the width spec's size.
 */
package cn.cj.pe.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

public class ComposerInputLayout extends ScrollView
{

    private final Context context;

    public ComposerInputLayout(final android.content.Context context)
    {
        super(context);
        this.context = context;
    }

    public ComposerInputLayout(final android.content.Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final WindowManager wm = (WindowManager)context.getSystemService("window");
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Example: on a display 1920 pixels tall the cap is 849 pixels, because 1920 × 0.4427 =
        // 849.98 is truncated.
        int maxHeightInpixel = (int)(dm.heightPixels * 0.4427D);
        // In UNSPECIFIED mode the scroll view's own measurement is kept without the cap.
        if (android.view.View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED)
        {
            // This is the scroll view's own result from super.onMeasure, which must run first.
            int heightMeasure = getMeasuredHeight();
            int widthMeasure = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
            if (heightMeasure > maxHeightInpixel)
                setMeasuredDimension(widthMeasure, maxHeightInpixel);
            else
                setMeasuredDimension(widthMeasure, heightMeasure);
        }
    }
}
