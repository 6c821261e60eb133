/*
 * Turns text typed in the compose layout's field into an attendee chip when the field loses focus,
 * and sends focus back to a field whose entry was rejected. On blur, the text is passed through
 * getProcessedMobile and trimmed. It is accepted only if it passes is139Email or
 * isChinaMobileNumber and is not part of the signed-in account's phone number. Accepted text
 * becomes an Attendees handed to addButton, and the field is cleared. Rejected text shows a toast
 * and is remembered in editText_illegal, so the next time a different EditText gains focus, focus
 * is redirected back to the rejected field.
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

public class LabelEdittextOnFocusChangeListener implements View.OnFocusChangeListener {

	public ComposeRelativeLayout myRelativeLayout;
	public Context context;
	
	/**
	 * Field whose last blur was rejected; while non-null, focus gained by any other EditText is
	 * redirected here. It is reset after one redirect or after a valid entry is added.
	 */
	public EditText editText_illegal = null; 
	
	public LabelEdittextOnFocusChangeListener(ComposeRelativeLayout myRelativeLayout, Context context){
		this.myRelativeLayout = myRelativeLayout;
		this.context = context;
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Computed on every focus change but used only on blur; it reads the layout's editText,
		// which is not necessarily v.
		String account = StringUtil.getProcessedMobile(myRelativeLayout.editText.getText().toString().trim());
		if (hasFocus) {
			// Only a different field gaining focus triggers the redirect; refocusing the rejected
			// field itself passes through untouched.
			if(editText_illegal != null && (EditText)v != editText_illegal ){
				
				editText_illegal.requestFocus();
				// Cleared so each rejection causes a single redirect.
				editText_illegal = null;
				
                ((EditText)v).clearFocus();// 将此控件清除焦点
                ((EditText)v).setFocusableInTouchMode(false); 
				
			}
        } else {
    		// Empty or null input is left alone, with no toast and no chip.
    		if(account == null || "".equals(account)){
    			
    		}else{
    			
    			if(StringUtil.is139Email(account.trim()) || StringUtil.isChinaMobileNumber(account.trim())){
    				
    				
    				String orgMobile = CalendarSDK.getInstance(context).getCalAccount().getPhoneNumber();
    				
    				// contains is a substring test, so the user's own number, or any fragment of
    				// it, is treated as self and rejected.
    				if(StringUtil.isNullOrEmpty(orgMobile) || !(orgMobile.contains(account.trim()))){
    					
    					Attendees attendee = new Attendees();
    					
    					String inviteruin = account.trim();
    					
    					attendee.setInviterUin(inviteruin);
    					
    					// For an email, the prefix is normalised and becomes RecMobile only if it
    					// passes isChinaMobileNumber; otherwise only RecEmail is set.
    					if(StringUtil.is139Email(inviteruin)){
    						
    						attendee.setRecEmail(inviteruin);
    						String mobileNumber = StringUtil.getProcessedMobile(StringUtil.getEmailPrefix(inviteruin));
    						
    						if(StringUtil.isChinaMobileNumber(mobileNumber)){
    							attendee.setRecMobile(mobileNumber);
    						}
    						
    					}else if(StringUtil.isChinaMobileNumber(inviteruin)){
    						
    						// For a mobile number the email is derived with toMailAddress, so both
    						// recipient fields are filled.
    						attendee.setRecEmail(AttendeeUtils.toMailAddress(inviteruin));
    						attendee.setRecMobile(inviteruin);
    						
    					}
    					
    					if(editText_illegal != null){
    						editText_illegal = null;
    					}
    	
    					// The field is cleared before the chip is added.
    					myRelativeLayout.editText.setText("");
    					myRelativeLayout.addButton(attendee, false);
    					
    				}else{
    					
    					((EditText)v).setSelectAllOnFocus(false);
    					// Remembered so the focus branch above pulls the user back to fix this
    					// entry.
    					editText_illegal = (EditText)v;
    					
    					ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_attendees_self"));
    				}
 
    			}else{
    				
    				((EditText)v).setSelectAllOnFocus(false);
    				editText_illegal = (EditText)v;
    				
    				ToastUtils.showToast(context, PackageUtil.getIdentifierString(context, "cx_tips_label_attendees_edit"));
    			}

    		}
        }
	}
}
