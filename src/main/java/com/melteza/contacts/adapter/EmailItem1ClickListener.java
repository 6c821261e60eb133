/*
 * Handles a tap on the first number of a multi-number row by calling onPairChecked with the row
 * checkbox, the first number's checkbox, the position and -1.
 */
package com.melteza.contacts.adapter;

import android.view.View;

final class EmailItem1ClickListener
  implements View.OnClickListener
{
  final ContactListAdapter adapter;
  private final ContactItemHolder holder;
  private final int position;
  
  EmailItem1ClickListener(ContactListAdapter adapter, ContactItemHolder holder, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
  
  public final void onClick(View v)
  {
	  adapter.emailClickListener.onPairChecked(this.holder.clickedBox, holder.checkBox1, this.position, -1);
  }
}
