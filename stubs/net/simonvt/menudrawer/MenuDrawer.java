// Stand-in for menudrawer's MenuDrawer: a menu behind the content that the content slides away from.
package net.simonvt.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu view lies under the content. Opening moves the content aside by the menu's width,
 * by a call or by dragging it sideways (touch mode 1: from anywhere on the content, 0: not at
 * all); an open menu closes the same ways or by a tap on the content left in view.
 */
public class MenuDrawer extends FrameLayout {

    public enum Type {
        BEHIND, OVERLAY
    }

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_FULLSCREEN = 1;

    private final Position position;
    private final FrameLayout menuContainer;
    private final FrameLayout contentContainer;
    private final int touchSlop;

    private int touchMode = TOUCH_MODE_FULLSCREEN;
    private int state = STATE_CLOSED;
    private int menuSize = -1;
    private float offset;
    private Drawable dropShadow;
    private int dropShadowSize;
    private OnDrawerStateChangeListener listener;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    protected MenuDrawer(Context context, Position position) {
        super(context);
        this.position = position;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        addView(menuContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuContainer.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    /** Makes a drawer that becomes the activity's content view. */
    public static MenuDrawer attach(Activity activity, Type type, Position position, int dragMode) {
        // The type and drag mode are ignored here, so the menu always lies behind content that
        // slides aside, whereas the library's OVERLAY type draws the menu over the content.
        MenuDrawer drawer = new MenuDrawer(activity, position);
        activity.setContentView(drawer);
        return drawer;
    }

    /** Sets the menu's view; null leaves the menu empty. */
    public void setMenuView(View view) {
        menuContainer.removeAllViews();
        if (view != null) {
            menuContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
    }

    public FrameLayout getMenuContainer() {
        return menuContainer;
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    public void setDropShadow(int resId) {
        dropShadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setDropShadowSize(int px) {
        dropShadowSize = px;
        invalidate();
    }

    /** How far the content moves when open; by default 80% of the drawer's width. */
    public void setMenuSize(int px) {
        menuSize = px;
    }

    public void openMenu() {
        animateTo(menuSize());
    }

    public void closeMenu() {
        animateTo(0);
    }

    public void toggleMenu() {
        if (isMenuVisible()) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public boolean isMenuVisible() {
        return state == STATE_OPEN || state == STATE_OPENING;
    }

    private int menuSize() {
        return menuSize >= 0 ? menuSize : (int) (getWidth() * 0.8f);
    }

    private void setState(int newState) {
        if (newState != state) {
            int old = state;
            state = newState;
            if (listener != null) {
                listener.onDrawerStateChange(old, newState);
            }
        }
    }

    private void setOffset(float value) {
        offset = Math.max(0, Math.min(value, menuSize()));
        contentContainer.setTranslationX(position == Position.LEFT ? offset : -offset);
        menuContainer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
        int size = menuSize();
        onOffsetChanged(size == 0 ? 0 : offset / size);
        if (listener != null) {
            listener.onDrawerSlide(size == 0 ? 0 : offset / size, (int) offset);
        }
    }

    /** How far open the menu is now, 0 to 1. */
    protected void onOffsetChanged(float openRatio) {
    }

    private void animateTo(final int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            setState(target == 0 ? STATE_CLOSED : STATE_OPEN);
            return;
        }
        setState(target == 0 ? STATE_CLOSING : STATE_OPENING);
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setState(target == 0 ? STATE_CLOSED : STATE_OPEN);
                }
            }
        });
        animator.start();
    }

    private boolean onContent(float x) {
        float edge = position == Position.LEFT ? offset : getWidth() - offset;
        return position == Position.LEFT ? x >= edge : x <= edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchMode == TOUCH_MODE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                // a tap on the content beside an open menu closes it
                return isMenuVisible() && onContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (isMenuVisible() || (position == Position.LEFT ? dx > 0 : dx < 0))) {
                    dragging = true;
                    setState(STATE_DRAGGING);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchMode == TOUCH_MODE_NONE) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    setState(STATE_DRAGGING);
                }
                if (dragging) {
                    setOffset(downOffset + (position == Position.LEFT ? dx : -dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset > menuSize() / 2f) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (isMenuVisible()) {
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dropShadow != null && offset > 0) {
            int edge = (int) (position == Position.LEFT ? offset : getWidth() - offset);
            if (position == Position.LEFT) {
                dropShadow.setBounds(edge - dropShadowSize, 0, edge, getHeight());
            } else {
                dropShadow.setBounds(edge, 0, edge + dropShadowSize, getHeight());
            }
            dropShadow.draw(canvas);
        }
    }
}
