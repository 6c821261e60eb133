/*
 * Collects feedback text and mails it from the default account. The submit tap requires a
 * non-empty body and an available network, then runs FeedBackTask. That task calls
 * sendFeedbackMail off the main thread and afterwards reads the static sent flag to choose the
 * result toast. The two EditText fields are package-visible so the task can read them.
 */
package com.melteza.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.RecipientType;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.recipient.M9;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.Identity;
import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.skin.SkinManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;

import java.util.Date;

public class FeedBackActivity extends ContactBaseActivity implements View.OnClickListener {
  private HeadIcon headIcon;
  EditText bodyEdit;
  EditText textEdit;
  /**
   * Result of the latest sendFeedbackMail call, shared through a static field: true once
   * sendMessage returns without throwing, false after any exception.
   */
  public static boolean sent = false;
  public static void start(Context context) {
    Intent intent = new Intent(context, FeedBackActivity.class);
    context.startActivity(intent);
  }

  /**
   * Builds a plain-text MimeMessage from the default account's identity and hands it to
   * ListenerRegistry to send. Any exception, including one from a null account or identity, is
   * swallowed and only recorded as sent = false.
   */
  public static void sendFeedbackMail(String subject, String content) {
    try {
      Account2 account = AccountManager.getInstance(M9.appContext).getDefaultAccount();
      MimeMessage message = new MimeMessage();
      message.setSentDate(new Date());
      Identity identity = account.getIdentity();
      Address from = new Address(identity.getEmail(), identity.getName());
      message.setFrom(from);
      message.setRecipients(RecipientType.TO, new Address[] { new Address("feedback@mail.example") });
      message.setSubject(subject);
      // All three receipt-request headers point back at the sender's own address.
      message.setHeader("Disposition-Notification-To", from.getAddress());
      message.setHeader("X-Confirm-Reading-To", from.getAddress());
      message.setHeader("Return-Receipt-To", from.getAddress());
      String ua = "139企业邮箱";
      message.setHeader("User-Agent", ua);
      String replyTo = identity.getReplyTo();
      // Reply-To is set only when the identity has one; otherwise the header is left unset.
      if (replyTo != null) {
        message.setReplyTo(new Address[] { new Address(replyTo) });
      }
      message.setBody(new TextBody(content));
      ListenerRegistry.getInstance(M9.appContext).sendMessage(account, message, false);
      // Reached only if every step above ran without throwing.
      sent = true;
    } catch (Exception e) {
      sent = false;
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.hjl_btn_local_contact_sumbit_edit_add:
        // Only the body is required; the text field may be empty, in which case the subject holds
        // just the version and the device model.
        if (TextUtils.isEmpty(bodyEdit.getText().toString())) {
          ToastUtil.makeText(this, R.string.hjl_feedback_please_write, Toast.LENGTH_SHORT);
          ToastUtil.show();
        } else {
          // Network is checked before the task starts, so an offline tap shows a toast instead of
          // starting a send.
          if (NetworkUtil.isNetworkAvailable(M9.appContext)) {
            new FeedBackTask(this).execute();
          } else {
            ToastUtil.makeText(this, "请检查网络是否连接", Toast.LENGTH_SHORT);
            ToastUtil.show();
          }
        }
        break;
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hjl_feedback);
    initTitleBar(this, getString(R.string.hjl_feedback));
    // The title bar's submit button id is reused here as the send button, which is why onClick
    // switches on that id.
    headIcon = ((HeadIcon) findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
    SkinManager.getInstance().applyImageResource(headIcon.getImageView(), "menu_compose");
    ThemeHelper.applyTheme(this, headIcon);
    bodyEdit = (EditText) findViewById(R.id.body);
    bodyEdit.requestFocus();
    textEdit = (EditText) findViewById(R.id.text);
    textEdit.setBackgroundDrawable(null);
    // Puts the cursor at the trimmed length of any preset text; the trimmed length never exceeds
    // the full length, so the index stays in range.
    textEdit.setSelection(textEdit.getText().toString().trim().length());
    headIcon.setOnClickListener(this);
  }
}
