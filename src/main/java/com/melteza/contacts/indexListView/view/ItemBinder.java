package com.melteza.contacts.indexListView.view;

import android.view.View;

/**
 * Fills view from contact. The contact is untyped, so implementations cast it themselves.
 */
public interface ItemBinder
{
    /**
     * @param contact contact to bind
     * @param position contact's position in the same key 
     * @param view view
     */
    void bind(final Object contact, final int position, final View view);
}
