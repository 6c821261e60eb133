package com.melteza.dropbox.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.protect.AppLockManager;
import com.melteza.skin.SkinManager;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;

/**
 * Base of the file list screens (Dropbox, the file picker, the attachment preview): a list under
 * the skinned title bar, whose back button closes the screen unless a subclass handles it.
 */
public class FileBaseActivity extends ListActivity implements View.OnClickListener {

	/** Wires the back button to onClick, hides the submit icon and sets the title. */
	protected static void setupTitle(FileBaseActivity activity, String title) {
		SkinManager.getInstance().applyItemBackground(activity.findViewById(R.id.title), false);
		HeadIcon backIcon = (HeadIcon) activity.findViewById(R.id.hjl_btn_local_contact_back);
		backIcon.setOnClickListener(activity);
		ThemeHelper.applyHeadIcon(activity, backIcon);
		SkinManager.getInstance().applyImageResource(backIcon.getImageView(), "actionbar_back");
		activity.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).setVisibility(View.INVISIBLE);
		TextView titleText = (TextView) activity.findViewById(R.id.hjl_icon_local_contact_title_name);
		titleText.setText(title);
		SkinManager.getInstance().applyTextContrastColor(titleText);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLockManager.getInstance().onAppResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLockManager.getInstance().lockDelayed();
	}
}
