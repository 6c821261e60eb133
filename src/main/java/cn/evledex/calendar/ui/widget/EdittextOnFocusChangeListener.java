/*
 * Checks the attendee text in the layout's edit box when a field loses focus. A valid email or
 * China mobile number becomes an Attendees entry, added as a button through addButton. Text that
 * the account filter contains, or that is neither form, shows a toast and is remembered in
 * editText_illegal. While that reference is set, any other field that gains focus sends focus back
 * to the remembered field and is made unfocusable by touch.
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.AttendeeUtils;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

public class EdittextOnFocusChangeListener implements View.OnFocusChangeListener {// 监听编辑框的焦点
	/**
	 * Non-null while a field holds rejected text; cleared when focus is returned to it or when a
	 * valid entry is added.
	 */
	public EditText editText_illegal = null;
	public ComposeRelativeLayout myRelativeLayout;
	public Context context;
	
	public EdittextOnFocusChangeListener(ComposeRelativeLayout myRelativeLayout, Context context) {
		this.myRelativeLayout   = myRelativeLayout;
		this.context = context;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The text is read from the layout's own edit box, not from the view passed in.
		String editTextString = myRelativeLayout.editText.getText()
				.toString();
		String currentIM = StringUtil.getProcessedMobile(editTextString.trim());
		// 获得焦点
		if (hasFocus) {// 先判断新焦点
			// 如果有存在错误的IM号，则让焦点马上返回此EditText
			if (editText_illegal != null) {
				// 如果两个焦点相同则不需要返回
				if (( (EditText) v) != editText_illegal) {
					editText_illegal.requestFocus();
					editText_illegal = null;
					((EditText) v).clearFocus();
					((EditText) v).setFocusableInTouchMode(false);
				}
			}
		}
		// 失去焦点，需要添加按钮
		else  {
			if ((currentIM == null) || ("".equals(currentIM))) {
				return;
			}
			if (StringUtil.isEmail(currentIM.trim())
					|| StringUtil.isChinaMobileNumber(currentIM.trim())) {	
				// The entry is refused when the account's filter string contains it.
				String orgin = CalendarSDK.getInstance(context).getCalAccount().getFilter();
				if(!StringUtil.isNullOrEmpty(orgin)&&orgin.contains(currentIM.trim())){
					((EditText) v).setSelectAllOnFocus(false);
					editText_illegal = (EditText) v;
					ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_attendees_self"));	
				}else{
					// For an email, the part before the at sign is also tried as a mobile number;
					// for a mobile number, the email comes from AttendeeUtils.toMailAddress.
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
					if (editText_illegal != null) {
						editText_illegal = null;
					}
					//绘制按钮
					myRelativeLayout.editText.setText("");				   
					myRelativeLayout.addButton(person,false);
				}

			} else {
				((EditText) v).setSelectAllOnFocus(false);
				editText_illegal = (EditText) v;
				ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_attendees_edit"));		
			}
		}
	}

};
