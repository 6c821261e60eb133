/*
 * Runs a history import in the background, then registers sync listeners. The background step
 * imports history mails and uploads settings only when the primary account is bound. The
 * importer's importing flag is set during that work. Afterwards, the primary account and each
 * account whose type is not 1 are registered with the ListenerRegistry. Any exception ends that
 * registration and is caught without further action.
 */
package cn.cj.pe.activity;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.bind.HistoryImporter;
import com.melteza.account.util.AccountSetup;
import com.melteza.util.BackgroundTask;

final class MessageListSyncTask extends BackgroundTask {

	final MessageList messageList;

	private MessageListSyncTask(MessageList messageList) {
		this.messageList = messageList;
	}

	MessageListSyncTask(MessageList messageList, byte unused) {
		this(messageList);
	}

	private Void syncMessages() {
		HistoryImporter importer = HistoryImporter.getInstance();
		try {
			if (HistoryImporter.isBound(this.messageList.primaryAccount)) {
				importer.setImporting(true);
				importer.importHistoryMails();
				HistoryImporter.uploadSettings();
			}
			return null;
		} finally {
			// The finally block clears the importing flag even if the import throws, so the
			// importer is never left marked as importing.
			HistoryImporter.getInstance().setImporting(false);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
		try {
			ListenerRegistry
					.getInstance(M9.context).register(this.messageList.primaryAccount,
							this.messageList.primaryAccount.getListenerConfig());
			
			AccountSetup.getInstance();
			Account2[] accounts = AccountSetup.getAllAccounts(M9.context);
			
			for(int i = 0 ;i < accounts.length;i++){
				if (accounts[i].getAccountType() != 1){
					ListenerRegistry
					.getInstance(M9.context).register(accounts[i],
							accounts[i].getListenerConfig());
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected final Object doInBackground() {
		return this.syncMessages();
	}
}
