/*
 * Watches typing in the attendee box and treats the trimmed text as a finished entry once it ends
 * with a newline or a space. A valid email or China mobile number that the account filter does not
 * contain becomes an Attendees button and the box is cleared. Otherwise a toast is shown and the
 * change is marked for removal. onTextChanged records the start offset and sets illegal, and
 * afterTextChanged, which the platform calls next, deletes from that offset to the end.
 */
package cn.evledex.calendar.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.AttendeeUtils;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

public class EdittextOnTextChangedListener implements TextWatcher {//监听用户的输入
	public boolean illegal = false;// 如果出现整合异常，变为true
	public ComposeRelativeLayout layout;
	/**
	 * Start offset of the rejected change; typing a space after "abc" gives 3, so afterTextChanged
	 * deletes from 3 and leaves "abc".
	 */
	public int st;
	
	public EdittextOnTextChangedListener(ComposeRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String currentIM = s.toString();
		currentIM = StringUtil.getProcessedMobile(currentIM);
		if (currentIM.endsWith("\n") || currentIM.endsWith(" ")) {
			if (StringUtil.isEmail(currentIM.trim())
					|| StringUtil.isChinaMobileNumber(currentIM.trim())) {
				
				String orgin = CalendarSDK.getInstance(layout.getContext()).getCalAccount().getFilter();
				if(!StringUtil.isNullOrEmpty(orgin)&&orgin.contains(currentIM.trim())){
					st = start;
					illegal = true;
					ToastUtils.showToast(layout.getContext(), PackageUtil.getIdentifierString(layout.getContext(), "cx_tips_attendees_self"));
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
					} else if (StringUtil.isChinaMobileNumber(currentIM)) {// 邮箱地址与电话号码
						// A mobile number gets a derived email address as well; an email gets its
						// prefix as the mobile number when that prefix is valid.
						person.setRecEmail(AttendeeUtils.toMailAddress(currentIM));
						person.setRecMobile(currentIM);
					}
					layout.addButton(person, false);
					layout.editText.setText("");
				}

			} else {
				st = start;
				illegal = true;
				ToastUtils.showToast(layout.getContext(), PackageUtil.getIdentifierString(layout.getContext(), "cx_tips_attendees_edit"));
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The deletion is done here, on the Editable, rather than in onTextChanged, where the text
		// is only read.
		if (illegal) {
			s.delete(st, (s.toString()).length());
			illegal = false;
		}
	}

};
