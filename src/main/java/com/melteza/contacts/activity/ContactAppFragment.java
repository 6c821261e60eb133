/*
 * Contacts home screen: a flat contact list with a side letter index, an expandable group list
 * behind a head tab, and a search box with voice and delete buttons. onCreateView inflates
 * rootView and actionBar, and onActivityCreated looks up every view in them, wires the listeners,
 * calls showLoading, creates the single-thread search executor and registers with EventBus. Search
 * text goes through searchContacts onto the executor. filterContacts sends its results back to
 * handler as message codes 1, 2 and 3. onResume registers the import receiver once, and onDestroy
 * unregisters it and EventBus. The methods share contacts, contactAdapter, contactCount,
 * searchResults and searchKeyword.
 */
package com.melteza.contacts.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import cn.cj.recipient.AccountStore;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.view.SlideMenuController;

import com.melteza.account.util.SpeechInputHelper;
import com.melteza.contacts.adapter.ContactGroupAdapter;
import com.melteza.contacts.adapter.ContactListAdapter;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联系人首页
 */
@SuppressLint("DefaultLocale")
public class ContactAppFragment extends ContactBaseFragment implements OnClickListener, OnScrollListener {
    private View titleBar; //标题条
    private HeadIcon backButton; //后退按钮
    private TextView titleView; //标题栏
    private HeadIcon addButton; //添加按钮
    NoneView emptyView; //无联系人提示
    IndexBarView indexBar; //侧边栏索引列表
    EditText searchEdit; //查询框
    View deleteButton; //查询删除按钮
    public static int sPendingCount;
    ContactListAdapter contactAdapter; //联系人列表适配器
    ContactListAdapter searchAdapter; //查询结果适配器
    ArrayList<ContactInfo> contacts = null; //联系人列表
    ArrayList<ContactInfo> searchResults = null; //联系人查询结果
    int contactCount; //联系人数目
    /**
     * Single-thread pool created in onActivityCreated, so queued searches run one at a time in the
     * order they were submitted; it is null before that.
     */
    private ExecutorService executor;
    View voiceButton;//查询语音按钮
    /**
     * showSearchResult calls toString on this whenever searchResults is non-empty, so it must be
     * set before results are shown.
     */
    CharSequence searchKeyword; //查询关键字

    HeadTab headTab; //联系人选项卡
    ExpIndexView expIndexView; // 侧边栏索引字母展示视图
    ContactExpListView expListView;//分组列表
    ContactListView listView; //联系人列表，包含了侧边栏索引字母展示

    /**
     * onDestroy puts this back to 0.
     */
    int loadState = 0;//0表示初始化状态
    private View rootView, actionBar;
    private IndexPopView indexPopView;
    /**
     * Created in onResume only while null and cleared in onDestroy, so repeated resumes register
     * at most one receiver.
     */
    private ContactAppFragment$ImportReceiver importReceiver;
    ContactGroupAdapter expAdapter;

    /**
     * Receives the what-codes 1, 2 and 3 that filterContacts sends from the executor thread.
     */
    Handler handler = new ContactFragmentHandler(this);


    /** 联系人导入完成后重新加载列表 */
    static void reloadContacts(ContactAppFragment fragment) {
        // When neither the fragment nor ContactDataManager holds a contact list yet, a full load
        // task runs instead of the in-place rebuild below.
        if (fragment.contacts == null && ContactDataManager.getAllContacts() == null) {
            ContactFragmentLoadTask contactLoadTask = new ContactFragmentLoadTask(fragment);
            contactLoadTask.execute();
        } else if (fragment.searchEdit != null && (TextUtils.isEmpty(fragment.searchEdit.getText().toString().trim())==false)) {
            fragment.searchContacts(fragment.searchEdit.getText().toString().trim());
        } else {
            // Rebuilds on the calling thread in a fixed order: query, prepare, then sort after
            // counting, before the adapter is built.
            fragment.contacts = ContactDataManager.queryContacts("-1", -1);
            fragment.contacts = ContactDataManager.prepareContactList(fragment.contacts);
            if (fragment.contacts != null && fragment.contacts.size() > 0) {
                fragment.contactCount = fragment.contacts.size();
                fragment.updateEmptyView(fragment.contactCount);
                fragment.contacts = ContactDataManager.sortContactList(fragment.contacts);
                fragment.contactAdapter = new ContactListAdapter(fragment.getActivity(), fragment.contacts, 1, false, null);
                fragment.listView.setAdapter(fragment.contactAdapter);
                // The index bar is seeded from the first sorted entry's getCompany value; the size
                // check above keeps get(0) from throwing on an empty list.
                fragment.indexBar.setIndexWordPosition(fragment.contacts.get(0).getCompany());
                fragment.attachAdapterListener(fragment.contactAdapter);
            } else {
                fragment.updateEmptyView(0);
                fragment.listView.setAdapter(null);
            }
            // The cache gets its own separate query, not the list shown above.
            ContactCache.getInstance().setContactList(ContactDataManager.queryContacts("-5", -1));
            fragment.expAdapter = new ContactGroupAdapter(M9.appContext);
            fragment.expListView.setAdapter(fragment.expAdapter);
            // The empty-view update is repeated after the group adapter is set; a null list forces
            // the empty state.
            if (fragment.contacts == null) {
                fragment.updateEmptyView(0);
            } else {
                fragment.updateEmptyView(fragment.contactCount);
            }
            /** 给当前适配器添加点击事件 */
            fragment.expAdapter.setClickListener(new ContactAppFragmentChildClickListener(fragment));
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // rootView and actionBar come from onCreateView, which runs earlier, and every lookup
        // below depends on them.
        headTab = (HeadTab) rootView.findViewById(R.id.headTab);

        emptyView = (NoneView) rootView.findViewById(R.id.list_background);
        emptyView.setNoneText("暂无联系人");

        titleBar = actionBar.findViewById(R.id.title);
        SkinManager.getInstance().applyItemBackground(titleBar, false);

        titleView = (TextView) actionBar.findViewById(R.id.hjl_icon_local_contact_title_name);
        SkinManager.getInstance().applyTextContrastColor(titleView);

        searchEdit = (EditText) rootView.findViewById(R.id.search);
        searchEdit.setOnEditorActionListener(new KeyboardHideListener(ContactAppFragment.this));

        voiceButton = rootView.findViewById(R.id.voice);
        voiceButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        backButton = (HeadIcon) actionBar.findViewById(R.id.hjl_btn_local_contact_back);
        ThemeHelper.applyHeadIcon(getActivity(), backButton);
        SkinManager.getInstance().applyImageResource(backButton.getImageView(), "inbox_menu");
        backButton.setOnClickListener(this);

        addButton = (HeadIcon) actionBar.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
        addButton.getImageView().setImageResource(R.drawable.hjl_contact_icon_add_contacts);
        ThemeHelper.applyHeadIcon(M9.appContext, addButton);
        addButton.setOnClickListener(this);
        // The add button gets a click listener but starts hidden.
        addButton.setVisibility(View.GONE);

        // Starts as an empty list, not null, because showSearchResult reads its size.
        searchResults = new ArrayList<ContactInfo>();

        listView = (ContactListView) rootView.findViewById(R.id.listView);
        listView.setOnScrollListener(this);

        //侧边栏索引字母条视图
        indexBar = listView.getInderBarView();
        indexBar.setIndexWordHightLight(true);
        indexBar.setShowPopWhenTouching(true);

        expIndexView = listView.getExpIndexView();

        //侧边栏索引字母显示pop视图
        indexPopView = listView.getIndexPopView();
        // Links the pop view to the bar so touching a letter can show it, as enabled just above.
        indexBar.setIndexPopView(indexPopView);

        listView.setItemEventListener(new ContactClickListener(ContactAppFragment.this));

        headTab.setOnHeadTabClickListener(new GroupCheckListener(ContactAppFragment.this));

        indexBar.setOnIndexTouchListener(new IndexLetterSelectListener(ContactAppFragment.this));

        expIndexView.setOnIndexClickListener(new ContactAppFragmentIndexListener(ContactAppFragment.this));
        expListView = (ContactExpListView) rootView.findViewById(R.id.expListView);
        // Passing null removes the expandable list's default group indicator.
        expListView.setGroupIndicator(null);

        //第二个tab点击后的效果处理
        expListView.setOnGroupClickListener(new GroupClickListener(ContactAppFragment.this));

        searchEdit.addTextChangedListener(new ContactFragmentSearchWatcher(ContactAppFragment.this));

        // Both lists stay invisible until the updater posted by showLoading runs.
        showLoading();

        // 后台执行一个线程处理查询
        executor = Executors.newFixedThreadPool(1);

        // Matched by EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hjl_btn_local_contact_back:
                // The back button toggles the slide menu: it closes the menu if visible and opens
                // it otherwise.
                SlideMenuController menuController = SlideMenuController.getInstance();
                if (menuController.isMenuVisible()) {
                    menuController.closeMenu();
                } else {
                    menuController.openMenu();
                }
                break;
            case R.id.hjl_btn_local_contact_sumbit_edit_add:
                ContactAppAddOrEditActivity.startForOptType(M9.appContext, 0);
                break;
            case R.id.voice:
                // Recognition starts only when NetworkUtil.isFastClick() returns false, and the
                // recognized text is handed to a SearchTextWatcher bound to this fragment.
                if (!NetworkUtil.isFastClick())
                    SpeechInputHelper.getInstance(getActivity()).startRecognition(new SearchTextWatcher(ContactAppFragment.this));
                break;
            case R.id.delete:
                // Clearing the text, hiding the delete button, then restoring the full adapter
                // returns the screen to its unsearched state.
                searchEdit.setText("");
                hideDeleteButton();
                restoreContacts();
                break;
        }
    }

    /**
     * Resets the search hint, then toggles the bar and the empty view together. Zero shows the
     * empty view and makes the bar INVISIBLE, so it keeps its layout space. Any other count does
     * the reverse.
     */
    private void updateEmptyView(int count) {
        // 提示语修改
        searchEdit.setHint(R.string.hjl_contacts_search);
        if (count == 0) {
            indexBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            indexBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /** 以视图中心为轴旋转 */
    static void rotateView(int fromDegrees, int toDegrees, View view) {
        // The pivot is the view's centre, and fillAfter keeps the end angle. For example, 0 to 180
        // leaves the view upside down once the 200 ms run ends.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private void attachAdapterListener(ContactListAdapter adapter) {
        // Null is ignored. The adapter is handed to its listener so a phone click is resolved
        // against the list it came from.
        if ( adapter != null ) {
            adapter.setPhoneClickListener(new ContactFragmentItemListener(ContactAppFragment.this, adapter));
        }
    }

    /** 给联系人发邮件，有多个地址时弹框选择 */
    static void sendEmail(ContactAppFragment fragment, ContactInfo info) {
        if (info.getEmails() != null && info.getEmails().size() > 0) {
            // Several addresses open a picker dialog; exactly one goes straight to compose; none
            // shows a toast.
            if (info.getEmails().size() > 1) {
                AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
                LinearLayout layout = (LinearLayout) View.inflate(fragment.getActivity(),
                        R.layout.hjl_contact_e_p_dialog, null);
                ((TextView) layout.findViewById(R.id.title)).setText(R.string.hjl_contacts_need_send_email);
                layout.findViewById(R.id.send_all).setOnClickListener(new ContactFragmentSendAllListener(fragment, info, dialog));
                // Rows are inserted from child index 2, after the layout's first two children, and
                // keep list order: the first email at 2, the second at 3.
                int index = 2;
                for (String email : info.getEmails()) {
                    View itemView = View.inflate(fragment.getActivity(), R.layout.hjl_contact_e_p_item, null);
                    TextView itemText = (TextView) itemView.findViewById(R.id.e_p_item);
                    itemText.setText(email);
                    itemText.setOnClickListener(new ContactFragmentEmailListener(fragment, email, dialog));
                    layout.addView(itemView, index);
                    index++;
                }
                dialog.setView(layout);
                dialog.show();
                return;
            }
            // Compose opens from the default account with the single address filled in.
            String email = info.getEmails().get(0);
            MessageCompose.startCompose(fragment.getActivity(),
                    AccountStore.getInstance(fragment.getActivity()).getDefaultAccount(), email);
        } else {
            // ToastUtil works in two steps: makeText prepares the toast and show displays it.
            ToastUtil.makeText(fragment.getActivity(), R.string.hjl_contacts_no_email, Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
    }

    void dialPhone(String number) {
        Intent phoneIntent = new Intent();
        phoneIntent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        phoneIntent.setData(Uri.parse("tel:" + number));
        startActivity(phoneIntent);
    }

    /** 给联系人打电话，有多个号码时弹框选择 */
    static void callPhone(ContactAppFragment fragment, ContactInfo info) {
        if (info.getPhones() != null && info.getPhones().size() > 0) {
            // Unlike sendEmail, the send-all row is hidden and the number rows are appended at the
            // end of the layout rather than at a fixed index.
            if (info.getPhones().size() > 1) {
                AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
                LinearLayout layout = (LinearLayout) View.inflate(fragment.getActivity(),
                        R.layout.hjl_contact_e_p_dialog, null);
                ((TextView) layout.findViewById(R.id.title)).setText(R.string.hjl_contacts_neet_call_phone);
                layout.findViewById(R.id.send_all).setVisibility(View.GONE);
                for (String phone : info.getPhones()) {
                    View itemView = View.inflate(fragment.getActivity(), R.layout.hjl_contact_e_p_item, null);
                    TextView itemText = (TextView) itemView.findViewById(R.id.e_p_item);
                    itemText.setText(phone);
                    itemText.setOnClickListener(new ContactFragmentPhoneListener(fragment, phone, dialog));
                    layout.addView(itemView);
                }
                dialog.setView(layout);
                dialog.show();
                return;
            }
            fragment.dialPhone(info.getPhones().get(0));
        } else {
            ToastUtil.makeText(fragment.getActivity(), R.string.hjl_contacts_no_phone, Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
    }

    final void showListView() {
        // INVISIBLE keeps the hidden list's layout space, so switching lists does not relayout the
        // screen.
        expListView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    final void showExpListView() {
        listView.setVisibility(View.INVISIBLE);
        expListView.setVisibility(View.VISIBLE);
        // The group view also hides the empty view, since that view tracks the flat list's count.
        emptyView.setVisibility(View.GONE);
    }

    final void showLoading() {
        listView.setVisibility(View.INVISIBLE);
        expListView.setVisibility(View.INVISIBLE);
        // Posts the updater to M9.handler after M9.loadDelay instead of loading here.
        M9.handler.postDelayed(new ContactAppFragmentUpdater(this), M9.loadDelay);
    }

    void searchContacts(CharSequence key) {
        // Queued on the single-thread executor, so a new search waits for the one already running.
        executor.execute(new ContactFragmentSearchRunnable(ContactAppFragment.this, key));
    }

    /**
     * Synchronized on the instance, so two scans never overlap. Nothing happens and no message is
     * sent until contactAdapter and ContactDataManager's full list both exist.
     */
    final synchronized void filterContacts(CharSequence key) {
        if (contactAdapter != null && ContactDataManager.getAllContacts() != null) {
            String keyword = key.toString();
            if (keyword.length() > 0) {
                ArrayList<ContactInfo> contactCanSearchList = new ArrayList<ContactInfo>();
                // Code 3 goes out before the scan starts; an empty keyword skips it and sends only
                // code 2.
                handler.sendEmptyMessage(3);
                for (ContactInfo info : ContactDataManager.getAllContacts()) {
                    try {
                        // Type and sequence are reset on every contact scanned, matched or not,
                        // which changes the shared objects from ContactDataManager.
                        info.setType(0);
                        info.setSequence(0);
                        // Job title and company are checked against the upper-cased keyword, the
                        // full name against the key as typed, then matchesKeyword. For example,
                        // "li" tests "LI" in job title and company and "li" in the name.
                        if (info.getJobTitle().contains(keyword.toUpperCase())
                                || info.getCompany().contains(keyword.toUpperCase())
                                || info.getFullName().contains(key)
                                || ContactDataManager.matchesKeyword(key, info)) {
                            contactCanSearchList.add(info);
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                // The matches go out as code 1 with the list as the message object, possibly
                // empty.
                Message msg = Message.obtain();
                msg.obj = contactCanSearchList;
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /** 在列表中显示查询结果 */
    static void showSearchResult(ContactAppFragment fragment) {
        // Switches to the flat list unless the group tab is selected.
        if (fragment.headTab.selectedTab != fragment.headTab.TAB_GROUP) {
            fragment.showListView();
        }
        if (fragment.searchResults.size() > 0) {
            // The search adapter gets true and the keyword string where the full list's adapter
            // gets false and null.
            fragment.searchAdapter = new ContactListAdapter(fragment.getActivity(), fragment.searchResults, 1, true,
                    fragment.searchKeyword.toString());
            fragment.listView.setAdapter(fragment.searchAdapter);
            fragment.attachAdapterListener(fragment.searchAdapter);
            fragment.updateEmptyView(fragment.searchAdapter.getCount());
            // The empty view is set explicitly after updateEmptyView, and the same is done in the
            // no-result branch.
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.listView.setAdapter(null);
            fragment.updateEmptyView(0);
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }

    final void hideDeleteButton() {
        // The null check covers calls made before onActivityCreated has found the button.
        if (null != deleteButton) {
            deleteButton.setVisibility(View.GONE);
            // The button is set to GONE before the 888 ms fade from 1 to 0 starts.
            ObjectAnimator animator = ObjectAnimator.ofFloat(deleteButton, "alpha", 1.0f, 0.0f).setDuration(888);
            animator.start();
            voiceButton.setVisibility(View.VISIBLE);
            // The empty view follows the full contact adapter, not the search results.
            if (null != contactAdapter && contactAdapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void restoreContacts() {
        // When TAB_ALL is selected, this switches to the expandable list.
        if (headTab.selectedTab == headTab.TAB_ALL) {
            showExpListView();
        }
        // Puts the full adapter back, which may be null, and uses contactCount from the last
        // rebuild for the empty view.
        listView.setAdapter(contactAdapter);
        updateEmptyView(contactCount);
    }

    static void clearSearchAdapter(ContactAppFragment fragment) {
        // Drops only this reference; listView keeps whatever adapter it was last given.
        fragment.searchAdapter = null;
    }

    /** 隐藏语音按钮，渐显查询删除按钮 */
    static void showDeleteButton(ContactAppFragment fragment) {
        // The isShown check turns repeated calls into no-ops once the button is visible. isShown
        // is also false while an ancestor is hidden.
        if (fragment.deleteButton != null && !fragment.deleteButton.isShown()) {
            fragment.voiceButton.setVisibility(View.GONE);
            fragment.deleteButton.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(fragment.deleteButton, "alpha", 0.0f, 1.0f).setDuration(888).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container. onActivityCreated depends on both fields set here.
        rootView = inflater.inflate(R.layout.hjl_contact, null);
        actionBar = rootView.findViewById(R.id.actionbar_contact);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume; clearing the field lets a later onResume
        // register again.
        if (null != importReceiver) {
            getActivity().unregisterReceiver(importReceiver);
            importReceiver = null;
        }
        loadState = 0;
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each MenuRefreshEvent. It re-applies the skin to
     * the title bar, back icon and title, refreshes the list and the head tab, and needs listView
     * to have an adapter.
     */
    public void onEventMainThread(MenuRefreshEvent event) {
        SkinManager.getInstance().applyTextContrastColor(titleView);
        SkinManager.getInstance().applyImageResource(backButton.getImageView(), "inbox_menu");
        SkinManager.getInstance().applyItemBackground(titleBar, false);
        listView.getAdatper().notifyDataSetChanged();
        headTab.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens here rather than in onActivityCreated, and the null check stops a
        // second receiver on later resumes.
        if (importReceiver == null) {
            importReceiver = new ContactAppFragment$ImportReceiver(this);
            IntentFilter importFilter = new IntentFilter();
            importFilter.addAction("mail139_contacts_import_finish");
            getActivity().registerReceiver(importReceiver, importFilter);
        }
        titleView.setText(R.string.hjl_contacts);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // The keyboard is hidden as soon as the user starts dragging the list; fling and
                // idle do nothing.
                NetworkUtil.hideSoftInput(getActivity());
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                break;
        }
    }
}
