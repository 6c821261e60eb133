/*
 * Turns the attendee text into a button when Enter is pressed, with the same checks as the focus
 * and text listeners. A valid email or China mobile number that the account filter does not
 * contain becomes an Attendees entry and the box is cleared; otherwise a toast is shown. Every
 * path returns false, so the key event is never consumed and goes on to the view's default
 * handling.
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

public class EdittextOnkeyListener implements android.view.View.OnKeyListener {
	public ComposeRelativeLayout myRelativeLayout;
	public Context context;
	public int mEnterClickCount = 0;

	public EdittextOnkeyListener(ComposeRelativeLayout myRelativeLayout, Context context) {
		this.myRelativeLayout = myRelativeLayout;
		this.context = context;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		String currentIM = StringUtil.getProcessedMobile(
				myRelativeLayout.editText.getEditableText().toString());
		// Only the press half of Enter is acted on, so each stroke is handled once and the release
		// is ignored.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((currentIM != null) && (!"".equals(currentIM))) {
				if (StringUtil.isEmail(currentIM.trim())
						|| StringUtil.isChinaMobileNumber(currentIM.trim())) {
					String orgin = CalendarSDK.getInstance(context).getCalAccount().getFilter();
					if(!StringUtil.isNullOrEmpty(orgin)&&orgin.contains(currentIM.trim())){
							ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_attendees_self"));	
					}else{
						Attendees person = new Attendees();
						currentIM = currentIM.trim();
						person.setInviterUin(currentIM);
						if (StringUtil.isEmail(currentIM)) {
							person.setRecEmail(currentIM);
							String prePhone = StringUtil.getProcessedMobile(StringUtil
									.getEmailPrefix(currentIM));
							if (StringUtil.isChinaMobileNumber(prePhone)) {
								person.setRecMobile(prePhone);
							}
						} else if (StringUtil.isChinaMobileNumber(currentIM)) {
							person.setRecEmail(AttendeeUtils.toMailAddress(currentIM));
							person.setRecMobile(currentIM);
						}
						myRelativeLayout.editText.setText("");
						myRelativeLayout.addButton(person, false);
					}
				} else {
					ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_attendees_edit"));		
				}
			} else {
				return false;
			}
		}
		return false;
	}
};
