package com.melteza.contacts.service;

import android.os.Handler;
import android.os.Message;

final class ChangedMessageHandler extends Handler
{
  final ContactsChangedService service;

  ChangedMessageHandler(ContactsChangedService service)
  {
    this.service = service;
  }

  /**
   * Messages whose when is below 9999 clear the pending what 0 messages. Any other message
   * starts the import thread.
   */
  public final void handleMessage(Message msg)
  {
    if (msg.getWhen() < 9999L)
      this.service.handler.removeMessages(0);
    else
      ContactsChangedService.startImportThread(this.service);
  }
}
