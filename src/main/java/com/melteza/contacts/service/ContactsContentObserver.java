/*
 * On each change notification, checks ContactCache.isOnRefreshContacts() and, only when it is
 * true, sends an empty what-0 message to the service's handler, delayed by 9999 ms.
 */
package com.melteza.contacts.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.melteza.contacts.cache.ContactCache;

final class ContactsContentObserver extends ContentObserver
{
  final ContactsChangedService service;

  ContactsContentObserver(ContactsChangedService service, Handler handler)
  {
    super(handler);
    this.service = service;
  }

  public final void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    ContactCache.getInstance();
    if (ContactCache.isOnRefreshContacts())
      this.service.handler.sendEmptyMessageDelayed(0, 9999L);
  }
}
