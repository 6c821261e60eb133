/*
 * A SyncListener, given to loadMessage by DownloadClickListener, that turns the loaded message
 * into a queued download. On a folder exception it only unregisters itself. In onMessageSkipped it
 * unregisters, finds the part of the stored type in the message, switches the clicked row to a
 * cancel action, and starts a DownloadTask2 in the waiting state whose ProgressCallback reports
 * into that row.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.PartContent;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;
import com.melteza.util.ToastUtil;

import java.util.ArrayList;

final class DownloadCallback extends SyncListener {
   final DownloadClickListener owner;
   private final String fileId;
   private final View itemView;
   /**
    * Holds the attachment type passed by DownloadClickListener; it selects the matching part.
    */
   private final int position;
   /**
    * Holds the attachment's position value, which is handed to DownloadTask2.
    */
   private final int size;

   DownloadCallback(DownloadClickListener owner1, int pos, String fid, View view, int itemSize) {
      this.owner = owner1;
      this.position = pos;
      this.fileId = fid;
      this.itemView = view;
      this.size = itemSize;
   }

   @Override
   public final void onFolderException(Account2 account, String accId, String folderId, Throwable ex) {
      ListenerRegistry registry = ListenerRegistry.getInstance(M9.app);
      // Unregistering in both callbacks means each instance handles at most one result.
      registry.removeListener(this);
   }

   @Override
   public final void onMessageSkipped(Account2 account, String accId, Message2 message) {
      ListenerRegistry registry = ListenerRegistry.getInstance(M9.app);
      registry.removeListener(this);

      try {
         ArrayList e = new ArrayList(1);
         this.owner.collectAttachments(e, message, this.position);
         // The first matching part is used. If none matches, get(0) throws and the catch prints
         // the trace without starting a download.
         AttachmentPart part = (AttachmentPart)e.get(0);
         String fileName = AttachmentNameUtils.resolveName(part.getContentType(), this.fileId);
         part.setContent((PartContent)null);
         // The clicked view is the preview row, whose tag the adapter set to the holder for rows
         // without a task.
         AttachmentViewHolder holder = (AttachmentViewHolder)this.itemView.getTag();
         ProgressCallback cb = new ProgressCallback(this.owner.owner, holder);
         holder.previewRow.setTag(cb);
         holder.previewRow.setOnClickListener(new CancelDownloadListener(this.owner.owner, this.owner.attachment));
         DownloadTask2 task = new DownloadTask2(account, message, part, this.fileId, fileName, this.size, cb, DownloadState.Waitting);
         // If the service refuses the task, a long toast is shown, and the row keeps the cancel
         // listener until it is next bound.
         if(!AttachmentService.instance.startDownload(task)) {
            ToastUtil.makeText(this.owner.owner.getActivity(), R.string.service_error2, Toast.LENGTH_LONG);
            ToastUtil.show();
            return;
         }
      } catch (Exception var8) {
         var8.printStackTrace();
         return;
      }

   }
}
