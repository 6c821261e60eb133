/*
 * Deletes the messages a notification offers to delete: createDeleteIntent packs the account uuid
 * and message references into an intent, and onStartCommand turns them back into stored messages,
 * hands them to the controller's deleteMessages and cancels the account's notice. Each start is
 * handled once, and the service then stops itself.
 */
package cn.cj.pe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out what a new-mail notification offers: deleting the messages it shows.
 */
public class NotificationActionService extends Service {
	static final String ACTION_DELETE = "cn.cj.pe.service.NotificationActionService.delete";

	public static Intent createDeleteIntent(Context context, Account2 account, ArrayList<MessageReference> messages) {
		Intent intent = new Intent(context, NotificationActionService.class).setAction(ACTION_DELETE);
		intent.putExtra("account", account.getUuid());
		intent.putParcelableArrayListExtra("messages", messages);
		return intent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_DELETE.equals(intent.getAction())) {
			Account2 account = AccountManager.getInstance(this).getAccount(intent.getStringExtra("account"));
			ArrayList<MessageReference> references = intent.getParcelableArrayListExtra("messages");
			// An unknown account uuid or missing extras leave nothing deleted, but the service
			// still stops below.
			if (account != null && references != null) {
				ListenerRegistry controller = ListenerRegistry.getInstance(this);
				controller.deleteMessages(loadMessages(account, references));
				controller.cancelNotifications(this, account);
			}
		}
		// stopSelf with startId stops the service only if no later start has arrived since.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * References whose folder or message can no longer be loaded, whether null or failing, are
	 * dropped, so the list may come back shorter or empty.
	 */
	private static List<Message2> loadMessages(Account2 account, List<MessageReference> references) {
		List<Message2> messages = new ArrayList<Message2>();
		for (MessageReference reference : references) {
			try {
				LocalFolder folder = account.getLocalStore().getFolder(reference.folderName);
				Message2 message = folder.getMessage(reference.uid);
				if (message != null) messages.add(message);
			} catch (Exception e) {
				// a message that is gone already needs no deleting
			}
		}
		return messages;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
