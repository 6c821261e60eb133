package com.melteza.contacts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.model.ContactInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Importing the phone's address book into the contacts, and keeping it in step afterwards. */
@RunWith(RobolectricTestRunner.class)
public class ImportDeviceContactsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ContactCache.getInstance();
		ContactCache.createTables(context);
		ContactDataManager.setCachedContacts(null);
		DeviceContactsProvider.clear();
		Robolectric.setupContentProvider(DeviceContactsProvider.class, "com.android.contacts");
		DeviceContactsProvider.addContact("1", "Wang Wu", "3", new String[] { "138-0013 8000" },
				new String[] { "wangwu@example.com" });
		DeviceContactsProvider.addContact("2", "Zhao Liu", "1", new String[] { "010-6666" }, new String[0]);
	}

	private void importAddressBook() {
		ContactCache.setNeedReload(true);
		LoadContactService service = Robolectric.setupService(LoadContactService.class);
		service.onHandleIntent(new Intent(context, LoadContactService.class).putExtra("type", 0));
	}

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
		assertEquals("3", ContactDataManager.queryState(context).get("1"));
		// imported once: the next type 0 load leaves them alone
		assertTrue(!ContactCache.isFirstLoadLocalContacts());
	}

	@Test
	public void changesOnThePhoneReachTheContacts() {
		importAddressBook();
		DeviceContactsProvider.removeContact("1");
		DeviceContactsProvider.removeContact("2");
		DeviceContactsProvider.addContact("2", "Zhao Liuliu", "2", new String[] { "010-6666" }, new String[0]);
		DeviceContactsProvider.addContact("3", "Sun Qi", "1", new String[0], new String[] { "sunqi@example.com" });

		ContactsChangedService.importContacts(context);

		List<ContactInfo> contacts = ContactDataManager.queryContacts(context);
		assertEquals(2, contacts.size());
		assertEquals(null, named(contacts, "Wang Wu"));
		assertEquals("0106666", named(contacts, "Zhao Liuliu").getEmails().get(0));
		assertEquals("sunqi@example.com", named(contacts, "Sun Qi").getPhones().get(0));
		assertEquals("2", ContactDataManager.queryState(context).get("2"));
	}
}
