/*
 * Runs the password lock screen in two states: entry, which shows the password field, and
 * recovery, which shows the stored security question with an answer field. showEntryState and
 * showRecoveryState swap the panels' visibility and set entryMode. The static accessors give the
 * listener classes in another package access to this private state and to these transitions. The
 * stored password and the Intent passed in the "intent" extra are read once in onCreate and
 * exposed the same way.
 */
package cn.cj.pe.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AccountFlags;
import unnamed.ActionButtonListener;
import unnamed.DialogBuilder;
import unnamed.ForgotViewListener;
import unnamed.PasswordCheckBackListener;
import unnamed.ReminderButtonListener;
import unnamed.ReminderOkListener;

/**
 * 密码保护的一些逻辑处理，涉及到 忘记密码，找回密码等
 */

public class PePasswordCheckActivity extends BaseActivity {
    //一开始就要输入密码的UI
    private View lockedPanelFirst, lockedPanelSecond;
    //找回密码的UI
    private View recoveryPanelFirst, recoveryPanelSecond,
            recoveryPanelThird, recoveryPanelFourth;
    private EditText passwordInput;
    private TextView forgotView;
    private TextView actionButton;
    private TextView questionText;
    private EditText answerInput;
    
    /**
     * True while the entry panels are showing and false while the recovery panels are; only the
     * two show methods change it.
     */
    private boolean entryMode = true;
    /**
     * Read once in onCreate, so a password changed elsewhere while this screen is open is not seen
     * here.
     */
    private String savedPassword;
    /**
     * The Parcelable Intent taken from the launching Intent's "intent" extra, or null if that
     * extra is absent.
     */
    private Intent launchIntent;    
    
    /**
     * Static accessors like this one give listener objects outside this class access to its
     * private fields and state changes.
     */
    public static boolean isEntryMode(PePasswordCheckActivity a) {
		return a.entryMode;
	}

    public static EditText getPasswordInput(PePasswordCheckActivity a) {
		return a.passwordInput;
	}
    
	public static TextView getForgotView(PePasswordCheckActivity a) {
		return a.forgotView;
	}

	public static void triggerRecoveryState(PePasswordCheckActivity a) {
		a.showRecoveryState();
	}

	public static void restoreEntryState(PePasswordCheckActivity a) {
		a.showEntryState();
	}

	public static EditText getAnswerInput(PePasswordCheckActivity a) {
		return a.answerInput;
	}


	public static String getSavedPassword(PePasswordCheckActivity a) {
		return a.savedPassword;
	}

	public static Intent getLaunchIntent(PePasswordCheckActivity a) {
		return a.launchIntent;
	}
	
	public static void showPasswordReminderFor(PePasswordCheckActivity a) {
		a.showPasswordReminder();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // The title feature is requested first, and setFeatureInt comes after setContentView, as
        // the window requires.
        launchIntent = (Intent) getIntent().getParcelableExtra("intent");
        setContentView(2130903058);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903159);
        // The -1 id matches the one the other setup screens use for the same password.
        savedPassword = AccountFlags.getPassword(getContentResolver(), -1L);
        setupTitleBar();
        // bindViews must run before setupListeners, because setupListeners calls showEntryState,
        // which touches the bound views.
        bindViews();
        setupListeners();
    }

    private void setupTitleBar() {
        TextView header = (TextView) findViewById(2131230856);
        header.setText("密码保护");
        Button v = (Button) findViewById(2131230855);
        v.setOnClickListener(new PasswordCheckBackListener(this));
    }
    
    
    private void bindViews() {
        lockedPanelFirst = findViewById(2131230794);
        lockedPanelSecond = findViewById(2131230798);

        recoveryPanelFirst = findViewById(2131230799);
        recoveryPanelSecond = findViewById(2131230801);
        recoveryPanelThird = findViewById(2131230802);
        recoveryPanelFourth = findViewById(2131230805);

        passwordInput = (EditText)findViewById(2131230796);
        questionText = (TextView) findViewById(2131230800);
        answerInput = (EditText) findViewById(2131230804);
        forgotView = (TextView) findViewById(2131230797);
        actionButton = (TextView) findViewById(2131230806);
    }
    private void setupListeners() {

        // The screen always opens in entry mode with an empty password field.
        showEntryState();

        actionButton.setOnClickListener(new ActionButtonListener(this));
       
        forgotView.setOnClickListener(new ForgotViewListener(this));

        Button favoriteBtn = (Button) findViewById(2131231353);
        favoriteBtn.setVisibility(View.VISIBLE);
        favoriteBtn.setOnClickListener(new ReminderButtonListener(this));
    }
    
    /**
     * The message embeds savedPassword as read in onCreate, so it shows the value that was stored
     * when this screen opened.
     */
    private void showPasswordReminder() {
        new DialogBuilder(this)
            .setTitle("密码保护")
            .setMessage("密码是\"" + savedPassword + "\"请牢记")
            .setNegativeButton("我知道了", new ReminderOkListener(this))
            .create().show();

    }
    
    /**
     * Clears the typed password so returning from recovery never shows stale input, then hides all
     * four recovery panels.
     */
    private void showEntryState() {
        passwordInput.setText("");
        
        actionButton.setText(2131493176);
        lockedPanelFirst.setVisibility(View.VISIBLE);
        lockedPanelSecond.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        recoveryPanelFirst.setVisibility(View.GONE);
        recoveryPanelSecond.setVisibility(View.GONE);
        recoveryPanelThird.setVisibility(View.GONE);
        recoveryPanelFourth.setVisibility(View.GONE);
        entryMode = true;
    }
    
    private void showRecoveryState() {
        // The question is re-read each time recovery opens and the answer field is cleared, so a
        // previous attempt does not carry over.
        String question = AccountFlags.getPasswordQuestion(getContentResolver(), -1L);
        questionText.setText(question);
        answerInput.setText("");

        actionButton.setText("返回");

        recoveryPanelFirst.setVisibility(View.VISIBLE);
        recoveryPanelSecond.setVisibility(View.VISIBLE);
        recoveryPanelThird.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        recoveryPanelFourth.setVisibility(View.VISIBLE);
        lockedPanelFirst.setVisibility(View.GONE);
        lockedPanelSecond.setVisibility(View.GONE);
        entryMode = false;
    }
    
}
