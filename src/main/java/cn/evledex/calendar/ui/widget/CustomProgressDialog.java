/*
 * A ProgressDialog that shows a custom loading layout with an optional title and a message, sized
 * as a fixed share of the screen. createDialog builds the dialog and computes the window size once
 * into static fields, and show applies that size after the dialog is shown.
 */
package cn.evledex.calendar.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

public class CustomProgressDialog extends ProgressDialog {

	private Context context = null;
	private View contentView = null;

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
		// The size is computed only on the first call and shared by later dialogs; on a 1080x1920
		// screen it is 604.8 by 416.64 pixels, cast to 604 by 416 in show.
		if (w == -1 || h == -1) {
			w = context.getResources().getDisplayMetrics().widthPixels * wRate;
			h = context.getResources().getDisplayMetrics().heightPixels * hRate;
		}
		return customProgressDialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}

	private static float w = -1;
	private static float h = -1;
	private static float wRate = 0.56f, hRate = 0.217f;

	public CustomProgressDialog show(String strTitle, String strMessage) {
		super.show();
		// 按屏幕比例使窗体适应手机
		contentView = LayoutInflater.from(context).inflate(PackageUtil.getIdentifierLayout(context, "cx_customprogressdialog"), null);
		setContentView(contentView);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		// While w and h are still -1, the window reads that as MATCH_PARENT.
		params.width = (int) w;
		params.height = (int) h;
		params.alpha = 1.0f;
		// Nothing behind the dialog is dimmed.
		params.dimAmount = 0.0f;
		window.setAttributes(params);
		/* 需在 setContentView之后调用 */
		getWindow().getAttributes().gravity = Gravity.CENTER;

		TextView tvLoadingTitle = (TextView) contentView.findViewById(PackageUtil.getIdentifierId(context, "cx_id_tv_loadingtitle"));

		// A null or empty title hides the title view, so only the message shows.
		if (StringUtil.isNullOrEmpty(strTitle)) {
			tvLoadingTitle.setVisibility(View.GONE);
		} else {
			tvLoadingTitle.setText(strTitle);
			tvLoadingTitle.setVisibility(View.VISIBLE);
		}

		TextView tvLoadingMsg = (TextView) contentView.findViewById(PackageUtil.getIdentifierId(context, "cx_id_tv_loadingmsg"));
		tvLoadingMsg.setText(strMessage);
		return this;
	}

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

}
