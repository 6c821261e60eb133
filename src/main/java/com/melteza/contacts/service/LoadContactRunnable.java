package com.melteza.contacts.service;

final class LoadContactRunnable
  implements Runnable
{
  final LoadContactService service;

  LoadContactRunnable(LoadContactService paramLoadContactService)
  {
    this.service = paramLoadContactService;
  }

  /**
   * Checks sharedLoader again, because it may have been cleared during the 3 second delay.
   */
  public final void run()
  {
    if (LoadContactService.sharedLoader != null)
      LoadContactService.sharedLoader.onComplete();
  }
}
