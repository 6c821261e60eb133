/*
 * Shows device contacts as a multi-select list and returns the chosen names and addresses to the
 * calling activity as two parallel string arrays. onCreate builds the layout and calls initList,
 * which binds a ContactAdapter over the contacts list, creates a PickerHandler and starts a
 * ContactLoaderThread. The query and load methods read the contacts provider and post one handler
 * message per usable address, carrying name, address and search_str in its Bundle. Item clicks
 * toggle Contact.selected and keep selectedRecipients in step, which drives the confirm button,
 * and finishWithResult turns the selected contacts into the result Intent. The static run, set and
 * get methods give the helper classes access to this private state and these loaders.
 */
package cn.cj.pe.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CancelClickListener;
import unnamed.Contact;
import unnamed.ContactAdapter;
import unnamed.ConfirmClickListener;
import unnamed.ContactLoaderThread;
import unnamed.EmailValidator;
import unnamed.Logger;
import unnamed.PickerHandler;
import unnamed.SearchWatcher;

/**
 * A list screen that is also its own row click listener.
 */
public class RecipientsPickerActivity extends BaseListActivity
		implements ListView.OnItemClickListener {
	private static final Logger LOG = Logger
			.getLogger("RecipientsPickerActivity");
	/**
	 * Uses Logger.TAG when it is set, otherwise the simple class name.
	 */
	private static final String logTag = Logger.TAG == null ? RecipientsPickerActivity.class
			.getSimpleName() : Logger.TAG;

	/**
	 * Contacts in the order they were ticked; it may hold several entries with the same address,
	 * and all of them are removed together on untick.
	 */
	private List selectedRecipients = new ArrayList();

	/**
	 * Backing list of the ContactAdapter; initList replaces it with a new empty list each time it
	 * runs.
	 */
	private List contacts;

	/**
	 * The query and load methods post to this, so it must be assigned before any of them runs.
	 */
	private Handler handler;

	private Button confirmButton;

	/**
	 * Keeps the first occurrence of each element, judged by equals and hashCode, and keeps the
	 * order: [a, b, a, c] gives [a, b, c]. The input list is left unchanged.
	 */
	public static List removeDuplicates(List list) {
        Set<Object> s = new HashSet<Object>();
        List tempList = new ArrayList();
        for (Object o : list) {
           if (s.add(o)) {
               tempList.add(o);
            }
        }
        return tempList;
    }

	/**
	 * Builds the result from contacts, not from selectedRecipients: each non-null contact with
	 * selected set adds its name and an address at the same index of both lists, and a selected
	 * entry that is neither an email nor a phone number is dropped.
	 */
	private void finishWithResult() {
		ArrayList<String> recipients_name = new ArrayList<String>();;
		ArrayList<String> recipients_add = new ArrayList<String>();;
		for (Iterator i = contacts.iterator(); i.hasNext();) {
			Contact contact = (Contact) i.next();
			if(contact==null){
				continue;
			}
			if (contact.selected){
				if (EmailValidator.isEmail(contact.address)) {
					recipients_name.add(contact.name);
					recipients_add.add(contact.address);
				} else if(EmailValidator.isPhoneNumber(contact.address)){
					if (mustEmail){
						recipients_name.add(contact.name);
						recipients_add.add(contact.address+"@139.com");
					} else {
						recipients_name.add(contact.name);
						recipients_add.add(contact.address);
					}
				}
			}
		}
		String[] recipientsName = null;
		String[] recipientsAddresses = null;
		int arraySize = recipients_name.size();
		// With at least one entry the caller gets RESULT_OK plus both arrays; with none it gets
		// RESULT_CANCELED and no data. The activity finishes either way.
		if (arraySize > 0) {
			recipientsName = new String[arraySize];
			recipientsAddresses = new String[arraySize];
			recipients_name.toArray(recipientsName);
			recipients_add.toArray(recipientsAddresses);
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.putExtra("recipients_names", recipientsName);
			intent.putExtra("recipients_addresses", recipientsAddresses);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}

		finish();
	}

	/**
	 * Toggles the clicked contact. Selecting appends it to selectedRecipients; deselecting removes
	 * every entry whose address equals the clicked one, so duplicates by address all go at once.
	 * Any click also clears searchActive.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long i) {
		this.searchActive = false;
		Contact contact = (Contact) contacts.get(position);
		contact.selected = !contact.selected;
		if (contact.selected) {
			this.selectedRecipients.add(contact);
		} else {
			List selectedContacts = new ArrayList();
			Contact selected = null;
			for (int j = 0; j < this.selectedRecipients.size(); j++) {
				selected = (Contact) this.selectedRecipients.get(j);
				if (contact.address.equals(selected.address)) {
					selectedContacts.add(selected);
				}
			}
			this.selectedRecipients.removeAll(selectedContacts);
		}
		// The confirm button is enabled exactly while at least one recipient is selected.
		if (!this.selectedRecipients.isEmpty()) {
			this.confirmButton.setEnabled(true);
		} else {
			this.confirmButton.setEnabled(false);
		}
	}

	/**
	 * Read from the ismustemail extra in initList, default true. When true, loadContacts also
	 * fetches email rows and finishWithResult adds the mail suffix to phone numbers.
	 */
	private boolean mustEmail = true;

	/**
	 * Creates the handler before starting the loader thread, because the query methods post to it.
	 */
	private void initList(String searchStr) {
		contacts = new ArrayList();
		contacts = removeDuplicates(contacts);

		ListView lv = getListView();
		Intent intent = getIntent();
		mustEmail = intent.getBooleanExtra("ismustemail", true);
		ContactAdapter adapter = new ContactAdapter(this, this,
				R.layout.contact_list_item, contacts);
		setListAdapter(adapter);

		handler = new PickerHandler(this, adapter);

		ContactLoaderThread thread = new ContactLoaderThread(this, searchStr);
		thread.start();

		// Child views take no focus, so row clicks reach onItemClick; multiple choice mode lets
		// several rows be checked at once.
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setFastScrollEnabled(true);

		lv.setOnItemClickListener(this);
		this.confirmButton = ((Button) findViewById(R.id.confirm));
		this.confirmButton.setOnClickListener(new ConfirmClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Posts one message per email row of the given contact id, reading data1, the address column,
	 * in no set order. Any exception ends the scan with no message, and the cursor is closed in
	 * finally.
	 */
	private void queryEmails(String id, String name, String searchStr) {
		String[] emailFiles = { "data1" };
		Cursor emailCursor = null;
		try {
			emailCursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					emailFiles, "contact_id=?", new String[] { id }, null);

			while ((emailCursor != null) && (emailCursor.moveToNext())) {
				String address = emailCursor.getString(0);
				Bundle data = new Bundle();
				data.putString("name", name);
				data.putString("address", address);
				data.putString("search_str", searchStr);

				Message msg = this.handler.obtainMessage();
				msg.setData(data);

				this.handler.sendMessage(msg);
			}
		} catch (Exception e) {
		} finally {
			if (emailCursor != null)
				emailCursor.close();
		}
	}

	/**
	 * Works like queryEmails but for phone rows. A leading +86 is stripped, so +8613800000000
	 * becomes 13800000000, and numbers that EmailValidator.isPhoneNumber rejects post nothing.
	 */
	private void queryPhones(String id, String name, String searchStr) {
		String[] phoneFiles = { "data1", "_id" };
		Cursor phoneCursor = null;
		try {
			phoneCursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					phoneFiles, "contact_id=?", new String[] { id }, null);

			while ((phoneCursor != null) && (phoneCursor.moveToNext())) {
				String address = phoneCursor.getString(0);
				if ((address != null) && (address.startsWith("+86"))) {
					address = address.substring(3);
				}

				if (!EmailValidator.isPhoneNumber(address)) {
					address = null;
				}

				if (address != null) {
					Bundle data = new Bundle();
					data.putString("name", name);
					data.putString("address", address);
					data.putString("search_str", searchStr);

					Message msg = this.handler.obtainMessage();
					msg.setData(data);

					this.handler.sendMessage(msg);
				}

			}

		} catch (Exception e) {
		} finally {
			if (phoneCursor != null)
				phoneCursor.close();
		}
	}

	/**
	 * SQL selection strings for the contacts, email and phone queries, set through the static
	 * setters; null selects all rows.
	 */
	private String contactSelection = null;

	private String emailSelection = null;

	private String phoneSelection = null;

	/**
	 * Cleared on each item click and set through setSearchActive; it is read only through
	 * isSearchActive.
	 */
	private boolean searchActive = false;

	/**
	 * Walks the contacts matching contactSelection in localized display-name order. For each
	 * contact id it posts the email addresses, only when mustEmail is true, then the phone
	 * numbers, so messages arrive grouped by contact.
	 */
	private void loadContacts(String searchStr) {
		String[] contactFiles = { "display_name", "_id" };
		Cursor contactCursor = null;
		try {
			contactCursor = getContentResolver()
					.query(ContactsContract.Contacts.CONTENT_URI,
							contactFiles, this.contactSelection, null,
							"display_name COLLATE LOCALIZED ASC");

			while ((contactCursor != null) && (contactCursor.moveToNext())) {
				String id = contactCursor.getString(contactCursor
						.getColumnIndexOrThrow("_id"));

				String name = contactCursor.getString(contactCursor
						.getColumnIndexOrThrow("display_name"));

				if (mustEmail){
					queryEmails(id, name, searchStr);
				}
				queryPhones(id, name, searchStr);
			}
		} catch (Exception e) {
		} finally {
			if (contactCursor != null)
				contactCursor.close();
		}
	}

	/**
	 * Scans all email rows matching emailSelection directly, without going through contacts, and
	 * posts each address with its row's display_name. Unlike the phone loaders, it does no address
	 * filtering.
	 */
	private void loadEmails(String searchStr) {
		Cursor emailCursor = null;
		try {
			emailCursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					this.emailSelection, null,
					"display_name COLLATE LOCALIZED ASC");

			while ((emailCursor != null) && (emailCursor.moveToNext())) {
				String address = emailCursor
						.getString(emailCursor
								.getColumnIndex("data1"));

				String name = emailCursor
						.getString(emailCursor
								.getColumnIndexOrThrow("display_name"));

				Bundle data = new Bundle();
				data.putString("name", name);
				data.putString("address", address);
				data.putString("search_str", searchStr);

				Message msg = this.handler.obtainMessage();

				msg.setData(data);

				this.handler.sendMessage(msg);
			}
		} catch (Exception e) {
		} finally {
			if (emailCursor != null)
				emailCursor.close();
		}
	}

	/**
	 * Phone version of loadEmails, with the same +86 stripping and isPhoneNumber check as
	 * queryPhones; rejected numbers post nothing.
	 */
	private void loadPhones(String searchStr) {
		Cursor phoneCursor = null;
		try {
			phoneCursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					this.phoneSelection, null, "display_name COLLATE LOCALIZED ASC");

			while ((phoneCursor != null) && (phoneCursor.moveToNext())) {
				String address = phoneCursor.getString(phoneCursor
						.getColumnIndex("data1"));

				String name = phoneCursor
						.getString(phoneCursor
								.getColumnIndexOrThrow("display_name"));

				if ((address != null) && (address.startsWith("+86"))) {
					address = address.substring(3);
				}

				if (!EmailValidator.isPhoneNumber(address)) {
					address = null;
				}

				if (address != null) {
					Bundle data = new Bundle();
					data.putString("name", name);
					data.putString("address", address);
					data.putString("search_str", searchStr);

					Message msg = this.handler.obtainMessage();

					msg.setData(data);

					this.handler.sendMessage(msg);
				}

			}

		} catch (Exception e) {
		} finally {
			if (phoneCursor != null)
				phoneCursor.close();
		}
	}

	private final int maxCount = 4;

	private EditText searchBox;

	/**
	 * Created during field setup with this activity and attached to searchBox in onCreate.
	 */
	private TextWatcher searchWatcher = new SearchWatcher(this);

	// Static accessors to this activity's private state and loaders.
	public static EditText getSearchBox(RecipientsPickerActivity activity) {
		return activity.searchBox;
	}

	public static void runLoadContacts(RecipientsPickerActivity activity, String searchStr) {
		activity.loadContacts(searchStr);
	}

	/**
	 * Each set helper stores the value and returns it unchanged.
	 */
	public static boolean setSearchActive(RecipientsPickerActivity activity, boolean searchActive) {
		activity.searchActive = searchActive;
		return searchActive;
	}

	public static String setContactSelection(RecipientsPickerActivity activity, String contactSelection) {
		activity.contactSelection = contactSelection;
		return contactSelection;
	}

	public static void runFinishWithResult(RecipientsPickerActivity activity) {
		activity.finishWithResult();
	}

	public static String setEmailSelection(RecipientsPickerActivity activity, String emailSelection) {
		activity.emailSelection = emailSelection;
		return emailSelection;
	}

	public static boolean isMustEmail(RecipientsPickerActivity activity) {
		return activity.mustEmail;
	}

	public static String setPhoneSelection(RecipientsPickerActivity activity, String phoneSelection) {
		activity.phoneSelection = phoneSelection;
		return phoneSelection;
	}

	public static boolean isSearchActive(RecipientsPickerActivity activity) {
		return activity.searchActive;
	}

	/**
	 * Returns the live list itself, so changes made by the caller also change the state that
	 * onItemClick keeps.
	 */
	public static List getSelectedRecipients(RecipientsPickerActivity activity) {
		return activity.selectedRecipients;
	}

	public static void runInitList(RecipientsPickerActivity activity, String searchStr) {
		activity.initList(searchStr);
	}

	public static void runLoadEmails(RecipientsPickerActivity activity, String searchStr) {
		activity.loadEmails(searchStr);
	}

	public static void runLoadPhones(RecipientsPickerActivity activity, String searchStr) {
		activity.loadPhones(searchStr);
	}

	/**
	 * requestWindowFeature has to come before setContentView, and setFeatureInt after it, for the
	 * custom title to apply. initList("") starts the first load with an empty search string.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.recipients_picker);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titel);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.chooser_contacts);

		this.searchBox = ((EditText) findViewById(R.id.search_box));
		this.searchBox.addTextChangedListener(this.searchWatcher);

		initList("");
	}

	/**
	 * Passes every key straight to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
