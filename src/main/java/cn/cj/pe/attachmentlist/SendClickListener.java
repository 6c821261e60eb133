/*
 * Handles clicks on the send action. It logs a stats event, builds a MessageReference from the
 * account uuid and from the folder id and server id resolved from the attachment's status. It then
 * loads that message through ListenerRegistry with a SendCallback, which starts composing once the
 * message arrives.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.sync.ListenerRegistry;
import com.melteza.statistics.StatsCollector;

final class SendClickListener implements View.OnClickListener {
   final AttachmentListFragment owner;
   AttachmentInfo2 attachment;

   public SendClickListener(AttachmentListFragment owner, AttachmentInfo2 attach) {
      this.owner = owner;
      this.attachment = attach;
   }

   @Override
   public final void onClick(View v) {
      try {
         StatsCollector.getInstance().onEvent("send_via_attachment");
         MessageReference reference = new MessageReference();
         String e = this.attachment.resolveAccount(M9.app).getLocalStore().getServerId(String.valueOf(this.attachment.status));
         String folderId = this.attachment.resolveAccount(M9.app).getLocalStore().getFolderId(String.valueOf(this.attachment.status));
         reference.accountUuid = this.attachment.resolveAccount(M9.app).getUuid();
         reference.folderName = folderId;
         reference.uid = e;
         // The server id and folder id passed to loadMessage are read back from the reference just
         // filled.
         String serverId = reference.uid;
         String folderId1 = reference.folderName;
         String fileId = this.attachment.name;
         int index = this.attachment.position;
         int type = this.attachment.type;
         Account2 account = this.attachment.resolveAccount(M9.app);
         ListenerRegistry registry = ListenerRegistry.getInstance(M9.app);
         // Any exception, such as a null account or store error, is caught and the click is
         // ignored.
         registry.loadMessage(this.attachment.resolveAccount(M9.app), serverId, folderId1, new SendCallback(this));
      } catch (Exception var9) {
         ;
      }

   }
}
