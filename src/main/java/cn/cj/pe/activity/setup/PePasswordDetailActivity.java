/*
 * Lets the user set or change the lock password together with a security question and answer, all
 * stored through AccountFlags under id -1. loadSettings shows the old-password and question rows
 * only when a password is already stored, and prefills the question and answer. The question is
 * picked from a string-array resource in a single-choice dialog. isInputValid exposes
 * validateInput, which checks the fields and writes them only if every check passes. The other
 * static accessors let listener classes in another package reach the private views and the
 * chooser.
 */
package cn.cj.pe.activity.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountFlags;
import unnamed.DialogBuilder;
import unnamed.PasswordDetailBackListener;
import unnamed.QuestionButtonListener;
import unnamed.QuestionCancelListener;
import unnamed.QuestionChoiceListener;
import unnamed.QuestionConfirmListener;
import unnamed.QuestionViewListener;
import unnamed.SaveButtonListener;

/**
 * 密码详细设置界面
 */

public class PePasswordDetailActivity extends BaseActivity{
    private View oldPasswordRow, questionRow;
    private EditText oldPasswordInput, newPasswordInput, answerInput;
    private TextView questionView, questionButton;
    /**
     * Cached in loadSettings only to choose which rows to show; validateInput reads the password
     * afresh.
     */
    private String storedPassword;



    public static boolean isInputValid(PePasswordDetailActivity a) {
		return a.validateInput();
	}

	public static EditText getNewPasswordInput(PePasswordDetailActivity a) {
		return a.newPasswordInput;
	}
	
	public static TextView getQuestionButton(PePasswordDetailActivity a) {
		return a.questionButton;
	}


	public static TextView getQuestionView(PePasswordDetailActivity a) {
		return a.questionView;
	}

	public static void openQuestionChooser(PePasswordDetailActivity a) {
		a.showQuestionChooser();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(2130903059);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903159);
        setupTitleBar();
        bindViews();
        loadSettings();
    }

    private void setupTitleBar() {
        TextView header = (TextView) findViewById(2131230856);
        header.setText("密码设置");
        Button v = (Button) findViewById(2131230855);
        v.setOnClickListener(new PasswordDetailBackListener(this));
    }
    
    /**
     * Returns the first index whose entry equals value, or 0 when value is null or absent. For
     * example, with ["q0","q1","q2"] and "q2" it returns 2, and with "x" it returns 0, so the
     * first question is preselected.
     */
    private int indexOfValue(String[] list, String value) {
        for (int i = 0; i < list.length; i++) {
            if (value != null && value.equals(list[i])) {
                return i;
            }
        }

        return 0;
    }
    
    private void bindViews() {
        oldPasswordRow = findViewById(2131230807);
        questionRow = findViewById(2131230809);

        oldPasswordInput = (EditText)findViewById(2131230808);
        newPasswordInput = (EditText)findViewById(2131230796);
        questionView = (TextView) findViewById(2131230800);
        answerInput = (EditText) findViewById(2131230804);
        questionButton = (TextView) findViewById(2131230797);
    }
    
    private void loadSettings() {
        storedPassword = AccountFlags.getPassword(getContentResolver(), -1L);

        // A null or empty stored password means there is no old password to confirm, so both rows
        // are hidden.
        if ((storedPassword != null) && (storedPassword.length() > 0)) {
            oldPasswordRow.setVisibility(View.VISIBLE);
            questionRow.setVisibility(View.VISIBLE);
        } else {
            oldPasswordRow.setVisibility(View.GONE);
            questionRow.setVisibility(View.GONE);
        }

        String question = AccountFlags.getPasswordQuestion(getContentResolver(), -1L);
        String answer = AccountFlags.getPasswordAnswer(getContentResolver(), -1L);

        questionView.setText(question);
        // The stored answer is prefilled, so saving without edits keeps it.
        answerInput.setText(answer);

        Button favoriteBtn = (Button) findViewById(2131231353);
        favoriteBtn.setVisibility(View.VISIBLE);
        favoriteBtn.setOnClickListener(new SaveButtonListener(this));
        
        // 选择问题
        questionView.setOnClickListener(new QuestionViewListener(this));
        questionButton.setOnClickListener(new QuestionButtonListener(this));
    }

    private void showQuestionChooser() {
        String[] questions = getResources().getStringArray(2131165207);
        // Preselection follows the stored question, not the text currently shown in questionView.
        int selected = indexOfValue(questions,
            AccountFlags.getPasswordQuestion(getContentResolver(), -1L));

        new DialogBuilder(this)
            .setTitle("选择问题")
            .setSingleChoiceItems(questions, selected, new QuestionChoiceListener(this))
            .setPositiveButton("确定", new QuestionConfirmListener(this))
            .setNegativeButton("取消", new QuestionCancelListener(this))
            .create()
            .show();
    }
    
    /**
     * The checks run in a fixed order: old password (only if one is stored), then new password,
     * question and answer. The first failure shows a toast and returns false before anything is
     * written, and only when all pass are the three values saved.
     */
    private boolean validateInput() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String question = questionView.getText().toString();
        String answer = answerInput.getText().toString();
        String currentPassword = AccountFlags.getPassword(getContentResolver(), -1L);

        if (!TextUtils.isEmpty(currentPassword)) {
            // This is an exact, case-sensitive match against the stored password. When no password
            // is stored the check is skipped and the hidden old-password field is ignored.
            if (!currentPassword.equals(oldPassword)) {
                Toast.makeText(getApplicationContext(),
                    "旧密码输入错误！", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(getApplicationContext(),
                "请输入密码！", Toast.LENGTH_LONG).show();
            return false;
        }

        // The question is the text in questionView, so it must have been filled from storage or by
        // the chooser.
        if (TextUtils.isEmpty(question)) {
            Toast.makeText(getApplicationContext(),
                "请选择问题，以方便你找回密码", Toast.LENGTH_LONG).show();
            return false;
        }

        if (TextUtils.isEmpty(answer)) {
            Toast.makeText(getApplicationContext(),
                "请输入问题答案，牢记哦！", Toast.LENGTH_LONG).show();
            return false;
        }

        // 写新密码
        AccountFlags.setPassword(getContentResolver(), -1L, newPassword);
        // 写问题
        AccountFlags.setPasswordQuestion(getContentResolver(), -1L, question);
        // 写答案
        AccountFlags.setPasswordAnswer(getContentResolver(), -1L, answer);

        // True is returned only after the new password, question and answer have all been written.
        return true;
    }
    
}
