/*
 * Handles clicks on the cancel action shown for a waiting or downloading attachment. It looks up
 * the task by account name and attachment type, cancels it only if it is still waiting or
 * downloading, then has the fragment refresh its adapter so the row rebinds.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;

final class CancelDownloadListener implements View.OnClickListener {
   final AttachmentListFragment owner;
   private AttachmentInfo2 attachment;

   public CancelDownloadListener(AttachmentListFragment owner, AttachmentInfo2 attach) {
      this.owner = owner;
      this.attachment = attach;
   }

   @Override
   public final void onClick(View v) {
      AttachmentService service = AttachmentService.instance;
      String accountName = this.attachment.accountName;
      int type = this.attachment.type;
      DownloadTask2 task = service.getTask(accountName, type);
      // The state is checked again at click time, since the task may have moved on after the row
      // was bound. With no task, or a task in another state, the click does nothing.
      if(task != null && (task.getState() == DownloadState.Downloading || task.getState() == DownloadState.Waitting)) {
         service = AttachmentService.instance;
         accountName = this.attachment.accountName;
         // The cancel uses the type recorded on the task's attachment part, not the list item's
         // type.
         type = task.getAttachment().getType();
         service.cancelTask(accountName, type);
         this.owner.refreshAdapter();
      }
   }
}
