/*
 * Handles clicks on the delete row. It shows a three-button confirmation dialog with cancel on the
 * left and confirm on the right, and hands the buttons to a DeleteConfirmListener, which reads
 * this listener's owner and attachment.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import com.melteza.managers.dialog.ThreeButtonDialog;

final class DeleteClickListener implements View.OnClickListener {
   final AttachmentListFragment owner;
   AttachmentInfo2 attachment;

   public DeleteClickListener(AttachmentListFragment owner, AttachmentInfo2 attach) {
      this.owner = owner;
      this.attachment = attach;
   }

   @Override
   public final void onClick(View v) {
      // Any exception while building or showing the dialog is caught, and the click then has no
      // effect.
      try {
         ThreeButtonDialog dialog = new ThreeButtonDialog(this.owner.getActivity());
         dialog.setTitle(R.string.hyf_dialog_attachment_list_delete_title);
         dialog.showDeleteMessage();
         dialog.setLeftText(this.owner.getString(R.string.hyf_dialog_attachment_list_delete_cancel));
         dialog.setRightText(this.owner.getString(R.string.hyf_dialog_attachment_list_delete_true));
         dialog.setListener(new DeleteConfirmListener(this));
         dialog.show();
      } catch (Exception var3) {
         ;
      }

   }
}
