/*
 * Watches typing in the compose field and, when the text ends with a newline or space, validates
 * the entry as an attendee. It uses the same rules as the focus listener: is139Email or
 * isChinaMobileNumber, and not part of the account's own phone number. A valid entry becomes a
 * chip and the field is cleared. A rejected entry shows a toast and cannot be edited inside
 * onTextChanged, so the change offset is saved in st and illegal is set. afterTextChanged, which
 * TextWatcher calls after onTextChanged, then deletes the rejected text and resets the flag.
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

public class LabelEdittextOnTextChangedListener implements TextWatcher {

	public ComposeRelativeLayout layout;
	/**
	 * Offset where the rejected change began; afterTextChanged deletes from here to the end.
	 */
	public int st;
	public boolean illegal = false;
	
	public LabelEdittextOnTextChangedListener(ComposeRelativeLayout layout){
		this.layout = layout;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String account = StringUtil.getProcessedMobile(String.valueOf(s.toString()));
		
		// The separator check uses the untrimmed text, while validation below uses the trimmed
		// form, so the trailing space or newline is what triggers an attempt.
		if(account.endsWith("\n") || account.endsWith(" ")) {	
			
			if(StringUtil.is139Email(account.trim()) || StringUtil.isChinaMobileNumber(account.trim())){
				
				String orgMobile = CalendarSDK.getInstance(layout.getContext()).getCalAccount().getPhoneNumber();
				
				// contains is a substring match, so any fragment of the user's own number counts
				// as self.
				if(StringUtil.isNullOrEmpty(orgMobile) || !(orgMobile.contains(account.trim()))){
					
					Attendees attendee = new Attendees();
					
					String inviteruin = account.trim();
					attendee.setInviterUin(inviteruin);
					
					if(StringUtil.is139Email(inviteruin)){
						
						attendee.setRecEmail(inviteruin);
						String mobileNumber = StringUtil.getProcessedMobile(StringUtil.getEmailPrefix(inviteruin));
						
						if(StringUtil.isChinaMobileNumber(mobileNumber)){
							attendee.setRecMobile(mobileNumber);
						}
						
					}else if(StringUtil.isChinaMobileNumber(inviteruin)){
						
						attendee.setRecEmail(AttendeeUtils.toMailAddress(inviteruin));
						attendee.setRecMobile(inviteruin);
						
					}

					// Unlike the focus and key listeners, the chip is added before the field is
					// cleared.
					layout.addButton(attendee, false);
					layout.editText.setText("");
					
				}else{
					// Both rejection branches set the same state; the early return here ends the
					// method exactly as falling through would.
					st = start;
					illegal = true;
					
					ToastUtils.showToast(layout.getContext(), PackageUtil.getIdentifierString(layout.getContext(), "cx_tips_attendees_self"));
					return;
				}

				
			}else{
				
				st = start;
				illegal = true;
				
				ToastUtils.showToast(layout.getContext(), PackageUtil.getIdentifierString(layout.getContext(), "cx_tips_label_attendees_edit"));
			}
			
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		if(illegal){
			// Example: with "abc" in the field, typing a space gives start 3 and text "abc " of
			// length 4, so delete(3, 4) removes only the space. A paste in the middle removes
			// everything from its start to the end.
			s.delete(st, s.toString().length());
			illegal = false;
		}

	}

}
