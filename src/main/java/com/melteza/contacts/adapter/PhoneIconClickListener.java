/*
 * Handles the call icon on a single ContactListAdapter row by passing its position to
 * phoneClickListener.onItemSwapped, with -1 where the grouped adapter passes a child position.
 */
package com.melteza.contacts.adapter;

import android.view.View;
import android.widget.ImageView;

import com.melteza.contacts.listener.PositionListener;

final class PhoneIconClickListener
  implements View.OnClickListener
{
  final ContactListAdapter adapter;
  private final ContactItemHolder holder;
  private final int position;
  
  PhoneIconClickListener(ContactListAdapter adapter, ContactItemHolder holder, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
  
  public final void onClick(View v)
  {
	// The click is ignored when no listener is set.
	if(adapter.phoneClickListener != null)
	{
      PositionListener listener = adapter.phoneClickListener;
      ImageView callIcon = holder.callIcon;
      listener.onItemSwapped(this.position, -1);
    }
  }
}
