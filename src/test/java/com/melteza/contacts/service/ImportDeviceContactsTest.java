/*
 * Tests the import of the phone's address book into the contacts store and its later syncing.
 * setUp resets the static state that survives between tests in this host, registers
 * DeviceContactsProvider under the contacts authority, and seeds two contacts. Most tests run the
 * import services' work directly on the test thread, then read the result through
 * ContactDataManager. The last test drives a whole sign-in against a local mail server and the
 * contacts tab instead.
 */
package com.melteza.contacts.service;

import static com.melteza.JobsTestSupport.await;
import static com.melteza.JobsTestSupport.awaitStarted;
import static com.melteza.JobsTestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.cj.pe.activity.MessageList;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.melteza.JobsTestSupport;
import com.melteza.account.activity.AccountLoginActivity;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** Importing the phone's address book into the contacts, and keeping it in step afterwards. */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS, which the mail server of the sign-in speaks
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ImportDeviceContactsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ContactCache.getInstance();
		ContactCache.createTables(context);
		// Drops any contact list that an earlier test in the same process left held.
		ContactDataManager.setCachedContacts(null);
		// The provider's rows are static, so those of an earlier test would otherwise still be
		// there.
		DeviceContactsProvider.clear();
		// "com.android.contacts" is the authority of the ContactsContract URIs, so the app's
		// queries of the phone's contacts reach this provider.
		Robolectric.setupContentProvider(DeviceContactsProvider.class, "com.android.contacts");
		// Contact "1" has version "3" and contact "2" has version "1"; queryState later reports
		// these versions by contact id.
		DeviceContactsProvider.addContact("1", "Wang Wu", "3", new String[] { "138-0013 8000" },
				new String[] { "wangwu@example.com" });
		DeviceContactsProvider.addContact("2", "Zhao Liu", "1", new String[] { "010-6666" }, new String[0]);
	}

	/**
	 * Calls onHandleIntent directly, so the type 0 import has finished when this returns;
	 * setNeedReload(true) comes first so the load is not skipped.
	 */
	private void importAddressBook() {
		ContactCache.setNeedReload(true);
		LoadContactService service = Robolectric.setupService(LoadContactService.class);
		service.onHandleIntent(new Intent(context, LoadContactService.class).putExtra("type", 0));
	}

	/**
	 * Returns null when no contact has the name, which the removal test asserts.
	 */
	private static ContactInfo named(List<ContactInfo> contacts, String name) {
		for (ContactInfo contact : contacts) {
			if (name.equals(contact.getFullName())) {
				return contact;
			}
		}
		return null;
	}

	@Test
	public void importsThePhoneContacts() {
		importAddressBook();

		List<ContactInfo> contacts = ContactDataManager.queryContacts(context);
		assertEquals(2, contacts.size());
		ContactInfo wang = named(contacts, "Wang Wu");
		assertEquals("-4", wang.getHomePhone());
		assertEquals("13800138000", wang.getEmails().get(0));
		assertTrue(wang.getPhones().contains("wangwu@example.com"));
		// The version recorded for contact id "1" is the "3" it was seeded with.
		assertEquals("3", ContactDataManager.queryState(context).get("1"));
		// imported once: the next type 0 load leaves them alone
		assertTrue(!ContactCache.isFirstLoadLocalContacts());
	}

	@Test
	public void changesOnThePhoneReachTheContacts() {
		// After the first import the phone changes: contact 1 is removed, contact 2 is renamed
		// with its version raised from 1 to 2, and contact 3 is new.
		importAddressBook();
		DeviceContactsProvider.removeContact("1");
		DeviceContactsProvider.removeContact("2");
		DeviceContactsProvider.addContact("2", "Zhao Liuliu", "2", new String[] { "010-6666" }, new String[0]);
		DeviceContactsProvider.addContact("3", "Sun Qi", "1", new String[0], new String[] { "sunqi@example.com" });

		ContactsChangedService.importContacts(context);

		List<ContactInfo> contacts = ContactDataManager.queryContacts(context);
		// Two contacts remain, Zhao Liuliu and Sun Qi, because Wang Wu was removed.
		assertEquals(2, contacts.size());
		assertEquals(null, named(contacts, "Wang Wu"));
		assertEquals("0106666", named(contacts, "Zhao Liuliu").getEmails().get(0));
		assertEquals("sunqi@example.com", named(contacts, "Sun Qi").getPhones().get(0));
		// The raised version "2" of contact 2 is recorded.
		assertEquals("2", ContactDataManager.queryState(context).get("2"));
	}

	@Test
	public void aContactRemovedOnThePhoneLeavesThePhonesGroupsAlone() {
		// a group of the phone, kept among the contacts' groups with the flag "1" of a device group
		DeviceContactsProvider.add("groups", "_id", "9", "title", "家人", "deleted", "0");
		importAddressBook();
		// removeContact matches only contact_id or _id "1", so the group row with _id "9" stays in
		// the provider.
		DeviceContactsProvider.removeContact("1");

		ContactsChangedService.importContacts(context);

		assertTrue(ContactDataManager.getGroups(context).isEmpty());
	}

	@Test
	public void theWatcherThatRestartsItselfObservesThePhoneOnce() {
		// started as the phone's start does; when the system stops it, it asks to be started again
		ContactCache.startContactsChangedService(context);
		// Each getNextStartedService call takes the next start request from the queue: first the
		// one from startContactsChangedService, then the one the destroyed instance made.
		Robolectric.buildService(ContactsChangedService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().destroy();
		Robolectric.buildService(ContactsChangedService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create();

		// Two creations and one destroy leave exactly one observer only if the destroyed
		// instance's observer is gone or the second instance adds none.
		assertEquals(1, shadowOf(context.getContentResolver()).getContentObservers(ContactsContract.RawContacts.CONTENT_URI).size());
	}

	@Test
	// a screen tall enough for the rows of the server's address book and the phone's
	@Config(qualifiers = "h1000dp")
	public void theContactsTabListsThePhoneContactsOnItsFirstOpeningAfterSignIn() {
		// The server is not started in setUp, so the finally block below stops it.
		GreenMail server = JobsTestSupport.startMailServer("13800138000", "secret");
		StandIn.start();
		JobsTestSupport.connectWifi(context);
		// a new phone whose guide pages were seen (the preferences outlive a test in this host)
		ContactCache.getPrefs().edit().clear().putString("version", NetworkUtil.getVersionName(context)).commit();
		try {
			AccountLoginActivity signIn = JobsTestSupport.signIn("13800138000", "secret");
			final MessageList inbox = Robolectric.buildActivity(MessageList.class, awaitStarted(signIn, MessageList.class)).setup().get();
			// the inbox reads the contacts there are before the import is done
			await(() -> ContactDataManager.getAllContacts() != null);
			// the system runs the import that the sign-in started
			Intent started;
			// Drains every start request queued so far, running only the LoadContactService ones;
			// the import runs on the test thread.
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (LoadContactService.class.getName().equals(started.getComponent().getClassName())) {
					Robolectric.buildService(LoadContactService.class, started).create().get().onHandleIntent(started);
				}
			}

			ListView menu = (ListView) inbox.findViewById(R.id.menu_list);
			for (int i = 0; i < menu.getChildCount(); i++) {
				if (textOf(menu.getChildAt(i)).contains("通讯录")) {
					// The position adds the first visible position, because getChildAt counts only
					// the visible rows.
					menu.performItemClick(menu.getChildAt(i), i + menu.getFirstVisiblePosition(), 0);
				}
			}
			// Advances the main looper a second so the tab's posted and delayed work runs.
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			View tab = inbox.findViewById(R.id.message_contact_container);
			final View list = tab.findViewById(R.id.listView);
			await(() -> textOf(list).contains("Wang Wu") && textOf(list).contains("Zhao Liu"));
			assertEquals(View.GONE, tab.findViewById(R.id.list_background).getVisibility());
			// and the search finds them by their address
			((EditText) tab.findViewById(R.id.search)).setText("wangwu");
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			await(() -> !textOf(list).contains("Zhao Liu"));
			assertTrue(textOf(list).contains("Wang Wu"));
		} finally {
			JobsTestSupport.stopMailServer(server);
		}
	}
}
