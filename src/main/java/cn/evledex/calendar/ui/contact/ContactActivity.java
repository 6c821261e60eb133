/*
 * Lets the user pick attendees from two lists, the device address book on the local tab and a
 * server-side address list on the remote tab, and returns the picks to the caller as an
 * "attendees" extra. Device contacts are read on a background thread and the remote list through
 * an async proxy request. Both paths report back by posting messages that handleMessage applies on
 * the handler's thread, rebuilding a section adapter from the current list. Each tab keeps a full
 * list plus a filtered copy holding the same contact objects, so the search box filters the copy
 * while selection flags set on it stay visible in the full list that submit reads. onCreate must
 * run init before ensureUi, because ensureUi builds the first adapters from the empty arrays init
 * creates. A popup menu entry starts an import request whose merge mode is picked in a dialog, and
 * a successful import reloads the remote list.
 */
package cn.evledex.calendar.ui.contact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarProxy;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.AttendeeUtils;
import cn.evledex.calendar.helper.CalendarHooks;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.helper.EventMessage;
import cn.evledex.calendar.net.entity.ImportMcloudAddrEntityV2;
import cn.evledex.calendar.net.entity.UserAddrJsonDataEntity;
import cn.evledex.calendar.net.model.request.UserAddrJsonDataRequest;
import cn.evledex.calendar.net.model.response.ImportMcloudAddrResponse;
import cn.evledex.calendar.net.model.response.UserAddrJsonDataResponse;
import cn.evledex.calendar.net.model.response.UserAddrJsonDataResponse.Contact;
import cn.evledex.calendar.net.model.response.UserAddrJsonDataResponse.ContactComparator;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.parsers.ImportMcloudAddrParserV2;
import cn.evledex.calendar.parsers.UserAddrJsonDataParser;
import cn.evledex.calendar.ui.BaseActivtiy;
import cn.evledex.calendar.ui.entity.LocalContact;
import cn.evledex.calendar.ui.entity.LocalContact.LocalContactComparator;
import cn.evledex.calendar.ui.widget.CustomProgressDialog;
import cn.evledex.calendar.ui.widget.PinnedHeaderListView;
import cn.evledex.calendar.ui.widget.dialog.DialogButtonClickListener;
import cn.evledex.calendar.ui.widget.dialog.DialogCommon;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.ImeUtil;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;
import cn.evledex.library.util.TelephoneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * 联系人选择
 */
public class ContactActivity extends BaseActivtiy implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static final String TAG = "ContactActivity";
	
	/**
	 * 菜单事件id
	 */
	private static final int MENU_IMPORT_ID = 0x00;
	
	/**
	 * 合并主账号的状态
	 */
	private static final int TYPE_MERGE_COVER = 0x00;
	/**
	 * TYPE_MERGE_SKIP and the cover value above are passed unchanged as the merge state of the
	 * import request; the selection dialog preselects cover.
	 */
	private static final int TYPE_MERGE_SKIP = 0x01;

	/**
	 * Loaded contacts
	 */
	private static final int MSG_CONTACT_LIST_SUCCESS = 0x01;
	/**
	 * Each message carries its payload as element 0 of an Object[] in msg.obj, or an empty array
	 * when there is nothing to pass.
	 */
	private static final int MSG_CONTACT_LIST_FAILURE = 0x02;
	
	/**
	 * Request for importing mcloud address
	 */
	private static final int MSG_IMPORT_MCLOUD_ADDR_SUCCESS = 0x03;
	private static final int MSG_IMPORT_MCLOUD_ADDR_FAILURE = 0x04;
	
	/**
	 * Local contacts
	 */
	private static final int MSG_LOCAL_CONTACT_LIST_SUCCESS = 0x05;
	/**
	 * MSG_LOCAL_CONTACT_LIST_SUCCESS is also reused to redraw the local tab after filtering, tab
	 * switching or closing the search box, not only after the first load.
	 */
	private static final int MSG_LOCAL_CONTACT_LIST_FAILURE = 0x06;
	
	/**
	 * Remote contact search
	 */
	private static final int MSG_CONTACT_LIST_SEARCH = 0x07;
	
	/**
	 * Sent with a 500 ms delay when a local contact has exactly one phone or email, so the popup
	 * showing that single value closes by itself.
	 */
	private static final int DISMISS_POPUPWINDOW     = 0x08;

	/**
	 * Set to the activity at the start of onCreate, before any view or resource lookup reads it.
	 */
	Context mContext;
	
	/**
	 * 当前选中的tab
	 */
	private int mCurrentTab = TAB_LOCAL;
	
	/**
	 * 远程联系人列表的分块数据
	 */
	private SectionListItem[] contactArray;
	
	/**
	 * Rows of the local list, one per contact last shown; replaced whole on every refresh rather
	 * than edited in place.
	 */
	private SectionListItem[] mLocalContactArray;
	
	private SectionListAdapter sectionAdapter;

	private PinnedHeaderListView listView;
	
	private StandardArrayAdapter arrayAdapter;

	/**
	 * Null until the first remote fetch starts; getUserAddrJsonData then sets an empty list at
	 * once, so selecting the remote tab again does not start a second fetch, and the response
	 * later replaces it.
	 */
	private List<Contact> mContacts;
	
	/**
	 * 存储search之后的结果
	 */
	private List<Contact> mContactsTemp = new ArrayList<>();
	
	private SectionListAdapter mLocalSectionAdapter;
	
	PinnedHeaderListView mLocalListView;
	
	private StandardArrayAdapter mLocalArrayAdapter;

	/**
	 * Created in init on the UI thread, so messages posted from the loader thread or network
	 * callbacks are handled there and adapter work stays on the UI thread.
	 */
	private Handler mHandler;
	
	/**
	 * Shared by both lists as their empty view; its text is set to the no-results string only
	 * while the search box is open.
	 */
	private TextView mEmptyView;

	/**
	 * onClick passes the literals 0 and 1, which must stay equal to TAB_LOCAL and TAB_REMOTE.
	 */
	private static final int TAB_LOCAL = 0;
	
	private static final int TAB_REMOTE = 1;
	
	private RadioButton mTabLocal;
	
	private RadioButton mTabRemote;
	
	private View mLeftView;
	
	private View mRightView;
	
	private View mTitleView;
	
	private View mTriangleView;
	
	private View mTitleSearchView;
	
	private View mSearchView;
	
	/**
	 * Replaced by each showProgressDialog call, so hideProgressDialog can only dismiss the most
	 * recent dialog.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * 搜索框布局
	 */
	private LinearLayout mSearchLayout;
	
	private EditText mSearchEditText;
	
	private View mSearchTxtDel;
	
	/**
	 * 本地联系人集合
	 */
	final List<LocalContact> mLocalContacts = new ArrayList<>();
	
	/**
	 * 存储搜索后的本地联系人数据
	 */
	final List<LocalContact> mLocalContactsTemp = new ArrayList<>();
	
	/**
	 * single and multi items popwindows
	 */
	PopupWindow mItemsPopupWindow;
	
	/**
	 * padding bottom
	 */
	private static final int PUPUP_PADDING_BOTTOM = 2;
	
	/**
	 * 清除搜索文字的按钮
	 */
	FrameLayout searchTxtDel;
	
	/**
	 * Filled by findScrollView and kept across dialogs; it is never reset to null.
	 */
	private ScrollView mDialogScrollView = null;
	
	/**
	 * Setting empty text fires textWatcher, which hides the clear button and refilters the current
	 * tab, so every contact shows again.
	 */
	private void clearSearchText(){
		if (mSearchEditText != null)
		{
			mSearchEditText.setText("");
		}
	}
	
	/**
	 * 搜索输入框变化监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		// Runs on every edit: the clear button shows only for non-empty text, and the current tab
		// is refiltered with the new text. A null sequence leaves the button as it was.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null) {
				if (!StringUtil.isNullOrEmpty(s.toString())) {
					searchTxtDel.setVisibility(View.VISIBLE);
				} else {
					searchTxtDel.setVisibility(View.GONE);
				}
			}
			searchContacts(true);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}; 
	
	/**
	 * Looks up views by resource name through PackageUtil. Each list gets a section adapter that
	 * also serves as its scroll listener and a pinned header view. The adapters are built from
	 * contactArray and mLocalContactArray, which must already be non-null arrays.
	 */
	private void ensureUi() {
		mEmptyView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_empty_view"));
		searchTxtDel = (FrameLayout) findViewById(PackageUtil.getIdentifierId(mContext, "cx_searchTxtDel"));

		listView = (PinnedHeaderListView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_section_list_view"));
		listView.setFastScrollEnabled(false);
		// Multiple choice mode lets setItemChecked mark several rows; onItemClick sets the checked
		// state by hand rather than relying on the list.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		
		arrayAdapter = new StandardArrayAdapter(this, PackageUtil.getIdentifierId(mContext, "cx_example_text_view"), contactArray);
		sectionAdapter = new SectionListAdapter(mContext, getLayoutInflater(), arrayAdapter, listView);

		listView.setAdapter(sectionAdapter);
		listView.setOnScrollListener(sectionAdapter);
		listView.setEmptyView(mEmptyView);
		listView.setPinnedHeaderView(getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(mContext, "cx_contact_list_section"), listView, false));
		
		mLocalListView = (PinnedHeaderListView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_local_list_view"));
		mLocalListView.setFastScrollEnabled(false);
		mLocalListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		mLocalListView.setOnItemClickListener(this);
		
		mLocalArrayAdapter = new StandardArrayAdapter(this, PackageUtil.getIdentifierId(mContext, "cx_example_text_view"), mLocalContactArray);
		mLocalSectionAdapter = new SectionListAdapter(mContext, getLayoutInflater(), mLocalArrayAdapter, mLocalListView);
		
		mLocalListView.setAdapter(mLocalSectionAdapter);
		mLocalListView.setOnScrollListener(mLocalSectionAdapter);
		mLocalListView.setEmptyView(mEmptyView);
		mLocalListView.setPinnedHeaderView(getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(mContext, "cx_contact_list_section"), mLocalListView, false));
		
		mSearchLayout = (LinearLayout) findViewById(PackageUtil.getIdentifierId(mContext, "cx_search_layout"));
		mSearchEditText = (EditText) findViewById(PackageUtil.getIdentifierId(mContext, "cx_search_edittext"));
		mSearchEditText.addTextChangedListener(textWatcher);
		
		mTabLocal = (RadioButton) findViewById(PackageUtil.getIdentifierId(mContext, "cx_tab_local"));
		mTabRemote = (RadioButton) findViewById(PackageUtil.getIdentifierId(mContext, "cx_tab_remote"));
		mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));
		mRightView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right"));
		mTitleView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview"));
		mTriangleView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_triangle"));
		mTitleSearchView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_search"));
		mSearchView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_search_button"));
		// Same view as searchTxtDel: that field drives visibility in textWatcher, this one
		// receives clicks.
		mSearchTxtDel = findViewById(PackageUtil.getIdentifierId(mContext, "cx_searchTxtDel"));
		
		mTabLocal.setOnClickListener(this);
		mTabRemote.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mTitleView.setOnClickListener(this);
		mTriangleView.setOnClickListener(this);
		mTitleSearchView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mSearchTxtDel.setOnClickListener(this);
		
		DisplayUtil.applyTheme(this, (ViewGroup)getWindow().getDecorView());
	}
	 
	/**
	 * 遍历查询本地通讯录
	 */
	private void getLocalContacts(){
		// Shows the loading dialog on the UI thread, then reads phone rows and afterwards email
		// rows on a worker thread, both ordered by the primary sort key. The dialog is hidden when
		// the success message is handled.
		showProgressDialog(getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_loading")));
		new Thread(null, new Runnable(){
			public void run(){
				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String[] projections = {
						CommonDataKinds.Phone.CONTACT_ID,
						CommonDataKinds.Phone.DISPLAY_NAME,
						CommonDataKinds.Phone.NUMBER,
						CommonDataKinds.Phone.SORT_KEY_PRIMARY
						};
				Cursor phoneCursor = getContentResolver().query(uri, projections, null, null, CommonDataKinds.Phone.SORT_KEY_PRIMARY);
				String contactId = "";
				
				// Maps a contact id to its index in list, so later phone and email rows of the
				// same contact append to one LocalContact. Rows (7, Ann, "138-0000 1111") and (7,
				// Ann, "+86 222") give one Ann holding "13800001111" and "+86222".
				Map<String, Integer> m = new HashMap<String, Integer>();
				List<LocalContact> list = new ArrayList<LocalContact>();
				
				LocalContact localContact = null;
				String phoneNum = null;
				if(phoneCursor.moveToFirst()){
					do{
						contactId = phoneCursor.getString(0);
						if(m.containsKey(contactId)){
							localContact = list.get(m.get(contactId));
						} else {
							localContact = new LocalContact();
							localContact.name = phoneCursor.getString(1);
							localContact.sortKey = getSortKey(phoneCursor.getString(3));
							localContact.phoneGroup = new ArrayList<String>();
							localContact.emailGroup = new ArrayList<String>();
							
							// A contact with an empty display name goes into neither list nor map,
							// so each of its rows builds a fresh LocalContact that is then
							// dropped.
							if(!StringUtil.isNullOrEmpty(localContact.name)){
								m.put(contactId, list.size());
								list.add(localContact);
							}
						}
						
						phoneNum = phoneCursor.getString(2);
						// Dashes and spaces are removed before storing; a number that ends up
						// empty is not added.
						phoneNum = phoneNum.replace("-", "");
						phoneNum = phoneNum.replace(" ", "");
						phoneNum = phoneNum.trim();
						
						if(!StringUtil.isNullOrEmpty(phoneNum)){
							localContact.phoneGroup.add(phoneNum);
						}
					}while(phoneCursor.moveToNext());
				}
				
				String[] emailProjection = {CommonDataKinds.Email.CONTACT_ID, CommonDataKinds.Email.DISPLAY_NAME, 
						CommonDataKinds.Email.DATA, CommonDataKinds.Email.SORT_KEY_PRIMARY};
				Cursor emailCursor = getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, 
						emailProjection, null, null, CommonDataKinds.Email.SORT_KEY_PRIMARY);

				String email = "";
				// moveToNext from the starting position reads the first row, so no moveToFirst is
				// needed; contacts that have only emails become new entries here.
				while(emailCursor.moveToNext()){
					contactId = emailCursor.getString(0);
					
					if(m.containsKey(contactId)){
						localContact = list.get(m.get(contactId));
					} else {
						localContact = new LocalContact();
						localContact.name = emailCursor.getString(1);
						localContact.sortKey = getSortKey(emailCursor.getString(3));
						localContact.phoneGroup = new ArrayList<String>();
						localContact.emailGroup = new ArrayList<String>();

						if(!StringUtil.isNullOrEmpty(localContact.name)){
							m.put(contactId, list.size());
							list.add(localContact);
						}
					}
					
					email = emailCursor.getString(2);
					if(!StringUtil.isNullOrEmpty(email)){
						localContact.emailGroup.add(email);
					}
				}
	
				// Sorting happens after merging because email-only contacts were appended after
				// all phone contacts; the final order comes from LocalContactComparator.
				Collections.sort(list, new LocalContactComparator());
				// Full and filtered lists receive the same objects, so a selection flag set
				// through either list is seen by both.
				mLocalContacts.addAll(list);
				mLocalContactsTemp.addAll(list);
				
				phoneCursor.close();
				emailCursor.close();
				
				sendMessage(EventMessage.obtain(MSG_LOCAL_CONTACT_LIST_SUCCESS, new Object[]{list}));
			}          
		}, "getLocalContactsThread").start();
	}

	/**
	 * Takes the upper-cased first character and keeps it only if it is A to Z. "zhang" gives "Z",
	 * "3abc" gives "#", and null or empty input gives "#".
	 */
	final String getSortKey(String sortKeyString) {
		String key = !StringUtil.isNullOrEmpty(sortKeyString) && sortKeyString.length() > 0? sortKeyString.substring(0, 1).toUpperCase() : "#";
		return key.matches("[A-Z]") ? key : "#";
	}
	
	/**
	 * Without network only a toast is shown and mContacts keeps its value, so a still-null list
	 * makes the next remote tab selection try again. Otherwise a request for the current account
	 * id is sent and the listener posts the result.
	 */
	final void getUserAddrJsonData(){
		if(!TelephoneUtil.isNetworkAvailable()){
			ToastUtils.showToast(this, PackageUtil.getIdentifierString(mContext, "cx_tip_network_error"));
		} else {
			showProgressDialog(getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_loading")));
			String userId = CalendarSDK.getInstance(mContext).getCalAccount().getAccount();
			UserAddrJsonDataParser parser = new UserAddrJsonDataParser();
			UserAddrJsonDataEntity entity = new UserAddrJsonDataEntity(
					this, 
					parser, 
					new UserAddrReceiverListener());
			
			entity.setRequestObj(new UserAddrJsonDataRequest(userId));
			CalendarProxy proxy = CalendarSDK.getInstance(mContext).getCalendarProxy();
			// A new empty cookie store is set before each request, so cookies from an earlier
			// request are not sent with this one.
			proxy.setAsyncCookieStore(new BasicCookieStore());
			proxy.sendRequest(entity);
			
			mContacts = new ArrayList<Contact>();
		}
	}
	
	/**
	 * Success needs both the entity's success flag and a parsed response; anything else becomes a
	 * failure message, which shows a toast and hides the dialog.
	 */
	class UserAddrReceiverListener implements EntityListener
	{
		@Override
		public void onReceive(NetEntity entity) 
		{
			UserAddrJsonDataEntity realEntity = (UserAddrJsonDataEntity)entity;
			if(realEntity.success && realEntity.mType != null){
				UserAddrJsonDataResponse response = (UserAddrJsonDataResponse)realEntity.mType;
				EvtLog.d(TAG, response.toString());
				sendMessage(EventMessage.obtain(MSG_CONTACT_LIST_SUCCESS, new Object[]{response}));
			} else {
				sendMessage(EventMessage.obtain(MSG_CONTACT_LIST_FAILURE, new Object[0]));
			}
		}
	}

	/**
	 * A failed request, a missing parsed body and a nonzero result code all end as the same
	 * failure message. The cookie store is reset first on every reply.
	 */
	class ImportMcloudAddrReceiverListener implements EntityListener
	{
		@Override
		public void onReceive(NetEntity entity) 
		{
			CalendarSDK.getInstance(mContext).getCalendarProxy().setAsyncCookieStore(new BasicCookieStore());
			
			ImportMcloudAddrEntityV2 realEntity = (ImportMcloudAddrEntityV2)entity;
			if(realEntity.success && realEntity.mType != null){
				ImportMcloudAddrResponse response = (ImportMcloudAddrResponse)realEntity.mType;

				EvtLog.d(TAG, response.toString());
				
				// A resultcode of 0 means the import succeeded. The remote list is then requested
				// again (on the handler's thread) so the imported contacts show up.
				if(response.resultcode == 0){	// 导入成功
					sendMessage(EventMessage.obtain(MSG_IMPORT_MCLOUD_ADDR_SUCCESS, new Object[]{response}));
				} else {
					sendMessage(EventMessage.obtain(MSG_IMPORT_MCLOUD_ADDR_FAILURE, new Object[0]));
				}
			} else {
				sendMessage(EventMessage.obtain(MSG_IMPORT_MCLOUD_ADDR_FAILURE, new Object[0]));
			}
		}
	}

	/**
	 * Plain ArrayAdapter over the row array; SectionListAdapter wraps it and supplies the section
	 * headers.
	 */
	public class StandardArrayAdapter extends ArrayAdapter<SectionListItem>
	{
		SectionListItem[] items;

		public StandardArrayAdapter(Context context, int textViewResourceId, SectionListItem[] items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
	}

	/**
	 * Called from mHandler, or directly by sendMessage if the handler does not exist yet. The
	 * payload casts are unchecked, so each sender must put the list type its code expects in
	 * element 0.
	 */
	@SuppressWarnings("unchecked")
	final void handleMessage(Message msg){
		switch(msg.what){
		case MSG_CONTACT_LIST_SUCCESS:
			hideProgressDialog();
			onContactDataChanged((UserAddrJsonDataResponse) ((Object[]) msg.obj)[0]);
			break;
		case MSG_CONTACT_LIST_FAILURE:
			ToastUtils.showToast(this, PackageUtil.getIdentifierString(mContext, "cx_loading_failed"));
			hideProgressDialog();
			break;
		case MSG_LOCAL_CONTACT_LIST_SUCCESS:
			hideProgressDialog();
			onLocalContactsChanged((List<LocalContact>)((Object[]) msg.obj)[0]);
			break;
		case MSG_IMPORT_MCLOUD_ADDR_SUCCESS:
			ToastUtils.showToast(this, PackageUtil.getIdentifierString(mContext, "cx_tips_import_mcloud_addr_success"));
			hideProgressDialog();
			// After an import, the remote list is fetched again and mContacts is replaced by the
			// new response.
			getUserAddrJsonData();
			break;
		case MSG_IMPORT_MCLOUD_ADDR_FAILURE:
			ToastUtils.showToast(this, PackageUtil.getIdentifierString(mContext, "cx_tips_import_mcloud_addr_failure"));
			hideProgressDialog();
			break;
		case MSG_CONTACT_LIST_SEARCH:	// 搜索
			// Used both for search results and for redraws; it changes only the displayed rows,
			// never mContacts.
			refreshRemoteAdapter((List<Contact>)((Object[]) msg.obj)[0]);
			break;
		case DISMISS_POPUPWINDOW:	// 关闭popwindow
			if (mItemsPopupWindow != null && mItemsPopupWindow.isShowing())
			{
				mItemsPopupWindow.dismiss();
			}
			break;
		}
	}

	private void hideProgressDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * mergeState is passed unchanged to the entity; the reply arrives in
	 * ImportMcloudAddrReceiverListener.
	 */
	final void importMcloudAddrRequest(int mergeState){
		showProgressDialog(getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_doing")));
		
		ImportMcloudAddrParserV2 parser = new ImportMcloudAddrParserV2();
		ImportMcloudAddrEntityV2 entity = new ImportMcloudAddrEntityV2(
				this, 
				parser, 
				new ImportMcloudAddrReceiverListener(),
				mergeState);
		CalendarProxy proxy = CalendarSDK.getInstance(mContext).getCalendarProxy();
		proxy.setAsyncCookieStore(new BasicCookieStore());
		proxy.sendRequest(entity);
	}
	
	/**
	 * The handler must exist before getLocalContacts runs, so the loader's message is queued for
	 * the UI thread and handled after ensureUi has built mLocalListView.
	 */
	private void init() {
		
		TextView title = (TextView) findViewById(PackageUtil.getIdentifierId(this, "cx_title_textview"));
		title.setText(PackageUtil.getIdentifierString(this, "cx_139mail_contacts"));
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ContactActivity.this.handleMessage(msg);
			}
		};
		
		// Empty arrays let ensureUi build adapters before any data has arrived.
		contactArray = new SectionListItem[0];
		mLocalContactArray = new SectionListItem[0];
		getLocalContacts();
	}
	
	/**
	 * Sorts the response list in place and makes it the full list. The filtered copy is reset to
	 * every contact, so search text already typed is not reapplied here.
	 */
	private void onContactDataChanged(UserAddrJsonDataResponse response){
		Collections.sort(response.contacts, new ContactComparator());
		mContacts = response.contacts;
		
		mContactsTemp.clear();
		mContactsTemp.addAll(mContacts);
		refreshRemoteAdapter(mContactsTemp);
	}
	
	/**
	 * Builds one row per contact with its sortKey as section key ("#" when empty) and swaps in a
	 * new adapter. A null list leaves the view unchanged.
	 */
	private void onLocalContactsChanged(List<LocalContact> list){
		if(list != null){
			mLocalContactArray = new SectionListItem[list.size()];
			
			for(int i=0;i<list.size();i++){
				LocalContact item = list.get(i);
				String key = StringUtil.isNullOrEmpty(item.sortKey)? "#" : item.sortKey;
				mLocalContactArray[i] = new SectionListItem(item, key);
			}
			
			mLocalArrayAdapter = new StandardArrayAdapter(this, PackageUtil.getIdentifierId(mContext, "cx_example_text_view"), mLocalContactArray);
			mLocalSectionAdapter = new SectionListAdapter(mContext, getLayoutInflater(), mLocalArrayAdapter, mLocalListView);
			
			mLocalListView.setAdapter(mLocalSectionAdapter);
			
			// Fast scroll is turned on only when the adapter has rows.
			if(mLocalSectionAdapter.getCount() != 0){
				mLocalListView.setFastScrollEnabled(true);
			} else {
				mLocalListView.setFastScrollEnabled(false);
			}
		}
	}
	
	/**
	 * Like the local refresh, but a row's section key is the contact's email, or "#" when the
	 * email is empty.
	 */
	private void refreshRemoteAdapter(List<Contact> list){
		if (list != null)
		{
			contactArray = new SectionListItem[list.size()];
			
			for(int i=0;i<list.size();i++){
				Contact item = list.get(i);
				String key = StringUtil.isNullOrEmpty(item.email)? "#" : item.email;
				contactArray[i] = new SectionListItem(item, key);
			}
			 
			arrayAdapter = new StandardArrayAdapter(this, PackageUtil.getIdentifierId(mContext, "cx_example_text_view"),contactArray);
			sectionAdapter = new SectionListAdapter(mContext, getLayoutInflater(), arrayAdapter, listView);
			
			listView.setAdapter(sectionAdapter);
			
			if(sectionAdapter.getCount() != 0){
				listView.setFastScrollEnabled(true);
			} else {
				listView.setFastScrollEnabled(false);
			}
		}
	}
	
	/**
	 * 根据关键字搜索联系人，并刷新当前tab的显示数据
	 */
	final void searchContacts(boolean isDataChanged){
		// Case-insensitive substring match on the display name, so "an" matches "Ann" and
		// "Jordan", and empty text matches every contact. Only the current tab's filtered list is
		// rebuilt and redrawn.
		String key = mSearchEditText.getText().toString();
		if(mCurrentTab == TAB_LOCAL){
			mLocalContactsTemp.clear();
			
			for(LocalContact contact : mLocalContacts){
				if(contact.name.toLowerCase().contains(key.toLowerCase())){
					mLocalContactsTemp.add(contact);
				}
			}
			
			int count = mLocalContactsTemp.size();
			sendMessage(EventMessage.obtain(MSG_LOCAL_CONTACT_LIST_SUCCESS, new Object[]{mLocalContactsTemp}));
		} else {
			// Remote filtering is skipped while no remote list exists.
			if(mContacts != null){
				mContactsTemp.clear();
				
				for(Contact contact : mContacts){
					if(contact.contactName.toLowerCase().contains(key.toLowerCase())){
						mContactsTemp.add(contact);
					}
				}
				
				int count = mContactsTemp.size();
				sendMessage(EventMessage.obtain(MSG_CONTACT_LIST_SEARCH, new Object[]{mContactsTemp}));
			}
		}
	}
	
	/**
	 * Records the tab, swaps which list is visible and redraws it; the remote tab also starts the
	 * first fetch when none has started.
	 */
	private void selectTab(int index){
		mCurrentTab = index;
		
		switch(index){
		case TAB_LOCAL:
			mTabLocal.setChecked(true);
			listView.setVisibility(View.GONE);
			mLocalListView.setVisibility(View.VISIBLE);
			
			if (mSearchLayout.getVisibility() != View.VISIBLE)	// 搜索状态不去重新给data赋值
			{
				sendMessage(EventMessage.obtain(MSG_LOCAL_CONTACT_LIST_SUCCESS, new Object[]{mLocalContactsTemp}));
			}
			break;
		case TAB_REMOTE:
			mTabRemote.setChecked(true);
			listView.setVisibility(View.VISIBLE);
			mLocalListView.setVisibility(View.GONE);
			
			if(mContacts == null){
				getUserAddrJsonData();
			}
			
			if (mSearchLayout.getVisibility() != View.VISIBLE)	// 搜索状态不去重新给data赋值
			{
				// Redraws from mContactsTemp, which stays empty until the first response arrives.
				sendMessage(EventMessage.obtain(MSG_CONTACT_LIST_SEARCH, new Object[]{mContactsTemp}));
			}
			break;
		}
		
		// While the search box is open, the current text is applied to the newly chosen tab.
		if (mSearchLayout.getVisibility() == View.VISIBLE)	// 搜索状态,刷新显示结果
		{
			searchContacts(false);
		}
		
	}
	
	/**
	 * Posting keeps list updates on the handler's thread; before init has made the handler, the
	 * message is handled inline on the caller's thread.
	 */
	final void sendMessage(Message msg){
		if(mHandler != null){
			mHandler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}
	
	/**
	 * Builds a radio group with cover checked by default and places it inside a DialogCommon. The
	 * right button starts the import with the chosen merge mode; the left button does nothing.
	 */
	private void showImporTypeSelectDialog()
	{
		View rootView = View.inflate(
				mContext,
				PackageUtil.getIdentifierLayout(mContext, "cx_import_contact_dialog_view"),
				null);
		final RadioGroup group = (RadioGroup)rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_radioGroup"));
		group.check(PackageUtil.getIdentifierId(mContext, "cx_radio_cover"));
		DialogCommon dialog = new DialogCommon(mContext);
		dialog.setTitle(getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_title_select_importype")));
		dialog.setLeftButtonText(mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_cancel")));
		dialog.setRightButtonText(mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_confirm")));
		dialog.setOnDialogButtonClickListener(new DialogButtonClickListener() {
			public void ClickRight() {
				// Only the skip radio maps to TYPE_MERGE_SKIP; any other checked id, including the
				// default, maps to TYPE_MERGE_COVER.
				if (group.getCheckedRadioButtonId() == PackageUtil.getIdentifierId(mContext, "cx_radio_skip"))
				{
					importMcloudAddrRequest(TYPE_MERGE_SKIP);
				}
				else
				{
					importMcloudAddrRequest(TYPE_MERGE_COVER);
				}
			}
			public void ClickMid() {}
			public void ClickLeft() {}
		});
		dialog.show();
		// Searches the shown dialog's views; the radio view is added to the parent of the last
		// ScrollView found, and is not added if none has been found.
		findScrollView((ViewGroup) dialog.getWindow().getDecorView());
		if (mDialogScrollView != null)
		{
			((ViewGroup)mDialogScrollView.getParent()).addView(rootView);
		}
	}
	
	/**
	 * Depth-first walk of the view tree; a later match overwrites an earlier one, and ScrollViews
	 * are searched inside as well.
	 */
	protected void findScrollView(ViewGroup parent)
	{
		for (int i=0;i<parent.getChildCount();i++)
		{
			View child = parent.getChildAt(i);
			if (child instanceof ScrollView)
			{
				mDialogScrollView = (ScrollView) child;
			}
			if (child instanceof ViewGroup)
			{
				findScrollView((ViewGroup) child);
			}
		}
	}
	
	/**
	 * Remembers the last index chosen in a choice dialog, starting at 1.
	 */
	class ChoiceOnClickListener implements DialogInterface.OnClickListener{
		private int which;
		private ChoiceOnClickListener() {
			which = 1;
		}
		public void onClick(DialogInterface dialog, int which) {
			this.which = which;
		}
		public int getWhich(){
			return which;
		}
	}
	
	/**
	 * Acts only on the positive button: a chosen index of 0 imports with TYPE_MERGE_SKIP, any
	 * other with TYPE_MERGE_COVER.
	 */
	class DialogClickListener implements DialogInterface.OnClickListener{
		private ChoiceOnClickListener choiceOnClickListener;
		
		public DialogClickListener(ChoiceOnClickListener choiceOnClickListener) {
			this.choiceOnClickListener = choiceOnClickListener;
		}

		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE){
				EvtLog.d(TAG, "当前选中: " + choiceOnClickListener.getWhich());
				if(choiceOnClickListener.getWhich() == 0){	// 跳过
					importMcloudAddrRequest(TYPE_MERGE_SKIP);
				} else {
					importMcloudAddrRequest(TYPE_MERGE_COVER);
				}
			}
		}
	}
	
	/**
	 * The dialog is cancelable, so Back closes it, but the pending load or request still posts its
	 * message.
	 */
	private void showProgressDialog(String msg){
		mProgressDialog = CustomProgressDialog.createDialog(mContext).show("", msg);
		mProgressDialog.setCancelable(true);
	}
	
	/**
	 * 把已选中的联系人作为参会人返回
	 */
	private void submit() {
		ArrayList<Object> attendees = new ArrayList<Object>();
		// Selection is read from the full lists, so contacts hidden by the current search are
		// still returned. With nothing selected, the activity finishes without setting a result.
		for (int i = 0; i < mLocalContacts.size(); i++)
		{
			LocalContact contact = mLocalContacts.get(i);
			if (contact.selected)
			{
				attendees.add(AttendeeUtils.toAttendeeFromLocalContact(contact));
			}
		}
		
		// Remote contacts are included only once a remote list exists.
		for (int i = 0; mContacts != null && i < mContacts.size(); i++)
		{
			Contact contact = mContacts.get(i);
			if (contact.selected)
			{
				attendees.add(AttendeeUtils.toAttendeeFromContact(contact));
			}
		}
		
		if (attendees.isEmpty())
		{
			finish();
		}
		else
		{
			Intent intent = new Intent();
			// The list goes to the caller with RESULT_OK under the "attendees" key.
			intent.putExtra("attendees", attendees);
			setResult(RESULT_OK, intent);
			
			CalendarHooks.cancelReminder(this, 4);
			
			finish();
			EvtLog.d(TAG, attendees.toString());
		}
	}
	
	/**
	 * 显示或者隐藏搜索框
	 */
	private void toggleSearchLayout(){
		// Closing clears the text, which already refilters through textWatcher; the filtered lists
		// are then reset to the full lists explicitly and redrawn. selectTab redraws once more now
		// that the layout is gone.
		if(mSearchLayout.getVisibility() == View.VISIBLE){
			mSearchLayout.setVisibility(View.GONE);
			mSearchEditText.setText("");
			
			mLocalContactsTemp.clear();
			mLocalContactsTemp.addAll(mLocalContacts);
			
			if(mContacts != null){
				mContactsTemp.clear();
				mContactsTemp.addAll(mContacts);
			}
			
			if (mCurrentTab == TAB_LOCAL)
			{
				sendMessage(EventMessage.obtain(MSG_LOCAL_CONTACT_LIST_SUCCESS, new Object[]{mLocalContactsTemp}));
			}
			else
			{
				sendMessage(EventMessage.obtain(MSG_CONTACT_LIST_SEARCH, new Object[]{mContactsTemp}));
			}
			
			if(ImeUtil.isSoftInputShow(this)){
				ImeUtil.hideSoftInput(this);
			}
			mEmptyView.setText("");
			
			selectTab(mCurrentTab);
		}else{
			// Opening focuses the field and raises the keyboard; filtering starts with the first
			// edit.
			mSearchLayout.setVisibility(View.VISIBLE);
			mSearchEditText.requestFocus();
			ImeUtil.showSoftInput(this);
			mEmptyView.setText(PackageUtil.getIdentifierString(mContext, "cx_search_contacts_none"));
		}
	}
	
	/**
	 * Hides the soft keyboard, if shown, after the finish request.
	 */
	@Override
	public void finish()
	{
		super.finish();
		if(ImeUtil.isSoftInputShow(this)){
			ImeUtil.hideSoftInput(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLeftView){
			finish();
		}else if(v == mRightView){		//确定
			submit();
		}else if(v == mTitleView){
			// The title and the triangle next to it both open the same menu, anchored at the
			// title.
			showPopupMenu(mTitleView);
		}else if(v == mTriangleView){
			showPopupMenu(mTitleView);
		}else if(v == mTitleSearchView){
			toggleSearchLayout();
		}else if(v == mTabLocal){
			selectTab(0);
		}else if(v == mTabRemote){
			selectTab(1);
		}else if(v == mSearchView){
			searchContacts(true);
		}else if(v == mSearchTxtDel){
			clearSearchText();
		}
	}

	/**
	 * Adds the import entry under MENU_IMPORT_ID; onMenuItemClick matches that id to open the
	 * merge mode dialog.
	 */
	@Override
	protected void onCreatePopupMenu(Map<Integer, String> menuList) {
		super.onCreatePopupMenu(menuList);
		menuList.put(MENU_IMPORT_ID, getString(PackageUtil.getIdentifierString(mContext, "cx_import_caiyun_contacts")));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init runs before ensureUi because ensureUi reads the arrays and handler that init sets
		// up.
		mContext = this;
		setContentView(PackageUtil.getIdentifierLayout(this, "cx_contact_layout"));
		mContext = this;
		init();
		ensureUi();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		// position indexes the filtered list of the current tab. Any exception here is logged and
		// the tap is ignored.
		try
		{
			if (mItemsPopupWindow != null && mItemsPopupWindow.isShowing()) {
				mItemsPopupWindow.dismiss();
			}
			final CheckBox cb = (CheckBox)v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_checkbox"));
			
			if (mCurrentTab == TAB_LOCAL)
			{
				// The list's own check is cleared first and set again only where the row ends up
				// selected.
				mLocalListView.setItemChecked(position, false);
			}
			else
			{
				listView.setItemChecked(position, false);
			}
			
			// Unchecking clears the flag on the shared object, so the contact also drops out of
			// the full list read by submit.
			if (cb.isChecked())
			{
				cb.setChecked(false);
				if (mCurrentTab == TAB_LOCAL)
				{
					if (position >= 0 && position < mLocalContactsTemp.size())
					{
						mLocalContactsTemp.get(position).selected = false;
					}
				}
				else
				{
					if (position >= 0 && position < mContactsTemp.size())
					{
						mContactsTemp.get(position).selected = false;
					}
				}
			}
			else
			{
				if (mCurrentTab == TAB_LOCAL)
				{
					// An unchecked local row is not selected here; the popup lets the user pick
					// which phone or email to use.
					showContactItemsWindow(position, v);
				}
				else
				{
					// Remote rows have one value each, so they are selected at once.
					listView.setItemChecked(position, true);
					if (position >= 0 && position < mContactsTemp.size())
					{
						mContactsTemp.get(position).selected = true;
					}
					cb.setChecked(true);
				}
			}
		}
		catch (Exception e)
		{
			EvtLog.w(TAG, e);
		}
	}
	
	@Override
	protected void onMenuItemClick(int index)
	{
		EvtLog.d(TAG, "菜单id：" + index);
		if (index == MENU_IMPORT_ID)
		{
			showImporTypeSelectDialog();
		}
	}
	
	/**
	 * Lists the phones, then the emails, of the tapped local contact in a popup beside the row;
	 * choosing one stores it as receivedValue and marks the contact and row selected.
	 */
	private void showContactItemsWindow(final int position, final View v)
	{
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		List<String> items = new ArrayList<String>();
		if (position >= 0 && position < mLocalContactsTemp.size())
		{
			LocalContact local = mLocalContactsTemp.get(position);
			items.addAll(local.phoneGroup);
			items.addAll(local.emailGroup);
		}
		
		// With exactly one value the contact is selected at once and the popup only shows it until
		// the delayed dismiss message.
		if (items.size() == 1)
		{
			String contact = items.get(0);
			View view = getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(this, "cx_contacts_pop_item"), null);
			TextView textView = (TextView) view.findViewById(PackageUtil.getIdentifierId(this, "cx_menu_textview"));
			textView.setText(contact);
			
			CheckBox cb = (CheckBox)v.findViewById(PackageUtil.getIdentifierId(this, "cx_checkbox"));
			cb.setChecked(true);
			mLocalListView.setItemChecked(position, true);
			
			LocalContact local = mLocalContactsTemp.get(position);
			local.receivedValue = contact;
			local.selected = true;
			
			contentView.addView(view);
			mHandler.sendEmptyMessageDelayed(DISMISS_POPUPWINDOW, 500);
		}
		else
		{
			for (int i=0;i<items.size();i++)
			{
				final String contact = items.get(i);
				
				View view = getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(this, "cx_contacts_pop_item"), null);
				// The tag holds the number of values; any row built in this loop has at least two,
				// so the check in its click handler passes.
				view.setTag(items.size());
				
				TextView textView = (TextView) view.findViewById(PackageUtil.getIdentifierId(this, "cx_menu_textview"));
				textView.setText(contact);
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int count = (Integer) view.getTag();
						if (count > 1)
						{
							LocalContact local = mLocalContactsTemp.get(position);
							TextView textView = (TextView) view.findViewById(PackageUtil.getIdentifierId(mContext, "cx_menu_textview"));
							local.receivedValue = textView.getText().toString();
							local.selected = true;
							
							if (mItemsPopupWindow != null && mItemsPopupWindow.isShowing())
							{
								mItemsPopupWindow.dismiss();
							}
							CheckBox cb = (CheckBox)v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_checkbox"));
							cb.setChecked(true);
							mLocalListView.setItemChecked(position, true);
						}
					}
				});
				contentView.addView(view);
			}
		}
		
		mItemsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mItemsPopupWindow.setBackgroundDrawable(new ColorDrawable());
		// Only a popup with choices takes focus; the single-value popup is closed by the delayed
		// message instead.
		if (items.size() != 1)
		{
			mItemsPopupWindow.setFocusable(true);
		}
		
		// Default offsets place the popup 250 dp right of the row and 36 dp up from its bottom
		// edge.
		int xLocation = DisplayUtil.dipToPx(this, 250);
		int yLocation = DisplayUtil.dipToPx(this, -36);
		if (items.size() > 1)
		{
			int y = mLocalListView.getBottom() - v.getTop();EvtLog.d(TAG, "usableY: " + y);
			int heightPerItem = getResources().getDimensionPixelSize(PackageUtil.getIdentifierDimen(mContext, "cx_contacts_pupupwindow_height"));
			// If the rows do not fit below the row, the popup opens above it. With 300 px left and
			// three 120 px rows, 300 - 360 is below the 2 dp padding, so y becomes -(360 +
			// padding).
			if (y - items.size() * heightPerItem < DisplayUtil.dipToPx(this, PUPUP_PADDING_BOTTOM))
			{
				yLocation = -(items.size() * heightPerItem + DisplayUtil.dipToPx(this, PUPUP_PADDING_BOTTOM));
			}
		}
		
		// Shown relative to the tapped row, so its position follows the row on screen.
		mItemsPopupWindow.showAsDropDown(v, xLocation, yLocation);
	}
}
