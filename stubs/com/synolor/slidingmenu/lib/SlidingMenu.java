// Stand-in for the sliding menu view (built on the menudrawer stand-in): a menu behind the content, shown by sliding the content aside.
package com.synolor.slidingmenu.lib;

import android.content.Context;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class SlidingMenu extends MenuDrawer {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private int behindOffset;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context, Position.LEFT);
    }

    public void setShadowWidthRes(int resId) {
        setDropShadowSize(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        setDropShadow(resId);
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        if (getWidth() > 0) {
            setMenuSize(Math.max(0, getWidth() - behindOffset));
        }
    }

    /** How much the menu is dimmed while it is still mostly closed, 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** TOUCHMODE_NONE: the menu can't be dragged; the other modes drag it from anywhere on the content. */
    public void setTouchModeAbove(int mode) {
        setTouchMode(mode == TOUCHMODE_NONE ? TOUCH_MODE_NONE : TOUCH_MODE_FULLSCREEN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setMenuSize(Math.max(0, w - behindOffset));
    }

    @Override
    protected void onOffsetChanged(float openRatio) {
        getMenuContainer().setAlpha(1f - fadeDegree * (1f - openRatio));
    }
}
