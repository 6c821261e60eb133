/*
 * Exercises the contact add, edit, group, detail and list screens under Robolectric. setUp creates
 * the contact tables and clears the contacts and groups cached in ContactDataManager and the
 * ContactCache singleton, so each test begins without cached contacts. Most tests add a contact
 * through addContact, which submits the add screen and reads back the last saved contact. Later
 * screens get their contact through ContactCache.setCurrentContact, not through the intent. The
 * list tests host ContactAppFragment in a bare FragmentActivity and drive it with touch events;
 * the last one pulls the list down, with a local mail server running, and runs LoadContactService
 * to load the address book.
 */
package com.melteza.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.melteza.JobsTestSupport;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.contacts.service.LoadContactService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The contact screens: add, group, edit, list and detail, as the contacts tab joins them. */
@RunWith(RobolectricTestRunner.class)
public class ContactAppJobsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ContactCache.getInstance();
		// the login screen creates the tables
		ContactCache.createTables(context);
		// These caches are statics, so without clearing them contacts and groups from an earlier
		// test in the same host would carry over.
		ContactDataManager.setCachedContacts(null);
		ContactCache.getInstance().setGroups(null);
	}

	/**
	 * The screen's mode goes in the contactOptType extra: these tests pass 0 to add and 1 to edit.
	 */
	private static <T extends Activity> T open(Class<T> type, int optType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("contactOptType", optType);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idling after the click runs the work the submit posted before the caller checks the result.
	 */
	private static void submit(Activity activity) {
		activity.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ContactInfo addContact(String name, String phone, String email) {
		ContactAppAddOrEditActivity add = open(ContactAppAddOrEditActivity.class, 0);
		type(add, R.id.name, name);
		type(add, R.id.phone, phone);
		type(add, R.id.email, email);
		submit(add);
		// A finishing screen shows the submission was accepted and saved.
		assertTrue(add.isFinishing());
		// the contacts tab loads what was saved before it offers the contact for editing
		List<ContactInfo> saved = ContactDataManager.loadContacts(context);
		// The last contact of the loaded list is taken; in these tests it is the one just added.
		return saved.get(saved.size() - 1);
	}

	@Test
	public void addGroupEditThenFindInListAndDetail() {
		ContactInfo contact = addContact("Li Lei", "13800138000", "lilei@139.com");
		assertEquals("Li Lei", contact.getFullName());
		assertEquals("[13800138000]", contact.getEmails().toString());
		assertEquals("[lilei@139.com]", contact.getPhones().toString());

		// edit it: open the group screen from the edit screen, add a group and pick it
		ContactCache.getInstance().setCurrentContact(contact);
		ContactAppAddOrEditActivity edit = open(ContactAppAddOrEditActivity.class, 1);
		edit.findViewById(R.id.contact_edit_group_ll).performClick();
		// The intent that the group row started on the edit screen, used to build the group screen
		// as the system would.
		Intent pickGroups = shadowOf(edit).getNextStartedActivity();
		ContactAppGroupActivity groups = Robolectric.buildActivity(ContactAppGroupActivity.class, pickGroups).setup().get();
		ListView groupList = (ListView) groups.findViewById(R.id.contact_group_list);
		// The last row of the group list is clicked to add a group; it opens the dialog that takes
		// the name.
		groupList.getAdapter().getView(groupList.getAdapter().getCount() - 1, null, groupList).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText("同事");
		dialog.findViewById(R.id.right).performClick();
		// With no view, position 0 is picked, where the new group is expected, as the assertion
		// below checks.
		groupList.performItemClick(null, 0, 0);
		submit(groups);
		assertEquals("同事", ContactCache.getInstance().getGroups().get(0).getName());

		// The edit screen is still open from before the group was picked; the contact is renamed
		// and then saved.
		type(edit, R.id.name, "Li Xiaolei");
		submit(edit);
		assertTrue(edit.isFinishing());

		// the contacts tab lists it under its initial
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ContactAppFragment tab = new ContactAppFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Idling for a second lets the fragment's delayed loading run before its adapters are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		ListAdapter rows = tab.contactAdapter;
		// Two rows: the first is a header for the initial, which carries the letter in getCompany,
		// and the second is the contact.
		assertEquals(2, rows.getCount());
		assertEquals("L", ((ContactInfo) rows.getItem(0)).getCompany());
		ContactInfo listed = (ContactInfo) rows.getItem(1);
		assertEquals("Li Xiaolei", listed.getFullName());
		// and in its group on the groups tab
		assertEquals("同事", ((ContactsGroupList) tab.expAdapter.getGroup(0)).getName());
		// The grouped tab is expected to list the same contact object that the flat list shows.
		assertEquals(listed, tab.expAdapter.getChild(0, 0));

		// and its detail screen shows what was saved, with the group
		ContactCache.getInstance().setGroups(null);
		ContactCache.getInstance().setCurrentContact(listed);
		ContactAppDetailActivity detail = Robolectric.buildActivity(ContactAppDetailActivity.class).setup().get();
		assertEquals("Li Xiaolei", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("13800138000", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
		assertEquals("lilei@139.com", ((TextView) detail.findViewById(R.id.email)).getText().toString());
		assertEquals("同事", ((TextView) detail.findViewById(R.id.job)).getText().toString());
	}

	@Test
	public void theDetailScreenOffersEditingTheContact() {
		ContactCache.getInstance().setCurrentContact(addContact("Li Lei", "13800138000", "lilei@139.com"));
		ContactAppDetailActivity detail = Robolectric.buildActivity(ContactAppDetailActivity.class).setup().get();
		// On the detail screen the edit button uses the same id as the submit button of the add
		// and edit screens.
		View edit = detail.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ContactAppAddOrEditActivity.class.getName(), started.getComponent().getClassName());
		// 1 is the same edit mode that open(..., 1) passes elsewhere.
		assertEquals(1, started.getIntExtra("contactOptType", -1));
	}

	@Test
	public void anEmptyNameIsRefused() {
		// An empty email is accepted when adding.
		ContactInfo contact = addContact("Han Meimei", "13900139000", "");
		ContactCache.getInstance().setCurrentContact(contact);
		ContactAppAddOrEditActivity edit = open(ContactAppAddOrEditActivity.class, 1);
		// A name of only spaces counts as empty and is refused with a toast, and the stored name
		// stays unchanged.
		type(edit, R.id.name, "   ");
		submit(edit);
		assertFalse(edit.isFinishing());
		assertEquals("请添加联系人名字", ShadowToast.getTextOfLatestToast());
		assertEquals("Han Meimei", ContactDataManager.queryContacts(context).get(0).getFullName());
	}

	@Test
	public void aDeletedContactLeavesTheListAndItsGroup() {
		ContactInfo contact = addContact("Lin Tao", "13700137000", "lintao@139.com");
		ContactsGroupList friends = new ContactsGroupList();
		friends.setName("朋友");
		friends.setId("-1");
		ArrayList<ContactsGroupList> picked = new ArrayList<ContactsGroupList>();
		picked.add(friends);
		ContactDataManager.saveGroups(picked);
		ContactCache.getInstance().setGroups(picked);
		ContactCache.getInstance().setCurrentContact(contact);
		// Submitting the edit screen unchanged saves the contact with the group set in the cache,
		// as the count by sort key checks.
		submit(open(ContactAppAddOrEditActivity.class, 1));
		assertEquals(1, ContactDataManager.getContactGroups(context, contact.getSortKey()).size());

		ContactAppAddOrEditActivity edit = open(ContactAppAddOrEditActivity.class, 1);
		edit.findViewById(R.id.delect).performClick();
		// Deleting asks for confirmation; the dialog's right button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();

		assertTrue(edit.isFinishing());
		// The contact is expected to be gone from the table, from the in-memory list, and from the
		// group's contact list.
		assertTrue(ContactDataManager.queryContacts(context).isEmpty());
		assertTrue(ContactDataManager.getAllContacts().isEmpty());
		assertEquals("[]", ContactDataManager.getGroups(context).get(0).getContactList().toString());
	}

	@Test
	public void touchingALetterAgainAfterItsPopFadedShowsThePopAgain() {
		addContact("Li Lei", "13800138000", "lilei@139.com");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ContactAppFragment tab = new ContactAppFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		ViewGroup letters = (ViewGroup) tab.indexBar.findViewById(R.id.contact_index_bar_container);
		float y = 0;
		for (int i = 0; i < letters.getChildCount(); i++) {
			if ("L".equals(((TextView) letters.getChildAt(i)).getText().toString())) {
				// The vertical middle of the L row: at index i with row height h it is (i + 0.5) ×
				// h, for example i = 11 and h = 40 give 460; this holds only if every letter above
				// has the same height.
				y = (i + 0.5f) * letters.getChildAt(i).getLayoutParams().height;
			}
		}
		final float letterL = y;
		final View bar = tab.indexBar;
		// A touch down and up at the same point, 5 px from the bar's left edge, at the height of
		// L.
		Runnable tapL = () -> {
			long time = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, letterL, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, letterL, 0));
		};
		View pop = tab.getView().findViewById(R.id.contact_list_center_box);

		tapL.run();
		assertEquals(View.VISIBLE, tab.expIndexView.getVisibility());
		// the pop fades out a moment after the finger lifts, the letters beside it a second later
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, pop.getVisibility());
		assertEquals(View.GONE, tab.expIndexView.getVisibility());
		tapL.run();
		// The pop has to appear again on the second tap, after it has faded.
		assertEquals(View.VISIBLE, pop.getVisibility());
	}

	/** Pulls the view down with the finger, farther than its header is high, and lets go. */
	private static void pullDown(View view) {
		// Moves run in 30 px steps from 40 to 1000, which is 33 moves, and the finger lifts at
		// 1000; idling afterwards lets the release be handled.
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 40; y <= 1000; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	// the JDK's own TLS, which the mail server on this machine speaks
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void pullingTheListDownListsTheServerAddressBook() {
		// the mail server that the contacts service asks, on this machine
		GreenMail server = JobsTestSupport.startMailServer("13800138000", "secret");
		// The finally block stops the mail server even when an assertion fails.
		try {
			StandIn.start();
			JobsTestSupport.connectWifi(context);
			JobsTestSupport.saved139Account(context, "13800138000");
			// no pull of an earlier test still loading (the guard is a static, which outlives a test in this host)
			ContactCache.loadingFlag = false;

			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			final ContactAppFragment tab = new ContactAppFragment();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			pullDown(tab.getView().findViewById(R.id.contact_list));
			// Android runs the service that the sync starts with the address book
			JobsTestSupport.await(() -> {
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				// Each getNextStartedService call takes one intent off the queue; only those with
				// type 4 are run, and the others are dropped.
				if (started != null && started.getIntExtra("type", -1) == 4) {
					// Creating the service and calling handleIntent runs its work on this thread,
					// since Robolectric doesn't run started services by itself.
					Robolectric.buildIntentService(LoadContactService.class, started).create().handleIntent();
				}
				// Six rows: three initial headers, each followed by one contact, as the expected
				// list below shows.
				return tab.contactAdapter != null && tab.contactAdapter.getCount() == 6;
			});
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < tab.contactAdapter.getCount(); i++) {
				names.add(((ContactInfo) tab.contactAdapter.getItem(i)).getFullName());
			}
			// Header rows give their letter as the full name, and each contact follows the header
			// of its initial.
			assertEquals("[C, Chen Jing, W, Wang Fang, Z, Zhao Lei]", names.toString());
		} finally {
			JobsTestSupport.stopMailServer(server);
		}
	}
}
