/*
 * Process-wide holder for a left-side MenuDrawer placed behind an Activity's content. init must
 * run with the Activity before getInstance, which throws otherwise. Each init replaces the
 * instance and attaches a new drawer. Drawer callbacks keep a sliding flag. Reaching the closed
 * state calls the panel callback, and reaching the open state hides the soft keyboard from the
 * focused view.
 */
package cn.cj.pe.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.cj.recipient.R;

import com.melteza.view.CompletionCallback;
import com.melteza.view.SelectableMarker;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public final class SlideMenuController implements SelectableMarker,
        MenuDrawer.OnDrawerStateChangeListener {

    private static final Position menuPosition = Position.LEFT;
    private static final MenuDrawer.Type menuType = MenuDrawer.Type.BEHIND;
    private static SlideMenuController instance;

    private boolean sliding = false;
    private Activity activity;
    private MenuDrawer drawer;
    private View menuView;
    private CompletionCallback callback;

    private SlideMenuController(Activity act) {
        this.activity = act;
        drawer = MenuDrawer.attach(act, menuType, menuPosition, 1);
        // Starts in touch mode 1, the same mode enableTouch restores; disableTouch switches to
        // mode 0.
        drawer.setTouchMode(1);
        drawer.setOnDrawerStateChangeListener(this);
        drawer.setDropShadow(R.drawable.shadow);
        drawer.setDropShadowSize(60);
    }

    public static SlideMenuController getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "please init it befor call getInstance!");
        }
        return instance;
    }

    public static void init(Activity act) {
        instance = new SlideMenuController(act);
    }

    public void setTouchMode(int mode) {
        drawer.setTouchMode(mode);
    }

    public void setMenuView(View menu) {
        this.menuView = menu;
        drawer.setMenuView(menuView);
    }

    public void setPanelListener(CompletionCallback callback) {
        this.callback = callback;
    }

    /**
     * Puts the message_list layout into the drawer's content area beside the menu.
     */
    public void setContentLayout() {
        drawer.setContentView(R.layout.message_list);
    }

    public void openMenu() {
        drawer.openMenu();
    }

    public void closeMenu() {
        drawer.closeMenu();
    }

    public boolean isMenuVisible() {
        return drawer.isMenuVisible();
    }

    /**
     * True from the first slide callback until the next state change, so it reports a drag or an
     * animation in progress.
     */
    public boolean isSliding() {
        return sliding;
    }

    public void disableTouch() {
        drawer.setTouchMode(0);
    }

    public void enableTouch() {
        drawer.setTouchMode(1);
    }

    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
        sliding = true;
    }

    @Override
    public void onDrawerStateChange(int oldState, int newState) {
        // Any state change ends the sliding period that onDrawerSlide started.
        sliding = false;
        // 0: closed, 8: open
        if (newState == 0) {
            // The callback runs only when the drawer reaches the closed state and a callback has
            // been set.
            if (callback != null) {
                callback.onDone();
            }
        } else if (newState == 8) {
            if (callback != null) {
                CompletionCallback current = callback;
            }
            // When the menu opens, the keyboard is hidden from whichever view has focus; with no
            // focused view nothing happens.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager v_imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                v_imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
