package com.melteza.contacts.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.view.SlideMenuController;

import com.melteza.skin.SkinManager;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;

/**
 * Base fragment with a skinned title bar whose back button toggles the slide menu.
 */
public class ContactBaseFragment extends Fragment
        implements
            View.OnClickListener {

    /**
     * Closes the menu when it is visible and opens it otherwise.
     */
    protected static void toggleSlideMenu() {
        SlideMenuController localSlideMenuController = SlideMenuController.getInstance();
        if (localSlideMenuController.isMenuVisible()) {
            localSlideMenuController.closeMenu();
            return;
        }
        localSlideMenuController.openMenu();
    }

    @Override
    public void onClick(final View paramView) {
        // Only the back button is handled here. Clicks on the submit button fall to default unless
        // a subclass overrides this.
        switch (paramView.getId()) {
            default:
                break;
            case R.id.hjl_btn_local_contact_back:
                toggleSlideMenu();
                break;
        }
    }

    /**
     * paramView must contain the title, back, submit and title-text ids. A missing one gives null
     * from findViewById, and the calls on it throw.
     */
    protected final void setupTitleBar(final View paramView, final String paramString) {
        SkinManager.getInstance().applyItemBackground(paramView.findViewById(R.id.title), false);
        HeadIcon localLoadingHead = (HeadIcon) paramView
                .findViewById(R.id.hjl_btn_local_contact_back);
        localLoadingHead.setOnClickListener(this);
        ThemeHelper.applyHeadIcon(getActivity(), localLoadingHead);
        SkinManager.getInstance().applyImageResource(localLoadingHead.getImageView(),
                "actionbar_back");
        paramView.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).setOnClickListener(this);
        TextView titleTextView = (TextView) paramView
                .findViewById(R.id.hjl_icon_local_contact_title_name);
        titleTextView.setText(paramString);
        SkinManager.getInstance().applyTextContrastColor(titleTextView);
    }
}
