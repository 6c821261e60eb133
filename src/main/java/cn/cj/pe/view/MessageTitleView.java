/*
 * Shows one mail's header row: subject, flag icon, task icon and a wrapped row of colored label
 * chips. The constructor inflates the row layout into this view and onFinishInflate looks up its
 * children, so bind and setOnFlagListener work only after inflation. bind reads the message flag,
 * asks the alarm scheduler for the task state keyed by account uuid and message uid, and resolves
 * each label id through the label store for name and color.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.recipient.helper.StringUtils;

import com.melteza.alarm.AlarmScheduler;
import com.melteza.alarm.TaskStatus;
import com.melteza.folder.XrmLabelStore;
import com.melteza.folder.model.XrmLabel;
import com.melteza.util.NetworkUtil;
import com.melteza.view.RoundRectDrawable;
import com.melteza.view.WrapLayout;

public class MessageTitleView extends LinearLayout {
	private Context context;
	private ImageView flagView;
	private ImageView taskView;
	private WrapLayout flagLayout;
	private ImageView readView;
	public MessageTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// The inflated layout becomes this view's child; the ids looked up in onFinishInflate live
		// inside it.
		addView(View.inflate(this.context, R.layout.message_view_title, null));
	}
	TextView titleView;
	/**
	 * Every view field is still null until onFinishInflate has run.
	 */
	public final void bind(Message2 message,Account2 account) {
		String subject = message.getSubject();
		titleView.setMaxLines(2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(params);

        // A null or empty subject falls back to the localized no-subject text.
        if (StringUtils.isNullOrEmpty(subject)) {
        	titleView.setText(context.getText(R.string.general_no_subject));
        }
        else {
        	titleView.setText(subject);
		
        }
        
        if(message.isSet(MessageFlag.FLAGGED)){
        	flagView.setImageResource(R.drawable.check_flag_normal);
        }else{
        	flagView.setImageResource(R.drawable.check_flag_false);
        }
        TaskStatus status=AlarmScheduler.getInstance(context).queryStatus(account.getUuid(), message.getUid());
        // TASK and ALARM share the alarm icon; NONE and any other state show the off icon.
        switch(status){
			case TASK:
			case ALARM:
				taskView.setImageResource(R.drawable.message_alarm);
				break;
			case COMPLETE:
				taskView.setImageResource(R.drawable.message_complete);
				break;
			case NONE:
				taskView.setImageResource(R.drawable.message_off);
				break;
			default:
				taskView.setImageResource(R.drawable.message_off);
        }
        
        
      //显示标签
        flagLayout.removeAllViews();
        // Chips from an earlier bind were removed just above, so rebinding doesn't stack labels.
        // Example: "3,,7" splits into "3", "" and "7"; the empty piece is skipped, giving two
        // chips.
        if(!TextUtils.isEmpty(message.getLabelIds())){
        	String labelId=message.getLabelIds();
        	
    		String[] labelIds=labelId.split(",");
    		for(int i=0;i<labelIds.length;i++){
    			if(!TextUtils.isEmpty(labelIds[i])){
    				
    				TextView view=new TextView(context);
    				XrmLabel label=XrmLabelStore.getInstance(context).findLabel(account, labelIds[i]);
    				LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    				params1.rightMargin=NetworkUtil.dipToPx(context,2.0F);
    				view.setLayoutParams(params1);
    				// Each id must parse as an integer once trimmed, or parseInt throws; the
    				// returned color must be in a form Color.parseColor accepts, such as
    				// "#RRGGBB".
    				String labelColor=XrmLabelStore.getInstance(context).getLabelColor(account, Integer.parseInt(labelIds[i].trim()));
    				view.setBackgroundDrawable(new RoundRectDrawable(Color.parseColor(labelColor)));
    				view.setTextSize(12);
    				// Padding is in raw pixels, while the right margin above is 2dp converted to
    				// pixels.
    				view.setPadding(4, 4, 4, 4);
    				view.setTextColor(Color.parseColor("#FFFFFF"));
    				view.setText(label.getName());
    				flagLayout.addView(view);
    			}
    			
    		}
        	
        	
        	
        }
		

	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleView=(TextView)findViewById(R.id.title);
		flagLayout = (WrapLayout) findViewById(R.id.xrm_flag_layout);
		titleView.setOnClickListener(new TitleExpandListener(this));
		flagView = (ImageView) findViewById(R.id.flag);
		readView = (ImageView) findViewById(R.id.read);
		taskView = (ImageView) findViewById(R.id.task);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * One listener serves all three icons, so it must tell them apart by the clicked view; before
	 * inflation finishes flagView is null and nothing is attached.
	 */
	public void setOnFlagListener(OnClickListener l) {
		if(flagView==null) return;
		flagView.setOnClickListener(l);
		readView.setOnClickListener(l);
		taskView.setOnClickListener(l);
	}

}
