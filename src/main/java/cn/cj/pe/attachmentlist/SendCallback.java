/*
 * A SyncListener used by SendClickListener that unregisters itself on either callback. Once the
 * message is loaded, it posts a ComposeTask with the account and message to M9.handler, so the
 * compose step runs on that handler's thread.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

final class SendCallback extends SyncListener {
   final SendClickListener owner;

   SendCallback(SendClickListener owner1) {
      this.owner = owner1;
   }

   @Override
   public final void onFolderException(Account2 account, String accId, String folderId, Throwable ex) {
      ListenerRegistry registry = ListenerRegistry.getInstance(M9.app);
      registry.removeListener(this);
   }

   @Override
   public final void onMessageSkipped(Account2 account, String accId, Message2 message) {
      ListenerRegistry registry = ListenerRegistry.getInstance(M9.app);
      registry.removeListener(this);
      M9.handler.post(new ComposeTask(this, account, message));
   }
}
