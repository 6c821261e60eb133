/*
 * Toggles the clicked SMS control, stores the choice in its attendee's recMySms as 1 or 0, and
 * refreshes the charge tip.
 */
package cn.evledex.calendar.ui.widget;

import android.view.View;

import cn.evledex.calendar.database.model.Attendees;

class SmsClickListener implements View.OnClickListener {  
    final ComposeRelativeLayout composeLayout;
    
    SmsClickListener(ComposeRelativeLayout composeLayout) {  
        this.composeLayout = composeLayout;
    }  
    @Override  
    public void onClick(View view) {  
        view.setSelected(!view.isSelected());
        Attendees attendees = (Attendees) view.getTag();
        if (view.isSelected()) {
        	attendees.setRecMySms(1);
        } else {
        	attendees.setRecMySms(0);
        }
        // Must follow the update above so the tip reflects this click.
        composeLayout.notifySmsChargeListener();
    }   
}
