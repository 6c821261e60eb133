/*
 * Text view for one recipient chip. setText keeps the raw entry, splits it into display name and
 * email through NetworkUtil, shows the name, and picks a normal or error background by whether the
 * email validates. setSelected swaps in the plain drawable matching the selected or unselected
 * state.
 */
package com.melteza.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;

public class ContactView extends TextView {

	String email;
    String displayName;
    private String rawText;
    /**
     * Own selection flag; isSelected returns this instead of View's state.
     */
    private boolean selected;
	private Context context;

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ContactView(Context context) {
		super(context);
		this.context = context;
	}

	private Drawable loadDrawable(int id) {
		return context.getResources().getDrawable(id);
	}
	
	public final void updateBackground(String email) {
		if (NetworkUtil.isValidEmail(email.trim())) {
			// Valid addresses get the send-button drawables and invalid ones the error drawables,
			// each passed as three drawables to ThemeHelper.newSelector.
			setBackgroundDrawable(ThemeHelper.newSelector(new Drawable[]{loadDrawable(R.drawable.contact_send_btn_background), loadDrawable(R.drawable.contact_send_btn_background_select), loadDrawable(R.drawable.contact_send_btn_background_select)}));
		} else {
			setBackgroundDrawable(ThemeHelper.newSelector(new Drawable[]{loadDrawable(R.drawable.contact_btn_error), loadDrawable(R.drawable.contact_btn_error_select), loadDrawable(R.drawable.contact_btn_error_select)}));
		}
	}

    public String getEditText(){
        return rawText;
    }
    
    public String getEmail() {
		return email;
	}
    
    public String getName() {
		return displayName;
	}

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Focusable even in touch mode, so ContactAddView can move focus onto a chip with the
        // delete key and remove it on the next press.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void setSelected(boolean b) {
        this.selected = b;
        if (this.selected){
            // email is read without a null check, so setText must have run before setSelected.
            if (NetworkUtil.isValidEmail(email.trim())) {
                setBackgroundDrawable(loadDrawable(R.drawable.contact_send_btn_background_select));
            } else {
                setBackgroundDrawable(loadDrawable(R.drawable.contact_btn_error_select));
            }
        } else {
            if (NetworkUtil.isValidEmail(email.trim())) {
                setBackgroundDrawable(loadDrawable(R.drawable.contact_send_btn_background));
            } else {
                setBackgroundDrawable(loadDrawable(R.drawable.contact_btn_error));
            }
        }
    }

    public void setText(String text) {
    	rawText = text;
        displayName = NetworkUtil.getDisplayName(text);
        email = NetworkUtil.getEmailAddress(text);
        updateBackground(email);
        super.setText(displayName);
    }

}
