/*
 * Popup shown below a contact chip, with the chip's name and email and edit and delete buttons.
 * Both buttons share one ContactPopupClickListener. That listener reads contactView back when a
 * button is clicked, so the popup has to be opened through showForContact, which stores the chip
 * before showing.
 */
package com.melteza.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cj.recipient.R;

final class ContactPopupWindow extends PopupWindow {
    /**
     * The chip the popup acts on; it stays null until showForContact sets it.
     */
    ContactView contactView;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * buttons are wired.
     */
    View.OnClickListener clickListener = new ContactPopupClickListener(this);

    final ContactAddView owner;
    TextView titleView;
    TextView subtitleView;
    View editButton;
    View deleteButton;

    public ContactPopupWindow(final ContactAddView myContactAddView, View popupView) {
        // Full width, content height and focusable.
        super(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.owner = myContactAddView;

        this.titleView = (TextView) popupView.findViewById(R.id.title);
        this.subtitleView = (TextView) popupView.findViewById(R.id.title_2);
        this.editButton = popupView.findViewById(R.id.edit);
        this.deleteButton = popupView.findViewById(R.id.delete);
        this.editButton.setOnClickListener(this.clickListener);
        this.deleteButton.setOnClickListener(this.clickListener);
    }

    public final void showForContact(final View v, final ContactView view) {
        this.contactView = view;
        this.titleView.setText(this.contactView.getName());
        this.subtitleView.setText(this.contactView.getEmail());
        super.showAsDropDown(v);
    }
}
