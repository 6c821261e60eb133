/*
 * Stacks invited attendees as rows under an input field, with a list whose order matches the rows.
 * addButton records an attendee, adds its row on the UI thread and repositions the children
 * through layout. Each row's email, SMS and delete controls carry the attendee as their tag for
 * the shared listeners. layout then tells the listener whether any attendee has SMS chosen.
 */
package cn.evledex.calendar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;

public class ComposeRelativeLayout extends RelativeLayout {
	private static final String TAG = "ComposeRelativeLayout";
	private static final int  VIEW_MARGIN = 2;
	public EditText editText;
	public ImageView imageView;
	/**
	 * The attendee at list index i has its row at child i+1, because addButton inserts each row at
	 * the new list size.
	 */
	LinkedList<Attendees> linkedList = new LinkedList<Attendees>();
	public Handler handler = new Handler();
	/**
	 * Read only when a row is built, so changing it leaves existing rows as they are.
	 */
	private boolean enable = true;
	private SmsChargeListener mSmsChargeListener;
	private Context context;

	/**
	 * 邀请人员中短信费用提示，数据变化监听器
	 * 
	 */
	public interface SmsChargeListener {

		/**
		 * 通知界面提示短信费用
		 * @param isShow true显示提示，false隐藏提示
		 */
		void showSmsChargeTip(boolean isShow);
	}

	public ComposeRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public ComposeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	OnClickListener delListener = new DeleteClickListener(this);

	OnClickListener emailListener = new EmailClickListener(this);

	OnClickListener smsListener = new SmsClickListener(this);
	
	/**
	 * Builds one row for an attendee, showing the email if present and otherwise the inviter uin.
	 */
	private LinearLayout getInviteLayout(Attendees attendees) {
		final LinearLayout ll = (LinearLayout) View.inflate(context, PackageUtil.getIdentifierLayout(context, "cx_invite_item"), null);
		final TextView uid = (TextView) ll.findViewById(PackageUtil.getIdentifierId(context, "cx_uid"));
		final TextView email = (TextView) ll.findViewById(PackageUtil.getIdentifierId(context, "cx_email"));
		final TextView sms = (TextView) ll.findViewById(PackageUtil.getIdentifierId(context, "cx_sms"));
		final ImageView del = (ImageView) ll.findViewById(PackageUtil.getIdentifierId(context, "cx_del"));
		// 避免跑马灯效果失效的方法
		uid.setSelected(true);
		if(!StringUtil.isNullOrEmpty(attendees.getRecEmail())) {
			uid.setText(attendees.getRecEmail());
		}else{
			uid.setText(attendees.getInviterUin());
		}
		email.setOnClickListener(emailListener);
		email.setTag(attendees);
		sms.setOnClickListener(smsListener);
		sms.setTag(attendees);
		del.setOnClickListener(delListener);
		del.setTag(attendees);

		// 恢复信息状态
		if(attendees.getRecMyEmail()==1){
			email.setSelected(true);
		}else{
			email.setSelected(false);
		}

		if(attendees.getRecMySms()==1){
			sms.setSelected(true);
		}else{
			sms.setSelected(false);
		}
		// When enabled, email and SMS are offered only for a valid email or a China mobile number;
		// when disabled, all three controls are off.
		if(enable) {
			if(!StringUtil.isEmail(attendees.getRecEmail())){
				email.setEnabled(false);
			}
			if(!StringUtil.isChinaMobileNumber(attendees.getRecMobile())){
				sms.setEnabled(false);
			}
		}else{
			email.setEnabled(false);
			sms.setEnabled(false);
			del.setEnabled(false);
		}

		return ll;
	}

	/**
	 * 通知短信监听器是否显示短信费用提示
	 */
	final void notifySmsChargeListener() {
		// Shows the tip if at least one attendee has SMS set to 1; with no listener set, nothing
		// is reported.
		boolean isShow = false;
		Iterator<Attendees> iterator = linkedList.iterator();
		while (iterator.hasNext()) {
			Attendees attendees = iterator.next();
			if(attendees.getRecMySms() == 1){
				isShow = true;
				break;
			}
		}
		if(isShow) {
			if(mSmsChargeListener != null) {
				mSmsChargeListener.showSmsChargeTip(true);
			}
		} else {
			if(mSmsChargeListener != null) {
				mSmsChargeListener.showSmsChargeTip(false);
			}
		}
	}
	
	
	public void method() {
	}

	public void addButton(Attendees attendees, boolean flag) {
		// 已存在相同邀请人时不重复添加
		if(!StringUtil.isNullOrEmpty(attendees.getInviterUin())){
			// Attendees with a null or empty uin are ignored, and one is skipped when an existing
			// uin contains its uin, so "12" is dropped once "123" was added.
			Iterator<Attendees> iterator = linkedList.iterator();
			while (iterator.hasNext()) {
				Attendees att = iterator.next();
				if (!att.getInviterUin().contains(attendees.getInviterUin())) {// 其他则新增
					continue;
				} else {
					return;
				}
			}
			linkedList.add(attendees);
			// The size after adding is the child position for the new row, so the first attendee
			// goes to position 1, after the child at 0.
			final int index = linkedList.size();
			final LinearLayout ll = getInviteLayout(attendees);
			// 必须在UI主线程中操作，这是关键
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams mBlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					addView(ll, index, mBlayoutParams);
				}
			});

			// With flag set, layout runs 100ms later through the handler, after the posted addView
			// has had time to run; otherwise it runs at once.
			if (flag) {
				handler.postDelayed(new BackGroundRun(this, this), 100);
				/* 用Handler.postDelayed在100ms后执行layout，否则有几率不能addView进去 */
			} else {
				layout();
			}
		}
	}

	public ImageView getImg() {
		return imageView;
	}

	public LinkedList<Attendees> getLinkedList() {
		return linkedList;
	}

	public void layout() {
		int childCount = getChildCount();
		// With only one child, only an EditText is moved, and it gets margins of 2 on the left and
		// top.
		if (childCount == 1) {
			// 当只有EditText的时候我们就单独处理吧
			@SuppressWarnings("all")
			View view = getChildAt(0);
			if (view instanceof EditText) {
				int w = view.getWidth();
				int h = view.getHeight();
				editText = (EditText) view;
				LayoutParams params = (LayoutParams) editText.getLayoutParams();
				int left = VIEW_MARGIN + w + ((0) * w);
				int top = VIEW_MARGIN + ((0) * h) + h;
				int right = params.rightMargin;
				int bottom = params.bottomMargin;
				params.setMargins(left - w, top - h, right, bottom);
				editText.setLayoutParams(params); // 一定要赋回去才叫操作好了布局
			}

		} else {// 多个数据，2个及以上。
			int i = 0;
			for (int j = 0; j < childCount; j++) {
				View view = getChildAt(j);
				// measure(0, 0) is an unspecified spec, which gives each child its natural size
				// before its height is used.
				view.measure(0, 0);// 一定要先设定尺寸才能取后面才有效,此处martch_parant用不了
				if (view instanceof EditText) {
					editText = (EditText) view;
				}
				int w = view.getMeasuredWidth();
				int h = view.getMeasuredHeight();
				int left = VIEW_MARGIN + w;
				// The top margin is (2 + h) * i + 2, so rows 40 pixels tall sit at 2, 44 and 86,
				// each with a left margin of 2.
				int top = (VIEW_MARGIN + h) * i + VIEW_MARGIN + h;
				++i;
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				int right = params.rightMargin;
				int bottom = params.bottomMargin;
				params.setMargins(left - w, top - h, right, bottom);

				EvtLog.d(TAG, String.format("debug 1, left %s, top %s, right %s, bottom %s", left - w, top - h, right, bottom));

				view.setLayoutParams(params); // 一定要赋回去才叫操作好了布局
			}
		}
		// Runs at the end of every layout so the charge tip follows the current list.
		notifySmsChargeListener();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enable = enabled;
	}

	public void setImg(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setSmsChargeListener(SmsChargeListener smsChargeListener) {
		this.mSmsChargeListener = smsChargeListener;
	}
}
