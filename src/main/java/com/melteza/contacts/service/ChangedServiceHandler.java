/*
 * A Handler subclass that only holds a reference to its owning ContactsChangedService.
 */
package com.melteza.contacts.service;

import android.os.Handler;

final class ChangedServiceHandler extends Handler
{
  final ContactsChangedService service;

  ChangedServiceHandler(ContactsChangedService service)
  {
    this.service = service;
  }
}
