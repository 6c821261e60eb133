package cn.cj.recipient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts stored through AccountManager and read back as a new start of the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The accounts as the next start of the app finds them. */
	private AccountManager restart() {
		AccountManager.reset();
		return AccountManager.getInstance(context);
	}

	@Test
	public void savedAccountReadsBackAfterRestart() {
		AccountManager manager = AccountManager.getInstance(context);
		Account account = manager.newAccount("user@example.com", "imap");
		account.setStoreUri("imap://user:secret@127.0.0.1:3143");
		account.setTransportUri("smtp://user:secret:AUTOMATIC@127.0.0.1:3025");
		account.setCheckInterval(30);
		account.setDisplayName("张三");
		account.setClassFilter(ClassFilter.FIRST_CLASS);
		account.applyDefaults();
		account.save(manager, account.getUuid());
		manager.setDefaultAccount(account);

		AccountManager again = restart();
		Account read = again.getAccount(account.getUuid());
		assertNotSame(account, read);
		assertEquals("user@example.com", read.getEmail());
		assertEquals("imap://user:secret@127.0.0.1:3143", read.getStoreUri());
		assertEquals("smtp://user:secret:AUTOMATIC@127.0.0.1:3025", read.getTransportUri());
		assertEquals(30, read.getCheckInterval());
		assertEquals("张三", read.getContactName());
		assertEquals(ClassFilter.FIRST_CLASS, read.getClassFilter());
		assertEquals("Drafts", read.getDraftsFolderName());
		assertEquals("secret", read.getPassword());
		// the address finds it too, whatever its case, and it is the default
		assertSame(read, again.getAccount("USER@example.com"));
		assertSame(read, again.getDefaultAccount());
		assertEquals(1, again.getAccounts().length);
	}

	@Test
	public void onlySavedAccountsAreStoredAndDeletingRemovesEveryTrace() {
		AccountManager manager = AccountManager.getInstance(context);
		manager.newAccount("draft@example.com", "imap");
		Account kept = manager.newAccount("kept@example.com", "pop3");
		kept.save(manager, kept.getEmail());
		Account gone = manager.newAccount("gone@example.com", "imap");
		gone.save(manager, gone.getUuid());
		manager.setDefaultAccount(gone);

		manager.deleteAccount(gone);
		AccountManager again = restart();
		assertEquals(1, again.getAccounts().length);
		assertEquals("kept@example.com", again.getAccounts()[0].getEmail());
		assertNull(again.getAccount("draft@example.com"));
		assertNull(again.getAccount(gone.getUuid()));
		// with the default gone, the first account stands in
		assertSame(again.getAccounts()[0], again.getDefaultAccount());
		SharedPreferences prefs = again.getPreferences();
		for (String key : prefs.getAll().keySet()) {
			assertFalse(key, key.startsWith(gone.getUuid()));
		}
	}

	@Test
	public void accountForAddressAndProtocolIsReusedOnlyForThatProtocol() {
		AccountManager manager = AccountManager.getInstance(context);
		Account imap = manager.getAccount("me@example.com", "imap");
		imap.setStoreUri("imap://me:pw@127.0.0.1:3143");
		imap.save(manager, imap.getUuid());

		assertSame(imap, manager.getAccount("me@example.com", "imap"));
		Account pop = manager.getAccount("me@example.com", "pop");
		assertNotSame(imap, pop);
		assertEquals("me@example.com", pop.getEmail());
	}
}
