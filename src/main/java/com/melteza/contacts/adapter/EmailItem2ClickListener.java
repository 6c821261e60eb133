/*
 * Handles a tap on the second number of a multi-number row by calling onPairUnchecked with the row
 * checkbox, the second number's checkbox, the position and -1.
 */
package com.melteza.contacts.adapter;

import android.view.View;

final class EmailItem2ClickListener
  implements View.OnClickListener
{
  final ContactListAdapter adapter;
  private final ContactItemHolder holder;
  private final int position;
  
  EmailItem2ClickListener(ContactListAdapter adapter, ContactItemHolder holder, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
  
  public final void onClick(View v)
  {
	  adapter.emailClickListener.onPairUnchecked(this.holder.clickedBox, holder.checkBox2, this.position, -1);
  }
}
