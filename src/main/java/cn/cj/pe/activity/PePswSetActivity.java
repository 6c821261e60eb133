/*
 * Lets the user set a password and a security question. The question spinner is filled first, then
 * initViews binds the inputs, hides the old-password row when no password is stored and leaves the
 * confirm button disabled. Confirm, cancel and spinner selection are handled by separate listener
 * classes, which reach this activity's private fields only through the static accessors. The
 * chosen question index is kept in selectedQuestion, written by setSelectedQuestion and turned
 * into text by getQuestionText. Pressing Back sets the password-enabled flag to match whether a
 * password is stored, then finishes.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.cj.pe.R;

import unnamed.AccountFlags;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.PasswordTextWatcher;
import unnamed.QuestionSelectedListener;

public class PePswSetActivity extends Activity
{
	private EditText oldPasswordInput;

	private EditText newPasswordInput;

	private EditText confirmPasswordInput;

	private EditText answerInput;

	private Button confirmButton;

	private Button cancelButton;

	private LinearLayout oldPasswordLayout;

	private int selectedQuestion;

	private ContentResolver resolver;

	private Resources resources;

	/** 密码设置窗口文本框监听器 */
	TextWatcher passwordWatcher = new PasswordTextWatcher(this);

	/** 初始化布局界面 */
	private void initViews()
	{
		// resolver and resources are assigned here, so getQuestion and the resolver accessor
		// depend on initViews having run; onCreate calls it right after the spinner is set up.
		resolver = getContentResolver();
		resources = getResources();

		oldPasswordLayout = (LinearLayout) findViewById(R.id.pe_psw_old_layout);
		oldPasswordInput = (EditText) findViewById(R.id.pe_psw_old_edit);

		// 检查当前帐户是否设置密码
		if (TextUtils.isEmpty(AccountFlags.getPassword(resolver, -1L)))
		{
			// Reached when the stored password for id -1L, the same id onKeyUp uses, is null or
			// empty. The old-password field is still bound, so its accessor returns the view even
			// while the row is hidden.
			oldPasswordLayout.setVisibility(View.GONE); // 未设置则不显示原密码输入框
		}

		confirmPasswordInput = (EditText) findViewById(R.id.pe_psw_confirm_edit);
		newPasswordInput = (EditText) findViewById(R.id.pe_psw_new_edit);
		answerInput = (EditText) findViewById(R.id.pe_psw_answer_content);

		confirmButton = (Button) findViewById(R.id.pe_psw_ok_btn);
		confirmButton.setEnabled(false); // 暂时设置为不可用

		// One watcher instance serves the new, confirm and answer boxes; the old-password box gets
		// none.
		newPasswordInput.addTextChangedListener(passwordWatcher);
		confirmPasswordInput.addTextChangedListener(passwordWatcher);
		answerInput.addTextChangedListener(passwordWatcher);

		cancelButton = (Button) findViewById(R.id.pe_psw_cancel_btn);

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/** 设置spinner下拉菜单 */
	private void setupSpinner(int spinnerId, int arrayId)
	{
		Spinner spinner = (Spinner) findViewById(spinnerId);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Every spinner built by this method gets a QuestionSelectedListener, whichever array it
		// shows.
		spinner.setOnItemSelectedListener(new QuestionSelectedListener(this));
	}

	/** 根据序号返回密码问题 */
	private String getQuestion(int choosedQuestion)
	{
		String question = null;
		// Indexes 0 to 8 map to question1 to question9, so 3 returns pe_psw_question4; any other
		// index leaves question null.
		switch (choosedQuestion)
		{

			case 0:
				question = resources.getString(R.string.pe_psw_question1);
				break;
			case 1:
				question = resources.getString(R.string.pe_psw_question2);
				break;
			case 2:
				question = resources.getString(R.string.pe_psw_question3);
				break;
			case 3:
				question = resources.getString(R.string.pe_psw_question4);
				break;
			case 4:
				question = resources.getString(R.string.pe_psw_question5);
				break;
			case 5:
				question = resources.getString(R.string.pe_psw_question6);
				break;
			case 6:
				question = resources.getString(R.string.pe_psw_question7);
				break;
			case 7:
				question = resources.getString(R.string.pe_psw_question8);
				break;
			case 8:
				question = resources.getString(R.string.pe_psw_question9);
				break;
			default:
				break;
		}
		return question;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pe_psw_setting);

		// 添加下拉列表
		setupSpinner(R.id.pe_psw_question_spin, R.array.question);

		initViews();
	}

	/** 控制返回按钮点击事件 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		// Only the Back key is handled: a non-empty stored password turns the enabled flag on and
		// a null or empty one turns it off, before the activity finishes; super.onKeyUp still runs
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			String psw = AccountFlags.getPassword(resolver, -1L);
			if (psw != null && psw.length() != 0)
			{
				AccountFlags.setPasswordEnabled(resolver, -1L, true);
			}
			else
			{
				AccountFlags.setPasswordEnabled(resolver, -1L, false);
			}
			this.finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	/** 返回原密码输入框 */
	public static EditText getOldPasswordInput(PePswSetActivity activity)
	{
		return activity.oldPasswordInput;
	}

	/** 返回新密码输入框 */
	public static EditText getNewPasswordInput(PePswSetActivity activity)
	{
		return activity.newPasswordInput;
	}

	/** 确定密码输入框 */
	public static EditText getConfirmPasswordInput(PePswSetActivity activity)
	{
		return activity.confirmPasswordInput;
	}

	/** 密码问题答案输入框 */
	public static EditText getAnswerInput(PePswSetActivity activity)
	{
		return activity.answerInput;
	}

	/** 确定按钮 */
	public static Button getConfirmButton(PePswSetActivity activity)
	{
		return activity.confirmButton;
	}

	/** 保存密码问题信息 */
	public static int setSelectedQuestion(PePswSetActivity activity, int question)
	{
		// The assignment expression also returns the stored index to the caller.
		return activity.selectedQuestion = question;
	}

	/*-- 以下方法均为其他类调用方法，需使用static方式 --*/
	/**
	 * 得到密码问题信息
	 * 
	 */
	public static String getQuestionText(PePswSetActivity activity, int choosedQuestion)
	{
		return activity.getQuestion(choosedQuestion);
	}

	public static int getSelectedQuestion(PePswSetActivity activity)
	{
		return activity.selectedQuestion;
	}

	public static Resources getResourcesOf(PePswSetActivity activity)
	{
		return activity.resources;
	}

	public static ContentResolver getResolver(PePswSetActivity activity)
	{
		return activity.resolver;
	}
}
