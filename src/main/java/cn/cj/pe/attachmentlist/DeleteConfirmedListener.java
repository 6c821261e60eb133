/*
 * Confirms a message deletion: it deletes the fragment's message through that fragment's
 * controller, shows a short toast, and then leaves the screen.
 */
package cn.cj.pe.attachmentlist;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

import java.util.Collections;

/**
 * The confirm button of the message screen's delete confirmation: deletes the fragment's message
 * and goes back.
 */
final class DeleteConfirmedListener implements DialogInterface.OnClickListener {

	final MessageViewFragment fragment;

	DeleteConfirmedListener(MessageViewFragment messageViewFragment) {
		fragment = messageViewFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.messageController.deleteMessages(Collections.singletonList(fragment.message));
		ToastUtil.makeText(fragment.context,
				fragment.getString(R.string.messageView_toast_delEmail),
				Toast.LENGTH_SHORT);
		ToastUtil.show();
		// Going back closes the view of a message that has just been deleted.
		fragment.getActivity().onBackPressed();
	}
}
