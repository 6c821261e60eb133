/*
 * Text watcher for one row in a repeating field list. It shows the row's delete icon while the row
 * has text, and it appends a fresh empty row whenever the last row's icon is showing.
 */
package com.melteza.contacts.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cj.recipient.R;

final class ContactFieldTextWatcher implements TextWatcher {
    final ContactAppAddOrEditActivity activity;
    /**
     * Passed unchanged, together with the layout, to addEmptyItemView when a row is appended.
     */
    private final int index;
    private final ImageView imageView;
    private final LinearLayout layout;

    ContactFieldTextWatcher(final ContactAppAddOrEditActivity contactAppAddOrEditActivity,
            final ImageView imageView, final LinearLayout linearLayout, final int i3) {
        this.activity = contactAppAddOrEditActivity;
        this.imageView = imageView;
        this.layout = linearLayout;
        this.index = i3;
    }

    public final void afterTextChanged(final Editable editable) {
    }

    public final void beforeTextChanged(final CharSequence sequence, final int i1, final int i2,
            final int i3) {
    }

    public final void onTextChanged(final CharSequence s, int i,
            final int before, final int count) {
        // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift as text
        // appears or disappears.
        if (s.toString().length() > 0) {
            this.imageView.setVisibility(View.VISIBLE);
        } else {
            this.imageView.setVisibility(View.INVISIBLE);
        }
        // This runs after the icon update, so typing the first character into the last row makes
        // its icon visible and the check below appends a row. For example, text typed into row
        // three of three adds a fourth row. isShown is also false unless the row is attached and
        // all its ancestors are visible.
        View lastRow = this.layout.getChildAt(this.layout.getChildCount() - 1);
        if ((lastRow != null) && (lastRow.findViewById(R.id.hjl_del_view_icon).isShown())) {
            ContactAppAddOrEditActivity.addEmptyItemView(this.activity, this.layout, this.index);
        }
    }
}
