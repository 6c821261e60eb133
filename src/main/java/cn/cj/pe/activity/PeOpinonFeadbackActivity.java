/*
 * Builds an opinion feedback screen: onCreate creates a FeedbackTask, installs the custom head
 * title, wires the back and send buttons, collects device details into a StringBuilder, and then
 * limits the input box so that the typed text plus those details fits 140 characters. The listener
 * classes read the private views, device text, task and context only through the static accessors
 * at the bottom. Each accessor returns null until onCreate has reached the step that assigns its
 * field. showExitConfirm lets those listeners open the discard dialog.
 */
package cn.cj.pe.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AppConfig;
import unnamed.DialogBuilder;
import unnamed.DiscardCancelListener;
import unnamed.DiscardConfirmListener;
import unnamed.BackClickListener;
import unnamed.FeedbackTask;
import unnamed.FeedbackTextWatcher;
import unnamed.SubmitClickListener;

public class PeOpinonFeadbackActivity extends BaseActivity
{
	private Button submitButton;

	private EditText feedbackEdit;

	private Context activityContext;

	private StringBuilder deviceInfo;

	/* 反馈任务 */
	private FeedbackTask feedbackTask;

	private void buildDeviceInfo()
	{
		// activityContext is assigned here, not at declaration, so getActivityContext returns null
		// if called before onCreate reaches buildDeviceInfo.
		this.activityContext = this;

		/**
		 * 算法：获取设备信息并写入StringBuilder
		 */
		deviceInfo = new StringBuilder();
		// Each of the five lines is a localized label, its value and a newline; the total length
		// of this text later shrinks the input limit.
		this.deviceInfo.append(getString(R.string.feedback_manufacturer)).append(Build.BRAND).append("\n")
								.append(getString(R.string.feedback_model)).append(Build.MODEL).append("\n")
								.append(getString(R.string.feedback_os)).append("android").append("\n")
								.append(getString(R.string.feedback_osversion)).append(Build.VERSION.RELEASE).append("\n")
								.append(getString(R.string.feedback_appversion)).append(AppConfig.versionName).append("\n");
	}

	/**
	 * 配置输入框
	 * 算法：1、焦点2、字符过滤3、设置监听器
	 */
	private void setupFeedbackInput()
	{
		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		feedbackEdit.requestFocus();
		// Must run after buildDeviceInfo, since the limit is 140 minus the device text length: if
		// the device text is 90 characters, the user may type at most 50.
		feedbackEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140 - deviceInfo.length()) });
		feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this));
	}

	/* 对headtitle，navbutton,发送button进行配置 */
	/**
	 * 算法：发送按钮监听器，关闭按钮监听器
	 */
	private void setupViews()
	{
		TextView titleView = (TextView) findViewById(R.id.pe_title_text);
		titleView.setText(R.string.opinionFeedback);

		Button backButton = (Button) findViewById(R.id.pe_title_back_btn);
		backButton.setOnClickListener(new BackClickListener(this));

		this.submitButton = (Button) findViewById(R.id.pe_send_btn);
		submitButton.setVisibility(View.VISIBLE);
		// The send button starts disabled with the disabled drawable, and nothing in this class
		// enables it again.
		submitButton.setEnabled(false);
		submitButton.setBackgroundResource(R.drawable.btn_send_disabled);
		submitButton.setOnClickListener(new SubmitClickListener(this));

	}

	private void showDiscardDialog()
	{
		new DialogBuilder(this).setTitle("意见反馈").setMessage("是否放弃修改").setPositiveButton("确定", new DiscardConfirmListener(this))
									.setNegativeButton("取消", new DiscardCancelListener(this)).create().show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		feedbackTask = new FeedbackTask(this, null);
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, and the custom title layout can
		// only be set after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_opinon_feedback);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_head_title);

		setupViews();
		buildDeviceInfo();
		setupFeedbackInput();
	}

	public static StringBuilder getDeviceInfo(PeOpinonFeadbackActivity activity)
	{
		return activity.deviceInfo;
	}

	public static void showExitConfirm(PeOpinonFeadbackActivity activity)
	{
		activity.showDiscardDialog();
	}

	public static EditText getFeedbackEdit(PeOpinonFeadbackActivity activity)
	{
		return activity.feedbackEdit;
	}

	public static FeedbackTask getFeedbackTask(PeOpinonFeadbackActivity activity)
	{
		return activity.feedbackTask;
	}

	public static Button getSubmitButton(PeOpinonFeadbackActivity activity)
	{
		return activity.submitButton;
	}

	public static Context getActivityContext(PeOpinonFeadbackActivity activity)
	{
		return activity.activityContext;
	}
}
