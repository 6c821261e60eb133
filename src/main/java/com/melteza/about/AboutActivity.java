/*
 * Shows the about screen: a version label, a check-for-update row, a function-introduction link, a
 * feedback entry and two tappable contact lines, all handled by one onClick. onCreate binds the
 * views and registers this activity as the listener for each of them. onResume asks UpdateManager
 * again each time the screen returns and shows or hides the new-version badge on the update row.
 */
package com.melteza.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.UpdateManager;
import com.melteza.managers.dialog.UpdateDialog;
import com.melteza.protect.AppLockManager;
import com.melteza.util.IntentHelper;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;
import com.melteza.view.SettingRelativeLayout;

public class AboutActivity extends ContactBaseActivity implements View.OnClickListener {

  private TextView qqText;
  private TextView phoneText;
  private SettingRelativeLayout checkVersionView;
  private View functionView;
  private View feedbackView;
  private TextView versionText;

  /**
   * Launches the about screen with no extras; onCreate reads nothing from the intent.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, AboutActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.checkVersion:
        // While UpdateDialog.sVisible is set, a second tap only raises a toast instead of opening
        // another update dialog.
        if (UpdateDialog.sVisible) {
          ToastUtil.makeText(this, "正在下载更新，请稍等。", Toast.LENGTH_SHORT);
          ToastUtil.show();
        } else {
          UpdateManager.getInstance().showUpdateDialog(this);
        }
        break;
      case R.id.function:
        PublicWebView.start(this, "http://203.0.113.1/PE_introduce/6.0.html",
            getString(R.string.hjl_about_function));
        break;
      case R.id.feedback:
        FeedBackActivity.start(this);
        break;
      case R.id.about_qq:
        // The number is copied to the clipboard rather than opened, and it matches the one shown
        // in qqText.
        IntentHelper.copyToClipboard(this, "100000000");
        break;
      case R.id.about_phone:
        Intent pendingEvent = new Intent();
        // ACTION_DIAL only fills the dialer with the number and the user still places the call, so
        // no call permission is involved.
        pendingEvent.setAction(Intent.ACTION_DIAL);
        pendingEvent.setData(Uri.parse("tel:" + "4000000000"));
        startActivity(pendingEvent);
        AppLockManager.getInstance();
        // The flag is raised right after the dialer is launched, while this screen leaves the
        // foreground.
        AppLockManager.setAttachmentViewOpen(true);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hjl_about);
    initTitleBar(this, getString(R.string.hjl_about_us));
    qqText = ((TextView) findViewById(R.id.about_qq));
    phoneText = ((TextView) findViewById(R.id.about_phone));
    // Html.fromHtml gives the label and the number separate colours within one TextView; the
    // number is the same one copied in onClick.
    qqText.setText(Html.fromHtml("<font color='#323232'>客服QQ群：</font><font color='#44cc99'>100000000</font>"));
    phoneText.setText(Html.fromHtml("<font color='#323232'>客服电话：</font><font color='#44cc99'>4000000000</font>"));
    versionText = ((TextView) findViewById(R.id.version));
    // The label is the version name with a V in front, so a name of 6.0 shows as V6.0.
    versionText.setText("V" + NetworkUtil.getVersionName((Context) this));
    checkVersionView = ((SettingRelativeLayout) findViewById(R.id.checkVersion));
    functionView = findViewById(R.id.function);
    feedbackView = findViewById(R.id.feedback);
    // The shared title bar's submit button has no use here; INVISIBLE hides it but keeps its space
    // in the layout.
    findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).setVisibility(View.INVISIBLE);
    checkVersionView.setOnClickListener(this);
    functionView.setOnClickListener(this);
    feedbackView.setOnClickListener(this);
    phoneText.setOnClickListener(this);
    qqText.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // This is checked on every resume, not once in onCreate, so the badge is current after the
    // user returns from the update dialog or another screen.
    if (UpdateManager.getInstance().hasNewVersion()) {
      checkVersionView.setNewImgVisible(View.VISIBLE);
    } else {
      checkVersionView.setNewImgVisible(View.GONE);
    }
  }
}
