/*
 * Handles Enter in the compose field with the same attendee rules as the focus and text listeners.
 * Empty text is ignored, and text failing both is139Email and isChinaMobileNumber shows the edit
 * tip. A number contained in the account's phone number shows the self tip. Any other text becomes
 * an Attendees passed to addButton after the field is cleared. Every path returns false, so the
 * key event is never consumed.
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.AttendeeUtils;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

public class LabelEdittextOnkeyListener implements View.OnKeyListener {

	public ComposeRelativeLayout myRelativeLayout;
	public Context context;
	public int mEnterClickCount = 0;

	public LabelEdittextOnkeyListener(ComposeRelativeLayout myRelativeLayout,
			Context context) {
		this.myRelativeLayout = myRelativeLayout;
		this.context = context;
	}

	
	//键盘事件处理
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Read on every key event, including key-up and non-Enter keys, though it is used only for
		// Enter key-down.
		String account = StringUtil.getProcessedMobile(myRelativeLayout.editText
				.getEditableText().toString());
		// Restricting to ACTION_DOWN handles one press once rather than on both down and up.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if (account == null || "".equals(account)) {

			} else if (!StringUtil.is139Email(account.trim()) && !StringUtil.isChinaMobileNumber(account.trim())) {
				ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_label_attendees_edit"));

			} else {

				String orgMobile = CalendarSDK.getInstance(context).getCalAccount()
						.getPhoneNumber();
				// Substring test: any fragment of the user's own number is rejected as self.
				if (StringUtil.isNullOrEmpty(orgMobile)
						|| !(orgMobile.contains(account.trim()))) {

					Attendees attendee = new Attendees();

					String inviteruin = account.trim();

					attendee.setInviterUin(inviteruin);

					if (StringUtil.is139Email(inviteruin)) {

						attendee.setRecEmail(inviteruin);
						String mobileNumber = StringUtil.getProcessedMobile(StringUtil.getEmailPrefix(inviteruin));

						if (StringUtil.isChinaMobileNumber(mobileNumber)) {
							attendee.setRecMobile(mobileNumber);
						}

					} else if (StringUtil.isChinaMobileNumber(inviteruin)) {

						attendee.setRecEmail(AttendeeUtils.toMailAddress(inviteruin));
						attendee.setRecMobile(inviteruin);

					}

					// The field is cleared before the chip is added, the same order as the focus
					// listener.
					myRelativeLayout.editText.setText("");
					myRelativeLayout.addButton(attendee, false);

				} else {
					ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_attendees_self"));
					return false;
				}
			}
		}

		// Not consuming the key lets the view's own Enter handling still run.
		return false;
	}

}
