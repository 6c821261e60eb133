/*
 * Shows a screen for clearing app data. onCreate sets up a custom title bar, hands the cancel
 * button to ShowResetDialogListener and the next button to ResetButtonListener, and fills the
 * public confirmInput field. Other classes drive the reset through two static entry points.
 * startReset shows dialog 6 and starts a ResetTask with a ResetTaskCallback bound to this
 * activity. finishReset removes that dialog and shows a completion notice whose confirm button is
 * handled by ResetConfirmListener.
 */
package cn.cj.pe.activity.setup;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.DialogBuilder;
import unnamed.Logger;
import unnamed.ResetButtonListener;
import unnamed.ResetConfirmListener;
import unnamed.ResetTask;
import unnamed.ResetTaskCallback;
import unnamed.ShowResetDialogListener;

public class PeSettingsResetActivity extends BaseActivity {
	private final static String logTag = Logger.contentIdFileName == null ? "PeGlobalSettingsActivity" : Logger.contentIdFileName;

	private final static Logger logger = Logger.forTag("PeSettingsResetActivity");

	Button resetButton;
	/**
	 * Public so code outside the activity can read the typed text; it is null until onCreate
	 * assigns it.
	 */
	public EditText confirmInput;

	private void setupViews(){
		((TextView)findViewById(R.id.title_bar_text)).setText(R.string.menu_settings_clear_data);

		((Button)findViewById(R.id.title_bar_cancel_btn)).setOnClickListener(new ShowResetDialogListener(this));
	}

	public static void startReset(PeSettingsResetActivity activity)
	{
		activity.showProgressAndReset();
	}

	private void showProgressAndReset(){
		// The same dialog id must be removed in onResetFinished, or the progress dialog stays on
		// screen after the reset.
		showDialog(6);

		startResetTask();
	}

	public static void finishReset(PeSettingsResetActivity activity)
	{
		activity.onResetFinished();
	}

	private void startResetTask(){
		// The task gets both the activity and a callback bound to the same activity.
		ResetTask resetTask = new ResetTask(PeSettingsResetActivity.this, new ResetTaskCallback(this, null));
		resetTask.start();
	}

	private void onResetFinished(){
		// Any exception from removeDialog or the result dialog is caught and dropped, so
		// finishReset never throws and the notice is simply not shown.
		try {
			removeDialog(6);
			showResultDialog();
		} catch (Exception e) {
		}
	}

	private void showResultDialog(){
		new DialogBuilder(PeSettingsResetActivity.this)
				.setTitle(R.string.notice)
				.setMessage(R.string.data_clear_complete)
				.setPositiveButton(R.string.dialog_confirm, new ResetConfirmListener(PeSettingsResetActivity.this)).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate and setContentView; calling it later makes Android throw.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_setting_reset);
		//设置标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_title_cancel_btn);
		//设置View
		setupViews();

		// The title bar's next button is made visible here and becomes the reset trigger.
		resetButton = (Button)findViewById(R.id.title_bar_next_btn);
		resetButton.setVisibility(View.VISIBLE);

		confirmInput = (EditText)findViewById(R.id.confirm_input);

		resetButton.setOnClickListener(new ResetButtonListener(this));
	}
}
