/*
 * When run, notifies LoadContactService.sharedLoader of completion, doing nothing if no listener
 * is set.
 */
package com.melteza.contacts.service;

final class LoadContactRunnable
  implements Runnable
{
  final LoadContactService service;

  LoadContactRunnable(LoadContactService service)
  {
    this.service = service;
  }

  public final void run()
  {
    if (LoadContactService.sharedLoader != null)
      LoadContactService.sharedLoader.onComplete();
  }
}
