/*
 * Loads the mail message that owns a stored attachment and hands the result to a
 * ComposeLogCallback. The constructor reads the message uid and folder from the account's local
 * store, keyed by the attachment's status as a string. It records them in a MessageReference and
 * asks ListenerRegistry to load that message.
 */
package cn.cj.pe.view;

import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.sync.ListenerRegistry;

final class AttachmentOpener {
  public AttachmentOpener(AttachmentView owner, AttachmentInfo2 attachment) {
    this.owner = owner;
    this.attachment = attachment;
    // Any exception during the lookups or the load request is swallowed, so nothing is loaded.
    try {
      MessageReference m = new MessageReference();
      String uid = this.attachment.resolveAccount(M9.instance).getLocalStore().getMessageUid(String.valueOf(this.attachment.status));
      String folder = this.attachment.resolveAccount(M9.instance).getLocalStore().getMessageFolder(String.valueOf(this.attachment.status));
      m.accountUuid = this.attachment.resolveAccount(M9.instance).getUuid();
      m.folderName = folder;
      m.uid = uid;
      String messageUid = m.uid;
      String messageFolder = m.folderName;
      String attachmentName = this.attachment.name;
      int position = this.attachment.position;
      int attachmentType = this.attachment.type;
      this.attachment.resolveAccount(M9.instance);
      ListenerRegistry.getInstance(M9.instance).loadMessage(this.attachment.resolveAccount(M9.instance), messageUid, messageFolder, new ComposeLogCallback(this));
    } catch (Exception ex) {}
  }
  
  final AttachmentView owner;
  
  AttachmentInfo2 attachment;
}
