package com.melteza.managers.wedgit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import cn.cj.recipient.Account;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.mime.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget shows how many messages in the inbox are unread. */
@RunWith(RobolectricTestRunner.class)
public class EmailAppWidgetProviderTest {

	private static MimeMessage message(String uid) {
		MimeMessage message = new MimeMessage();
		message.setUid(uid);
		message.setSubject("subject " + uid);
		return message;
	}

	@Test
	public void showsTheUnreadCountOfTheInbox() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountManager accounts = AccountManager.getInstance(context);
		Account account = accounts.newAccount("me@139.com", "imap");
		accounts.setDefaultAccount(account);
		LocalFolder inbox = account.getLocalStore().getLocalFolder(account.getInboxFolderName());
		Message2[] messages = { message("1"), message("2"), message("3") };
		inbox.appendMessages(messages);
		inbox.setFlags(new Message2[] { inbox.getMessage("3") }, new MessageFlag[] { MessageFlag.SEEN }, true);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int widgetId = widgets.createWidget(EmailAppWidgetProvider.class, R.layout.hjl_email_widget);
		EmailAppWidgetProvider.sendRefreshBroadcast(context);
		shadowOf(Looper.getMainLooper()).idle();

		TextView unread = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_unread);
		assertEquals("2", unread.getText().toString());
	}
}
