/*
 * Lets the user pick contacts, phone by phone, from a flat indexed list or from an expandable
 * grouped list, and hands the result back through ContactCache. Selection is stored on the
 * ContactInfo objects themselves: note "1" marks a chosen contact, and groupIds holds a 0/1 flag
 * for each phone. resetSelections clears both whenever the view switches. Searches run on a
 * one-thread executor and report back through handler messages. An import-finished broadcast
 * reloads the lists.
 */
package com.melteza.contacts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.account.util.SpeechInputHelper;
import com.melteza.contacts.adapter.ContactExpandableAdapter;
import com.melteza.contacts.adapter.ContactListAdapter;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.indexListView.view.ContactExpListView;
import com.melteza.contacts.indexListView.view.ContactListView;
import com.melteza.contacts.indexListView.view.ExpIndexView;
import com.melteza.contacts.indexListView.view.IndexBarView;
import com.melteza.contacts.indexListView.view.IndexPopView;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.skin.SkinManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;
import com.melteza.view.HeadTab;
import com.melteza.view.NoneView;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("DefaultLocale")
public class ContactAppSelectActivity extends ContactBaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * The field is static, so it outlives one instance. onCreate reads it from the
	 * "contactOptType" extra, defaulting to 0, and onStop sets it back to 0. With 2, a pick wipes
	 * all other picks; with 3, submit moves contacts into a group.
	 */
	public static int optType;
	IndexBarView indexBarView;
	private IndexPopView indexPopView;
	private HeadTab headTab;
	/**
	 * When true, positions refer to filteredContacts rather than to the flat list's adapter.
	 */
	boolean searchMode;
	View voiceView;
	View deleteView;
	NoneView noneView;
	private ContactListAdapter contactAdapter;
	private ExecutorService executor;
	private int contactCount;
	private int selectedGroupId;
	ContactInfo currentContact;
	ExpIndexView expIndexView;
	ContactListView listView;
	private ContactExpListView expListView;
	EditText searchEdit;
	ContactListAdapter searchAdapter;
	/**
	 * Passed to the search adapter along with the matches; it must be set before showSearchResults
	 * finds any match.
	 */
	CharSequence searchText;
	private ImportReceiver importReceiver;
	ArrayList<ContactInfo> contacts = null;
	int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Created in onCreate, so showSearchResults can always read its size.
	 */
	ArrayList<ContactInfo> filteredContacts = null;
	ContactExpandableAdapter expAdapter;
	/**
	 * searchContacts sends message 3 before it scans, message 1 with the result list as obj, and
	 * message 2 for an empty query.
	 */
	Handler handler = new ContactSelectHandler(this);

	/**
	 * Selections are wiped before the views swap, so picks made in the expandable list do not
	 * carry over.
	 */
	final void showContactList() {
		resetSelections();
		this.expListView.setVisibility(View.INVISIBLE);
		this.listView.setVisibility(View.VISIBLE);
	}

	/**
	 * The search hint is always restored. A count of 0 hides the index bar and shows the empty
	 * view; any other count does the reverse.
	 */
	private void updateEmptyState(int count) {
		this.searchEdit.setHint(getString(R.string.hjl_contacts_search));

		if (count == 0) {
			indexBarView.setVisibility(View.INVISIBLE);
			this.noneView.setVisibility(View.VISIBLE);
		} else {
			indexBarView.setVisibility(View.VISIBLE);
			this.noneView.setVisibility(View.GONE);
		}
	}

	/**
	 * In optType 2, every selection is wiped first, so at most the tapped contact stays chosen.
	 * The search list is then redrawn, or built if it was never shown. The box is flipped and its
	 * state is copied to the contact's note.
	 */
	private void toggleContactCheck(int index, CheckBox checkBox) {
		if (optType == 2) {
			resetSelections();

			if (searchMode) {
				if (searchAdapter == null) {
					showSearchResults();
				} else
					searchAdapter.notifyDataSetChanged();
			}
		}

		if (searchMode)
			currentContact = this.filteredContacts.get(index);
		else {
			currentContact = ((ContactInfo) ((ContactListAdapter) listView
					.getAdatper()).getItem(index));
		}
		checkBox.setChecked(!checkBox.isChecked());
		currentContact.setNote(checkBox.isChecked() ? "1" : "0");
	}

	private void bindSearchListener(ContactListAdapter adapter) {
		if (adapter != null)
			adapter.setEmailClickListener(new ContactSelectCheckAllListener(this));
	}

	/**
	 * Rows that have a phone container cascade the contact box to the phone flags. checkbox1 and
	 * checkbox2 cover the first two phones, and the adapter's box list for this position covers
	 * the rest. In optType 2 or 3, or when a row has no container, only the contact box is
	 * flipped.
	 */
	void onListItemClick(View view, int position) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.clicked);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		if (container != null) {
			if (optType != 2 && optType != 3) {
				if (searchMode) {
					currentContact = filteredContacts.get(position);
				} else {
					currentContact = (ContactInfo) ((ContactListAdapter) listView
							.getAdatper()).getItem(position);
				}
				checkBox.setChecked(!checkBox.isChecked());
				currentContact.setNote(checkBox.isChecked() ? "1" : "0");
				// Each pass writes groupIds[index] first. With four container children, index 0
				// sets checkbox1 and index 1 sets checkbox2. At index 2 the adapter's whole box
				// list for this row is set and the method returns.
				for (int index = 0; index < container.getChildCount(); index++) {
					currentContact.getGroupIds()[index] = checkBox.isChecked() ? 1 : 0;
					if (index == 0) {
						((CheckBox) container.findViewById(R.id.checkbox1)).setChecked(checkBox.isChecked());
					} else {
						if (index != 1) {
							// further phone boxes are kept by the adapter
							for (CheckBox phoneBox : (List<CheckBox>) (List) ((ContactListAdapter) listView
									.getAdatper()).getCheckBoxes().get(position)) {
								phoneBox.setChecked(checkBox.isChecked());
							}
							return;
						}
						((CheckBox) container.findViewById(R.id.checkbox2)).setChecked(checkBox.isChecked());
					}
				}
			} else {
				toggleContactCheck(position, checkBox);
			}
		} else if (checkBox != null) {
			toggleContactCheck(position, checkBox);
		}
	}

	/**
	 * Works like onListItemClick for an expandable child. The optType check is not made here, and
	 * a row without a container does nothing.
	 */
	void onExpChildItemClick(View view, int groupPosition, int childPosition) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.clicked);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		if (container != null) {
			ContactInfo child = (ContactInfo) expAdapter.getChild(groupPosition, childPosition);
			checkBox.setChecked(!checkBox.isChecked());
			child.setNote(checkBox.isChecked() ? "1" : "0");
			for (int index = 0; index < container.getChildCount(); index++) {
				child.getGroupIds()[index] = checkBox.isChecked() ? 1 : 0;
				if (index == 0) {
					((CheckBox) container.findViewById(R.id.checkbox1)).setChecked(checkBox.isChecked());
				} else {
					if (index != 1) {
						// further phone boxes are kept by the adapter, keyed "group-child"
						for (CheckBox phoneBox : (List<CheckBox>) (List) expAdapter.getCheckBoxMap()
								.get(groupPosition + "-" + childPosition)) {
							phoneBox.setChecked(checkBox.isChecked());
						}
						return;
					}
					((CheckBox) container.findViewById(R.id.checkbox2)).setChecked(checkBox.isChecked());
				}
			}
		}
	}

	/**
	 * Copies a group header's box to the group and to each of its children as note "1" or "0".
	 * Only children with more than one phone get all their phone flags set to match; single-phone
	 * children keep their flags.
	 */
	void onGroupCheckChanged(CheckBox checkBox, int groupPosition) {
		ContactsGroupList group = (ContactsGroupList) expAdapter.getGroup(groupPosition);
		group.setIsClicked(checkBox.isChecked() ? "1" : "0");
		List<ContactInfo> children = expAdapter.getContactList(groupPosition);
		if ("1".equals(group.getIsClicked())) {
			for (ContactInfo contact : children) {
				contact.setNote("1");
				if (contact.getPhones().size() > 1) {
					int[] selectItems = contact.getGroupIds();
					for (int index = 0; index < selectItems.length; index++) {
						selectItems[index] = 1;
					}
				}
			}
		} else {
			for (ContactInfo contact : children) {
				contact.setNote("0");
				if (contact.getPhones().size() > 1) {
					int[] selectItems = contact.getGroupIds();
					for (int index = 0; index < selectItems.length; index++) {
						selectItems[index] = 0;
					}
				}
			}
		}
		expAdapter.notifyDataSetChanged();
	}

	/**
	 * Flips one phone's box and flag; updateSelectState then decides the contact box.
	 */
	void onListPhoneCheck(CheckBox contactBox, CheckBox phoneBox, int position, int phoneIndex) {
		if (searchMode) {
			currentContact = filteredContacts.get(position);
		} else {
			currentContact = (ContactInfo) ((ContactListAdapter) listView
					.getAdatper()).getItem(position);
		}
		phoneBox.setChecked(!phoneBox.isChecked());
		currentContact.getGroupIds()[phoneIndex] = phoneBox.isChecked() ? 1 : 0;
		contactBox.setChecked(updateSelectState(currentContact));
	}

	void onExpPhoneCheck(CheckBox contactBox, CheckBox phoneBox, int groupPosition, int childPosition,
			int phoneIndex) {
		ContactInfo child = (ContactInfo) expAdapter.getChild(groupPosition, childPosition);
		phoneBox.setChecked(!phoneBox.isChecked());
		child.getGroupIds()[phoneIndex] = phoneBox.isChecked() ? 1 : 0;
		contactBox.setChecked(updateSelectState(child));
	}

	void startSearch(CharSequence input) {
		executor.execute(new ContactSelectSearchRunnable(this, input));
	}

	/**
	 * Sums the 0/1 flags: [0,1,0] gives 1, so the contact is selected with note "1", while [0,0]
	 * gives 0 and note "0". An empty array counts as unselected.
	 */
	private static boolean updateSelectState(ContactInfo contact) {
		int selectCount = 0;

		int[] selectItems = contact.getGroupIds();
		for (int flag : selectItems) {
			selectCount += Integer.valueOf(flag).intValue();
		}

		boolean selected = selectCount > 0;
		contact.setNote(selected ? "1" : "0");
		return selected;
	}

	/**
	 * Runs on the executor thread and is synchronized on this activity, so two searches never
	 * interleave. With no adapter or nothing loaded yet, it returns and sends no message. A
	 * contact matches when its job title or company contains the upper-cased query, its full name
	 * contains the raw input, or matchesContact accepts it. Type and sequence are set to 0 on
	 * every contact scanned, and a contact that throws is skipped.
	 */
	final synchronized void searchContacts(CharSequence input) {
		if ((contactAdapter == null)
				|| (ContactDataManager.getLoadedContacts() == null)) {
			return;
		}
		String query = input.toString();
		if (query.length() > 0) {
			ArrayList<ContactInfo> results = new ArrayList<ContactInfo>();
			handler.sendEmptyMessage(3);
			for (ContactInfo contactInfo : ContactCache.getInstance().getImportedContacts()) {
				try {
					contactInfo.setType(0);

					contactInfo.setSequence(0);
					if ((contactInfo.getJobTitle().contains(query.toUpperCase()))
							|| (contactInfo.getCompany().contains(query.toUpperCase()))
							|| (contactInfo.getFullName().contains(input))
							|| (ContactDataManager.matchesContact(input, contactInfo)))
						results.add(contactInfo);
				} catch (Exception e) {
				}
			}
			Message message = Message.obtain();
			message.obj = results;
			message.what = 1;
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Selections are wiped here too before the expandable list is shown.
	 */
	final void showExpandList() {
		resetSelections();
		this.expListView.setVisibility(View.VISIBLE);
		this.listView.setVisibility(View.INVISIBLE);
	}

	/**
	 * When nothing is loaded yet, ContactSelectLoadTask takes over. Otherwise a non-blank search
	 * box re-runs the search instead of rebuilding. An empty box rebuilds the flat list from
	 * loadGroupContacts("-1", 3), caches it as the imported contacts that searches scan, then
	 * builds a new expandable adapter.
	 */
	final void loadContacts() {
		if (contacts != null || ContactDataManager.getLoadedContacts() != null) {
			if (searchEdit != null
					&& !TextUtils
							.isEmpty(searchEdit.getText().toString().trim())) {
				startSearch(searchEdit.getText().toString().trim());
			} else {
				contacts = ContactDataManager.loadGroupContacts("-1",3);
				contacts = ContactDataManager.prepareContacts(contacts);
				if ((contacts != null) && (contacts.size() > 0)) {
					ContactCache.getInstance().setImportedContacts(contacts);
					// The count is taken before buildDisplayList runs, so it is the size of the
					// prepared list.
					contactCount = contacts.size();
					updateEmptyState(contactCount);

					contacts = ContactDataManager
							.buildDisplayList(contacts);
					contactAdapter = new ContactListAdapter(this,
							contacts, 0, false, null);
					listView.setAdapter(contactAdapter);
					contactAdapter.notifyDataSetChanged();
					bindSearchListener(contactAdapter);
				} else {
					updateEmptyState(0);
					listView.setAdapter(null);
				}

				ContactCache.getInstance().setContactList(
						ContactDataManager.loadGroupContacts("-5",-1));

				expAdapter = new ContactExpandableAdapter(
						M9.appContext);
				expListView.setAdapter(expAdapter);
				if (contacts != null) {
					updateEmptyState(contactCount);
				} else {
					updateEmptyState(0);
				}
				// The listener must be bound to each new adapter, since a reload replaces
				// expAdapter.
				expAdapter.setListener(new ContactSelectCheckListener(this));
			}
		}
		else
			new ContactSelectLoadTask(this).execute(new Void[0]);
	}

	void clearSearchAdapter() {
		searchAdapter = null;
	}

	/**
	 * Hides deleteView, puts the voice button back and shows the empty view when the full list has
	 * no rows.
	 */
	final void hideLoadingView() {
		if (this.deleteView != null) {
			this.deleteView.setVisibility(View.GONE);
			ObjectAnimator.ofFloat(this.deleteView, "alpha", new float[] {
					1.0F, 0.0F }).setDuration(1000L).start();
			this.voiceView.setVisibility(View.VISIBLE);
			if ((this.contactAdapter == null)
					|| (this.contactAdapter.getCount() <= 0))
				this.noneView.setVisibility(View.VISIBLE);
			else
				this.noneView.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches to the flat list unless the group tab is selected. The matches then get a new
	 * adapter, or an empty view when there are none.
	 */
	final void showSearchResults() {
		if (headTab.selectedTab != headTab.TAB_GROUP) {
			showContactList();
		}

		if (filteredContacts.size() > 0) {
			searchAdapter = new ContactListAdapter(this,
					filteredContacts, 0, true, searchText.toString());
			listView.setAdapter(searchAdapter);
			bindSearchListener(searchAdapter);
			updateEmptyState(searchAdapter.getCount());
			this.noneView.setVisibility(View.GONE);
		} else {
			updateEmptyState(0);
			listView.setAdapter(null);
			this.noneView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores the full flat adapter after a search; on the all tab, the expandable list is made
	 * visible as well.
	 */
	final void restoreContactAdapter() {
		if (headTab.selectedTab == headTab.TAB_ALL) {
			showExpandList();
		}
		listView.setAdapter(contactAdapter);
	}

	/**
	 * The check means repeated typing does not restart the fade-in. The voice button stays hidden
	 * while the clear button is up.
	 */
	void showDeleteView() {
		if (!this.deleteView.isShown()) {
			this.deleteView.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(this.deleteView, "alpha", new float[] {
					0.0F, 1.0F }).setDuration(1000L).start();
			this.voiceView.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		// The base class handles the back button.
		super.onClick(v);
		switch (v.getId()) {
		
			case R.id.delete:
				searchEdit.setText("");
				hideLoadingView();
				restoreContactAdapter();
				break;
			case R.id.voice:
				if (!NetworkUtil.isNetworkConnected()) {
					SpeechInputHelper.getInstance(this).startRecognition(
							new ContactSelectInputListener(this));
				}
				break;
			case R.id.hjl_btn_local_contact_sumbit_edit_add:
				// Submit does nothing in optType 2.
				if (optType == 2) {
					return;
				}
				
				// In move mode, the picked contacts go to selectedGroupId and the screen closes
				// without setting a result.
				if (optType == 3) {
					ContactDataManager.moveContactsToGroup(this, selectedGroupId);
					ToastUtil.showToast(this, "移动联系人成功", Toast.LENGTH_SHORT);
					ToastUtil.cancelToast();
					finish();
					return;
				}

				// When countVisibleContacts exceeds 200, a toast is shown and the screen stays
				// open.
				if (ContactCache.getInstance().countVisibleContacts() > 200) {
					ToastUtil.showToast(M9.appContext,
							R.string.hjl_contacts_exceed_100,
							Toast.LENGTH_SHORT);
					ToastUtil.cancelToast();
					return;
				}

				Intent intent = new Intent();
				// Only a random key goes back in the result; the caller reads the list from
				// ContactCache under that key.
				String accountNumber = UUID.randomUUID().toString();
				ContactCache.getInstance().setAccountNumber(accountNumber);
				intent.putExtra("resultContactList", accountNumber);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

	private HeadIcon submitIcon;
	private TextView titleName;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is read before anything else, so the first loadContacts and every click already see
		// the mode.
		optType = getIntent().getIntExtra("contactOptType", 0);
		

		setContentView(R.layout.hjl_contact);

		this.headTab = ((HeadTab) findViewById(R.id.headTab));
		this.titleName = (TextView) findViewById(R.id.hjl_icon_local_contact_title_name);
		this.noneView = ((NoneView) findViewById(R.id.list_background));
		this.noneView.setNoneText("暂无联系人");
		this.searchEdit = ((EditText) findViewById(R.id.search));
		this.voiceView = findViewById(R.id.voice);
		this.voiceView.setOnClickListener(this);
		this.deleteView = findViewById(R.id.delete);
		this.deleteView.setOnClickListener(this);
		
		
		findViewById(R.id.hjl_btn_local_contact_back)
				.setOnClickListener(this);

		submitIcon = ((HeadIcon) findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		SkinManager.getInstance().applyImageResource(
				submitIcon.getImageView(), "kxw_ok_button");
		ThemeHelper.applyTheme(this, submitIcon);
		submitIcon.setOnClickListener(this);
		// This is non-null from here on, which showSearchResults relies on.
		filteredContacts = new ArrayList<ContactInfo>();
		this.listView = ((ContactListView) findViewById(R.id.listView));
		this.listView.setOnScrollListener(this);
		// The index bar, index pop and expandable index views all come from listView, so listView
		// must be found first.
		this.indexBarView = this.listView.getInderBarView();
		this.indexBarView.setIndexWordHightLight(true);
		this.indexBarView.setShowPopWhenTouching(true);
		this.expIndexView = this.listView.getExpIndexView();
		this.indexPopView = this.listView.getIndexPopView();
		this.indexBarView.setIndexPopView(this.indexPopView);
		this.listView.setItemEventListener(new ContactSelectItemClickListener(
				this));

		this.headTab
				.setOnHeadTabClickListener(new ContactSelectSearchBarListener(
						this));
		this.indexBarView
				.setOnIndexTouchListener(new ContactSelectIndexListener(
						this));
		this.expIndexView
				.setOnIndexClickListener(new ContactSelectIndexTouchListener(this));
		this.expListView = ((ContactExpListView) findViewById(R.id.expListView));
		this.expListView.setGroupIndicator(null);
		this.searchEdit.addTextChangedListener(new ContactSelectSearchWatcher(this));
		// expAdapter is still null here, so this only hides the expandable list and clears the
		// loaded contacts.
		showContactList();
		
		// There is one thread, so searches run one after another in the order they are submitted.
		executor = Executors.newFixedThreadPool(1);
		importReceiver = new ImportReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("mail139_contacts_import_finish");
		registerReceiver(importReceiver, intentFilter);
		// This needs executor and searchEdit set above, since it may call startSearch.
		loadContacts();
		

		
		
		// initTitleBar sets the click listeners and title again, and the submit image is applied
		// again.
		initTitleBar(this, getString(R.string.hjl_contacts_select));
		SkinManager.getInstance().applyImageResource(
				submitIcon.getImageView(), "kxw_ok_button");
		titleName.setText(R.string.hjl_contacts_select);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * The keyboard is hidden as soon as the user starts dragging the list.
	 */
	public void onScrollStateChanged(AbsListView view, int state) {
		switch (state) {
	
		case SCROLL_STATE_TOUCH_SCROLL:
			NetworkUtil.hideKeyboard(ContactAppSelectActivity.this);

		default:
			break;
		}
	}

	/**
	 * Only onCreate registers the receiver, so after a stop, imports that finish no longer reload
	 * this screen. Selections are wiped here as well.
	 */
	protected void onStop() {
		super.onStop();
		scrollState = SCROLL_STATE_IDLE;
		if (importReceiver != null) {
			unregisterReceiver(importReceiver);
			importReceiver = null;
		}

		resetSelections();
		optType = 0;
	}

	/**
	 * For each loaded contact, an existing flag array is replaced by a zeroed one sized to its
	 * phone count, so three phones give {0,0,0}. A null array stays null, and note "1" becomes
	 * "0". Both adapters then redraw.
	 */
	private void resetSelections() {
		if (expAdapter != null) {
			expAdapter.resetClickedStates();
		}
		List<ContactInfo> contacts = ContactDataManager.getAllContacts();
		if (contacts != null) {
			for (ContactInfo contact : contacts) {
				if (contact.getGroupIds() != null) {
					contact
							.setGroupIds(new int[contact.getPhones().size()]);
				}

				if ("1".equals(contact.getNote())) {
					contact.setNote("0");
				}
			}
			if (contactAdapter != null) {
				contactAdapter.notifyDataSetChanged();
			}
			if (expAdapter != null) {
				expAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reloads when the import-finished action arrives. Broadcasts for which isFastClick(1000) is
	 * true are dropped. Reloads started here hold the class lock, so two of them never overlap.
	 */
	class ImportReceiver extends BroadcastReceiver {

		private ImportReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			if ((!"mail139_contacts_import_finish"
					.equals(intent.getAction()))
					|| (NetworkUtil.isFastClick(1000)))
				return;
			synchronized (ContactAppSelectActivity.class) {
				loadContacts();
			}
		}
	}
}
