// Stand-in for the sliding menu's FragmentActivity: its content view sits above a menu that slides in from the left.
package com.synolor.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.synolor.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = new SlidingMenu(this);
        super.setContentView(menu);
    }

    @Override
    public void setContentView(int layoutResID) {
        menu.setContentView(layoutResID);
    }

    /** Sets the menu's view, shown behind the content. */
    public void a(View view) {
        menu.setMenuView(view);
    }

    /** Closes the menu if it shows; true if it did. */
    public boolean b() {
        if (!menu.isMenuVisible()) {
            return false;
        }
        menu.closeMenu();
        return true;
    }

    public SlidingMenu c() {
        return menu;
    }

    /** Shows the content, closing the menu. */
    public void e() {
        menu.closeMenu();
    }
}
