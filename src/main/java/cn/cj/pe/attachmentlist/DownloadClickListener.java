/*
 * Handles clicks on the download action for remote attachments. Once connectivity is confirmed, it
 * marks the download as started in the local store and logs a stats event. It then resolves the
 * server id and folder id from the attachment's status and asks ListenerRegistry to load that
 * message with a DownloadCallback, which queues the actual download. collectAttachments gathers
 * the parts of one type from the message tree.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.mail.MailFolder;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.ListenerRegistry;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import java.util.ArrayList;

final class DownloadClickListener implements View.OnClickListener {
   final AttachmentListFragment owner;
   AttachmentInfo2 attachment;

   public DownloadClickListener(AttachmentListFragment owner, AttachmentInfo2 attach) {
      this.owner = owner;
      this.attachment = attach;
   }

   /**
    * Descends recursively into any item whose content is a MailFolder, and appends each
    * AttachmentPart whose getType equals type, in depth-first order. Other leaves are skipped.
    */
   final void collectAttachments(ArrayList<MailItem> items, MailItem folder, int type) {
      if(folder.getContent() instanceof MailFolder) {
         MailFolder folder1 = (MailFolder)folder.getContent();

         for(int i = 0; i < folder1.getCount(); ++i) {
            MailItem item = folder1.getItem(i);
            this.collectAttachments(items, item, type);
         }
      } else if((folder instanceof AttachmentPart) && ((AttachmentPart)folder).getType() == type) {
         items.add(folder);
         return;
      }

   }

   @Override
   public final void onClick(View v) {
      try {
         // A wifi or mobile connection is required and the network must be available; otherwise a
         // service_error2 toast is shown.
         if(NetworkUtil.isWifiConnected(this.owner.getActivity()) || NetworkUtil.isMobileConnected(this.owner.getActivity())) {
            if(!NetworkUtil.isNetworkAvailable(this.owner.getActivity())) {
               ToastUtil.makeText(this.owner.getActivity(), R.string.service_error2, Toast.LENGTH_SHORT);
               ToastUtil.show();
               return;
            }

            // The download mark is keyed by the type as a string, while the server and folder ids
            // are looked up by the status as a string.
            this.attachment.resolveAccount(this.owner.getActivity()).getLocalStore().markDownloadStarted(String.valueOf(this.attachment.type));
            StatsCollector.getInstance().onEvent("attachment_in_download");
            String serverId = this.attachment.resolveAccount(this.owner.getActivity()).getLocalStore().getServerId(String.valueOf(this.attachment.status));
            String folderId = this.attachment.resolveAccount(this.owner.getActivity()).getLocalStore().getFolderId(String.valueOf(this.attachment.status));
            String fileId = this.attachment.name;
            int index = this.attachment.position;
            int type = this.attachment.type;
            Account2 account = this.attachment.resolveAccount(this.owner.getActivity());
            // Mapping of the arguments: type fills the callback's position field, name its fileId,
            // the clicked view its itemView, and position its size.
            ListenerRegistry.getInstance(M9.app).loadMessage(account, serverId, folderId, new DownloadCallback(this, type, fileId, v, index));
            return;
         }

         ToastUtil.makeText(this.owner.getActivity(), R.string.service_error2, Toast.LENGTH_SHORT);
         ToastUtil.show();
      } catch (Exception var9) {
         ;
      }

   }
}
