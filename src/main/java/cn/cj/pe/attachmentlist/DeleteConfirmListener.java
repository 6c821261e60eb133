/*
 * Acts on the delete confirmation dialog, where only the right button does anything. It removes
 * the local file at the resolved path, writes the attachment's new position and a null mailId to
 * the local store, shows a toast, and then reloads or refreshes the fragment.
 */
package cn.cj.pe.attachmentlist;

import android.widget.Toast;

import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.ToastUtil;

import java.io.File;

final class DeleteConfirmListener implements TriButtonListener {
   final DeleteClickListener deleteClick;

   DeleteConfirmListener(DeleteClickListener delClick) {
      this.deleteClick = delClick;
   }

   @Override
   public final void onLeftClick() {
   }

   @Override
   public final void onMidClick() {
   }

   @Override
   public final void onRightClick() {
      // Declared outside the try so the query-mode check after the store update can reach the
      // fragment.
      AttachmentListFragment fragment = null;

      try {
         fragment = this.deleteClick.owner;
         String path = AttachmentListFragment.resolveLocalPath(this.deleteClick.attachment.accountName, String.valueOf(this.deleteClick.attachment.type));
         File deleteFile = new File(path);
         if(deleteFile.exists()) {
            deleteFile.delete();
         }

         // The position is divided by 0.73077 and mailId cleared, then both are written with the
         // type to the local store. For example, 730 becomes 998, and AttachmentListAdapter
         // multiplies it back for items without a local copy.
         this.deleteClick.attachment.position = (int)((float)this.deleteClick.attachment.position / 0.73077F);
         this.deleteClick.attachment.mailId = null;
         this.deleteClick.attachment.resolveAccount(this.deleteClick.owner.getActivity()).getLocalStore().updateAttachment(this.deleteClick.attachment.type, this.deleteClick.attachment.mailId, this.deleteClick.attachment.position);
         ToastUtil.makeText(this.deleteClick.owner.getActivity(), "该文件已删除", Toast.LENGTH_SHORT);
         ToastUtil.show();
         // In query mode 1 the list is reloaded. The finally block still runs collapseAndRefresh
         // after this return.
         if(fragment.queryMode == 1) {
            fragment.loadAttachments(fragment.queryMode, true);
            return;
         }
      } catch (Exception var7) {
         ToastUtil.makeText(this.deleteClick.owner.getActivity(), "删除失败", Toast.LENGTH_SHORT);
         ToastUtil.show();
      } finally {
         AttachmentListFragment.collapseAndRefresh(this.deleteClick.owner);
      }

   }
}
