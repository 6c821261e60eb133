/*
 * Toggles the clicked email control and stores the choice in its attendee's recMyEmail as 1 or 0.
 */
package cn.evledex.calendar.ui.widget;

import android.view.View;

import cn.evledex.calendar.database.model.Attendees;

class EmailClickListener implements View.OnClickListener {  
    final ComposeRelativeLayout composeLayout;
    
    EmailClickListener(ComposeRelativeLayout composeLayout) {  
        this.composeLayout = composeLayout;
    }  
    @Override  
    public void onClick(View view) {  
        view.setSelected(!view.isSelected());
        Attendees attendees = (Attendees) view.getTag();
        // Unlike SmsClickListener, this does not refresh the SMS charge tip.
        if (view.isSelected()) {
        	attendees.setRecMyEmail(1);
        } else {
        	attendees.setRecMyEmail(0);
        }
    }   
}
