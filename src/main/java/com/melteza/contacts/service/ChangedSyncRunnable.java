/*
 * Calls ContactsChangedService.importContacts with the owning service's appContext on whichever
 * thread runs this Runnable.
 */
package com.melteza.contacts.service;

final class ChangedSyncRunnable
  implements Runnable
{
  final ContactsChangedService service;

  ChangedSyncRunnable(ContactsChangedService service)
  {
    this.service = service;
  }

  public final void run()
  {
    ContactsChangedService.importContacts(this.service.appContext);
  }
}
