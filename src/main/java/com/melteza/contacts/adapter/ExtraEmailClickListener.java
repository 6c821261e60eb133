/*
 * Handles a tap on an extra number row, from the third number on, by calling onPairChangedAt with
 * the row checkbox, that row's own checkbox, the position, -1 and the number's index, e.g. 2 for
 * the third.
 */
package com.melteza.contacts.adapter;

import android.view.View;
import android.widget.CheckBox;

final class ExtraEmailClickListener
  implements View.OnClickListener
{
  final ContactListAdapter adapter;
  private final CheckBox checkBox;
  private final ContactItemHolder holder;
  private final int position;
  private final int subPosition;
  
  ExtraEmailClickListener(ContactListAdapter adapter, ContactItemHolder holder, CheckBox checkBox, int position, int subPosition)
  {
	  this.adapter = adapter;
    this.holder = holder;
    this.checkBox = checkBox;
    this.position = position;
    this.subPosition = subPosition;
  }
  
  public final void onClick(View v)
  {
	 adapter.emailClickListener.onPairChangedAt(this.holder.clickedBox, this.checkBox, this.position, -1, this.subPosition);
  }
}
