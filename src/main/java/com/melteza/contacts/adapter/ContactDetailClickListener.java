/*
 * Opens the detail screen for a tapped child row: it fetches the ContactInfo at the stored
 * positions, makes it the current contact in ContactCache, then starts ContactAppDetailActivity
 * from M9.currentActivity.
 */
package com.melteza.contacts.adapter;

import android.view.View;

import cn.cj.recipient.M9;

import com.melteza.contacts.activity.ContactAppDetailActivity;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.model.ContactInfo;

final class ContactDetailClickListener
  implements View.OnClickListener
{
  final ContactGroupAdapter adapter;
  private final int childPosition;
  private final int groupPosition;
  
  ContactDetailClickListener(ContactGroupAdapter adapter, int groupPosition, int childPosition)
  {
	  this.adapter = adapter;
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
  }
  
  public final void onClick(View v)
  {
    ContactInfo contact = (ContactInfo)adapter.getChild(this.groupPosition, this.childPosition);
    if (contact != null)
    {
      // The contact is cached before the activity starts; a null child skips both steps.
      ContactCache.getInstance().setCurrentContact(contact);
      ContactAppDetailActivity.start(M9.currentActivity);
    }
  }
}
