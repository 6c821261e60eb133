/*
 * Base fragment for contact screens that share a title bar. setupTitleBar skins the bar, sets its
 * label and routes clicks on the back and submit views to this fragment's onClick. There the back
 * button opens or closes the global slide menu.
 */
package com.melteza.contacts.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.view.SlideMenuController;

import com.melteza.skin.SkinManager;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;

public class ContactBaseFragment extends Fragment
        implements
            View.OnClickListener {

    /**
     * Flips the shared SlideMenuController: it closes the menu when it is visible and opens it
     * otherwise.
     */
    protected static void toggleSlideMenu() {
        SlideMenuController slideMenuController = SlideMenuController.getInstance();
        if (slideMenuController.isMenuVisible()) {
            slideMenuController.closeMenu();
            return;
        }
        slideMenuController.openMenu();
    }

    @Override
    public void onClick(final View v) {
        // Only the back button has a case here; clicks on the submit view also reach this method
        // but fall to default.
        switch (v.getId()) {
            default:
                break;
            case R.id.hjl_btn_local_contact_back:
                toggleSlideMenu();
                break;
        }
    }

    /**
     * view must contain the title, back, submit and title-text ids. A missing one gives null
     * from findViewById, and the calls on it throw.
     */
    protected final void setupTitleBar(final View view, final String title) {
        SkinManager.getInstance().applyItemBackground(view.findViewById(R.id.title), false);
        HeadIcon backButton = (HeadIcon) view
                .findViewById(R.id.hjl_btn_local_contact_back);
        // The back button and, below, the submit view both use this fragment as their listener.
        backButton.setOnClickListener(this);
        ThemeHelper.applyHeadIcon(getActivity(), backButton);
        // The back image is set by the skin after ThemeHelper has styled the head icon.
        SkinManager.getInstance().applyImageResource(backButton.getImageView(),
                "actionbar_back");
        view.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).setOnClickListener(this);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.hjl_icon_local_contact_title_name);
        titleTextView.setText(title);
        // The title color comes from the skin's contrast color and is applied after the text is
        // set.
        SkinManager.getInstance().applyTextContrastColor(titleTextView);
    }
}
