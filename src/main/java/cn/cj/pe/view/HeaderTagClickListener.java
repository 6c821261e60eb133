/*
 * Click handler for a MessageHeader's tagged buttons. It builds a ContactActionPopup from the
 * button text and the tag, stores it on the header and shows it below the button.
 */
package cn.cj.pe.view;

import android.view.View;
import android.widget.Button;

import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactActionPopup;

final class HeaderTagClickListener implements android.view.View.OnClickListener {

	@Override
	public final void onClick(View view) {
		// Untagged views do nothing, and a tagged view is cast to Button for its text.
		if (view.getTag() != null) {
			header.popupWindow = new ContactActionPopup(
					header.context,
					View.inflate(header.context, R.layout.hjl_message_detail_popu_window, null),
					((Button) view).getText().toString(), view.getTag().toString());
			header.popupWindow.showAsDropDown(view);
		}
	}

	HeaderTagClickListener(MessageHeader messageheader) {
		header = messageheader;
	}

	final MessageHeader header;
}
