/*
 * Handles the send icon of a child row in ContactGroupAdapter by passing the row's group and child
 * positions to the adapter's PositionListener as onItemMoved.
 */
package com.melteza.contacts.adapter;

import android.view.View;
import android.widget.ImageView;

import com.melteza.contacts.listener.PositionListener;

final class ChildEmailClickListener
  implements View.OnClickListener
{
  final ContactGroupAdapter adapter;
  private final int childPosition;
  private final int groupPosition;
  private final ViewHolder holder;
  
  ChildEmailClickListener(ContactGroupAdapter adapter, ViewHolder holder, int groupPosition, int childPosition)
  {
	  this.adapter = adapter;
    this.holder = holder;
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
  }
  
  public final void onClick(View v)
  {
    // The listener is looked up on each click rather than captured at bind time; with none set
    // nothing happens.
    if (adapter.clickListener != null)
    {
      PositionListener listener = adapter.clickListener;
      ImageView sendIcon = holder.sendIcon;
      listener.onItemMoved(this.groupPosition, this.childPosition);
    }
  }
}
