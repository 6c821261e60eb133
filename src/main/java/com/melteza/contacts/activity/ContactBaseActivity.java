/*
 * Shared base for the contact screens. It sets up the title bar (skinned background, back icon,
 * submit listener and title text) with itself as the click listener, shows or hides the submit and
 * back buttons, and finishes on back. Views are looked up by id, so subclasses call the init
 * methods after setContentView. Subclasses call super.onClick to keep back handling.
 */
package com.melteza.contacts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.activity.M9Activity;

import com.melteza.skin.SkinManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;

public class ContactBaseActivity extends M9Activity implements View.OnClickListener {
	/**
	 * Views are looked up on the given activity by id, so its layout must contain the back, submit
	 * and title-name views.
	 */
	protected final void initTitleBar(Activity activity,
			String hjl_contact_select_and_send) {
		SkinManager.getInstance().applyItemBackground(
				findViewById(R.id.title), false);
		HeadIcon backIcon = (HeadIcon) activity
				.findViewById(R.id.hjl_btn_local_contact_back);
		backIcon.setOnClickListener(this);
		ThemeHelper.applyTheme(activity, backIcon);
		SkinManager.getInstance().applyImageResource(
				backIcon.getImageView(), "actionbar_back");
		
		// Only the listener is set on submit here; its image and visibility are left to
		// initSubmitIcon or the subclass.
		activity.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).setOnClickListener(this);
		TextView title = (TextView) activity
				.findViewById(R.id.hjl_icon_local_contact_title_name);
		title.setText(hjl_contact_select_and_send);
		SkinManager.getInstance().applyTextContrastColor(title);
	}

	public final void hideSubmitButton() {
		View submitButton = findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
		submitButton.setVisibility(View.INVISIBLE);
	}

	protected final void initTitleBarRes(Activity activity, int hjl_contact_select_and_send) {
		initTitleBar(activity, getString(hjl_contact_select_and_send));
	}

	/**
	 * Unlike initTitleBar, this also makes the submit icon visible and sets its skinned image by
	 * name.
	 */
	protected final void initSubmitIcon(Activity activity, String imageName) {
		HeadIcon submitIcon = (HeadIcon) activity
				.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
		submitIcon.setOnClickListener(this);
		ThemeHelper.applyTheme(activity, submitIcon);
		submitIcon.setVisibility(View.VISIBLE);
		SkinManager.getInstance().applyImageResource(
				submitIcon.getImageView(), imageName);
	}

	public final void showSubmitButton() {
		findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).setVisibility(View.VISIBLE);
	}

	public final void hideBackButton() {
		findViewById(R.id.hjl_btn_local_contact_back).setVisibility(View.GONE);
	}

	/**
	 * The keyboard is hidden on every finish, including the one the back button triggers.
	 */
	public void finish() {
		super.finish();
		NetworkUtil.hideKeyboard(this);
	}
	
	/**
	 * Only the back button is handled here; subclasses handle their other ids after calling this.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hjl_btn_local_contact_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
}
