/*
 * Screen listing mail attachments, either for one account or, when account is null, for every
 * configured account. loadAttachments posts a TitleUpdater to the UI thread, records queryMode and
 * starts a ListFetchThread. queryAttachments does the per-account SQLite reads under a lock,
 * filtered by keyword, and returns them sorted by DateComparator3. Views are built in
 * onCreateView, then onActivityCreated wires the adapters, registers with EventBus and triggers
 * the first load. EventBus handlers for account changes, reloads and skin refreshes re-query or
 * redraw, and the row listeners in this package call collapseAndRefresh and resolveLocalPath.
 */
package cn.cj.pe.attachmentlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.event.AccountChangedEvent;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.event.ReloadEvent;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.ApiException;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.view.AccountPopupWindow;
import cn.cj.pe.view.SimpleActionBar;
import cn.cj.pe.view.SlideMenuController;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.SpeechInputHelper;
import com.melteza.account.util.SpeechResultListener;
import com.melteza.managers.dialog.SizedDialog;
import com.melteza.skin.SkinManager;
import com.melteza.util.DefaultSettingsFactory;
import com.melteza.util.DisplayOptions;
import com.melteza.util.ImageLoaderHelper;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;
import com.melteza.view.HeadTab;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class AttachmentListFragment extends Fragment implements View.OnClickListener, SpeechResultListener {

    /**
     * SimpleDateFormat instances are not thread-safe, so this shared one should be used from a
     * single thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Account2 account;//加载指定Account的附件列表，如为 NULL，则加载所有帐户的附件列表
    /**
     * CopyOnWriteArrayList lets the list be iterated while another thread changes it without
     * ConcurrentModificationException; it is emptied in onActivityCreated before the first load.
     */
    final List<AttachmentInfo2> attachments = new CopyOnWriteArrayList<AttachmentInfo2>();//实际显示的附件
    TextView emptyView;
    private HeadIcon leftIcon;
    private RotateAnimation expandAnimation;
    private RotateAnimation collapseAnimation;
    private ImageView expansionIcon;
    private ImageView frontGroundView;
    private SimpleActionBar actionBar;
    private AccountPopupWindow actionMenu;//ActionBar 左边多帐户中的帐户菜单
    private HeadTab headTab;
    private ListView listView;
    TextView titleView;
    private TextView subtitleView;
    private AttachmentListAdapter adapter;
    /**
     * Starts true; toggleArrow plays the animation for the current value and then flips it.
     */
    private boolean arrowDown = true;//图标形状（向上|向下)
    DisplayOptions taskLoader;
    /**
     * Wraps adapter and is created in onActivityCreated, so it is null before then, which is why
     * callers check it.
     */
    com.tjerkw.slideexpandable.library.g expandableAdapter;
    SizedDialog dialog;
    /**
     * Held for the whole of queryAttachments, in addition to that method's synchronized monitor.
     */
    private ReentrantLock lock = new ReentrantLock();
    private EditText searchEdit;
    ImageView voiceButton;
    ImageView clearButton;
    /**
     * Search text used as a name filter; null or empty means no name filter.
     */
    String keyword = null;
    /**
     * Any value other than 1 makes queryAttachments use the attachment-info query.
     */
    int queryMode = 0;//0:附件info  1:邮件

    /**
     * 加载附件列表
     */
    final void loadAttachments(int queryMode, boolean progress) {
        FragmentActivity activity = getActivity();//此处提前获取 Activity
        activity.runOnUiThread(new TitleUpdater(this, progress));
        // Set before the thread starts, so the fetch sees the requested mode.
        this.queryMode = queryMode;
        new ListFetchThread(this).start();//加载附件列表
    }

    /**
     * 附件的 path 既不为空也不为 "null" 时返回 true
     */
    static boolean hasLocation(AttachmentInfo2 attachment) {
        return !TextUtils.isEmpty(attachment.path) && !"null".equals(attachment.path);
    }

    /**
     * Finds the downloaded file for the attachment row keyed by type under the account named
     * accountName. It looks for "<type>_<name>" in the primary storage directory, then in the
     * alternate one; for example, type 42 and name a.pdf give 42_a.pdf. It returns the first path
     * that exists. ApiException, MessagingException and NullPointerException (for instance from an
     * unknown account or a missing row) are rethrown as FileNotFoundException, as is a file
     * missing from both directories.
     */
    static String resolveLocalPath(String accountName, String type) throws FileNotFoundException {
        AccountSetup.getInstance();
        Account2 account = AccountSetup.getAccountByName(M9.instance, accountName);
        try {
            AttachmentInfo2 attachmentInfo2 = null;
            attachmentInfo2 = account.getLocalStore().getAttachmentInfo(type, null, null);
            File file = AttachmentStorage.getInstance(M9.instance).getStorageDir(accountName);
            File _file = new File(file, attachmentInfo2.type + "_" + attachmentInfo2.name);
            if (!_file.exists()) {
                _file = AttachmentStorage.getInstance(M9.instance).getAlternateStorageDir(accountName);
                _file = new File(_file, attachmentInfo2.type + "_" + attachmentInfo2.name);
                if (!_file.exists()) {
                    // The message carries the alternate path, the last place checked.
                    throw new FileNotFoundException(_file.getAbsolutePath());
                }
            }
            return _file.getPath();
        } catch (ApiException e) {
            throw new FileNotFoundException();
        } catch (MessagingException e) {
            throw new FileNotFoundException();
        } catch (NullPointerException e) {
            throw new FileNotFoundException();
        }

    }

    /**
     * 查询本地SQLite数据库，获取邮件的附件（名称描述 Disposition = 'ATTACHMENT'）
     */
    final synchronized List<AttachmentInfo2> queryAttachments() {
        // The finally block releases the lock on every exit, including when sorting throws.
        lock.lock();
        try {
            List<AttachmentInfo2> ret = new ArrayList<>();
            List<Account2> accounts = new ArrayList<>();
            // A chosen account limits the query to that account; null queries every account from
            // AccountSetup.
            if (account != null) {
                accounts.add(account);
            } else {
                AccountSetup.getInstance();
                accounts.addAll(Arrays.asList(AccountSetup.getAllAccounts(getActivity())));
            }
            //循环查询各个帐户
            for (int i = 0; i < accounts.size(); i++) {
                Account2 account2 = accounts.get(i);
                List<AttachmentInfo2> attachmentInfos = null;
                // Base filter keeps only attachment-disposition rows with a positive size.
                String sqlStatement = "content_disposition='attachment' AND size > 0";
                if (!TextUtils.isEmpty(keyword)) {
                    if (TextUtils.isEmpty(sqlStatement)) {
                        sqlStatement = "name LIKE \'%" + keyword.replace("'", "''") + "%\'";
                    } else {
                        // Single quotes are doubled so the keyword stays inside the SQL string
                        // literal; for example, it's becomes name LIKE '%it''s%'.
                        sqlStatement += " AND name LIKE \'%" + keyword.replace("'", "''") + "%\'";
                    }
                }
                try {
                    // Mode 1 reads message attachments and every other mode reads attachment info;
                    // both order each account's rows by newest message_date first.
                    if (queryMode == 1) {
                        attachmentInfos = account2.getLocalStore().queryMessageAttachments("select * from attachments", sqlStatement, " order by message_date desc", null);
                    } else {
                        attachmentInfos = account2.getLocalStore().queryAttachments("select * from attachments", sqlStatement, " order by message_date desc", null);
                    }
                    if (attachmentInfos != null && !attachmentInfos.isEmpty()) {
                        String resultString = "加载附件列表完成:" + attachmentInfos.size();

                        ret.addAll(attachmentInfos);
                    }
                } catch (Exception e) {
                    // An account whose query fails is logged and skipped, so the remaining
                    // accounts still contribute rows.
                    e.printStackTrace();
                }
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Rows merged from several accounts are sorted again, because each query is ordered
            // only within its own account.
            Collections.sort(ret, new DateComparator3(this));
            return ret;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing until onActivityCreated creates adapter; the MenuRefreshEvent sent from
     * onCreateView reaches this before that happens.
     */
    final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置箭头方向
     */
    final void toggleArrow() {
        // updateArrow reads arrowDown before it flips: when true it plays expandAnimation (0 to
        // 180 degrees), and on the next call, now false, it plays collapseAnimation (180 to 360
        // degrees).
        if (arrowDown) {
            updateArrow();
            arrowDown = false;
        } else {
            updateArrow();
            arrowDown = true;
        }
    }

    /**
     * 更新箭头
     */
    private void updateArrow() {
        if (arrowDown) {
            expansionIcon.startAnimation(expandAnimation);
        } else {
            expansionIcon.startAnimation(collapseAnimation);
        }
    }

    /**
     * 收起展开项并刷新列表
     */
    static void collapseAndRefresh(AttachmentListFragment fragment) {
        // expandableAdapter is null before onActivityCreated, and refreshAdapter is guarded the
        // same way.
        if (fragment.expandableAdapter != null) {
            fragment.expandableAdapter.c();
        }
        fragment.refreshAdapter();
    }

    @Override
    public final void onRecognized(String result) {
        // The voice icon is reset in both cases; non-empty text is appended to the search box and
        // the cursor moved to its end, which also fires the box's text watcher.
        if (TextUtils.isEmpty(result)) {
            voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
        } else {
            voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
            //append result to edit text.
            searchEdit.append(result);
            searchEdit.setSelection(searchEdit.getText().toString().length());
            searchEdit.requestFocus();
        }
    }

    /**
     * Returns the result of c() on expandableAdapter, or false when it is null, and always posts a
     * ListViewFixTask on M9.handler to run 350 ms later.
     */
    public final boolean handleBackPressed() {
        boolean handled = false;
        //顶级界面返回键处理：
        if (expandableAdapter != null) {
            handled = expandableAdapter.c();
        }
        M9.handler.postDelayed(new ListViewFixTask(this), 350L);
        return handled;
    }

    @Override
    public final void onDialogDismissed() {
        // Resets the voice button icon, as onRecognized does.
        voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.search_voice));
    }

    public final void updateActionBar() {
        AccountSetup.getInstance();
        // With more than one account, the action bar opens the account menu on click and shows the
        // expansion arrow; otherwise its click is removed, the arrow is hidden and the title shows
        // the primary account's email.
        if (AccountSetup.getAllAccounts(M9.instance).length > 1) {
            if (actionBar != null) {
                actionBar.setOnClickListener(this);
            }
            if (expansionIcon != null) {
                SkinManager.getInstance().applyResourceBackground(expansionIcon, "hjl_contact_icon_down");
                expansionIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (actionBar != null) {
                actionBar.setOnClickListener(null);
            }
            if (expansionIcon != null) {
                expansionIcon.setBackgroundDrawable(null);
                expansionIcon.setVisibility(View.INVISIBLE);
            }
            if (titleView != null) {
                AccountSetup.getInstance();
                Account2 eAccount = AccountSetup.findPrimaryAccount(M9.instance);
                titleView.setText(eAccount.getEmail());
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Row images use the default display options with disk caching turned off.
        DefaultSettingsFactory settings = new DefaultSettingsFactory();
        taskLoader = settings.createDefault();
        taskLoader.cacheOnDisk = false;//不缓存到SD卡

        listView.setOnItemClickListener(new ItemClickListener(this));

        updateActionBar();
        // Unregistering first keeps a repeated onActivityCreated from registering twice, which
        // EventBus would reject with an exception.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

        attachments.clear();
        adapter = new AttachmentListAdapter(this);
        // The expandable wrapper uses R.id.control within each row and becomes the ListView's
        // adapter, so the list talks to it rather than to adapter directly.
        expandableAdapter = new com.tjerkw.slideexpandable.library.g(adapter, R.id.control);
        expandableAdapter.a(new ExpandableImageListener(this));
        listView.setAdapter(expandableAdapter);
        adapter.refreshEmptyView();
        //初始加载界面数据
        loadAttachments(0, true);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_voice:
                // isFastClick keeps quick repeated taps from starting recognition twice.
                if (!NetworkUtil.isFastClick()) {
                    SpeechInputHelper.getInstance(getActivity()).startRecognition(this);
                }
                break;
            case R.id.action_bar_attachmentlist:
                toggleArrow();
                // The arrow is toggled before the menu state changes, so after the tap it matches
                // whether the menu is open.
                if (!actionMenu.isShowing()) {
                    actionMenu.showGroups(view);
                } else {
                    actionMenu.dismiss();
                    frontGroundView.setVisibility(View.GONE);
                }
                break;
            case R.id.actionbar_left_view:
                final SlideMenuController menu = SlideMenuController.getInstance();
                NetworkUtil.hideKeyboard(getActivity(), actionBar);

                if (menu.isMenuVisible()) {
                    menu.closeMenu();
                } else {
                    menu.openMenu();
                }

                break;
            case R.id.delete:
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Inflates the layout, builds the arrow animations, finds the views and wires their listeners;
     * listView gets its adapter later, in onActivityCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
        View rootView = inflater.inflate(R.layout.attachment_list_fragment, container, false);
        // Expand turns the arrow from 0 to 180 degrees about its centre over 200 ms and keeps the
        // end pose; collapse continues from 180 to 360, back to the starting look.
        expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(200);
        expandAnimation.setFillAfter(true);

        collapseAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(200);
        collapseAnimation.setFillAfter(true);

        headTab = (HeadTab) rootView.findViewById(R.id.headTab);
        headTab.setTabTitles(getString(R.string.hyf_attachment_list_tab_1), getString(R.string.hyf_attachment_list_tab_2));

        actionBar = (SimpleActionBar) rootView.findViewById(R.id.action_bar_attachmentlist);
        leftIcon = (HeadIcon) actionBar.findViewById(R.id.actionbar_left_view);
        expansionIcon = (ImageView) actionBar.findViewById(R.id.actionbar_expansion_view);
        subtitleView = (TextView) actionBar.findViewById(R.id.actionbar_sub_title);
        titleView = (TextView) actionBar.findViewById(R.id.actionbar_title_secondary);
        frontGroundView = (ImageView) rootView.findViewById(R.id.item_front_ground);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);

        subtitleView.setText(getString(R.string.hyf_attachment_list_tab_title));

        frontGroundView.setOnClickListener(this);
        frontGroundView.setVisibility(View.GONE);

        voiceButton = (ImageView) rootView.findViewById(R.id.search_voice);
        clearButton = (ImageView) rootView.findViewById(R.id.delete);

        voiceButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);

        searchEdit.setOnClickListener(this);

        leftIcon.setOnClickListener(this);

        headTab.setOnHeadTabClickListener(new ListModeListener(this));

        listView = (ListView) rootView.findViewById(R.id.listView);
        // Pauses image loading during a fling but not during a normal touch scroll.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoaderHelper.getInstance().getImageLoader(), false, true);//设置滑动监听器
        listView.setOnScrollListener(listener);

        actionMenu = new AccountPopupWindow(getActivity());
        actionMenu.setListener(new AccountChangeListener(this));

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        //为着色Action Bar
        onEventMainThread(new MenuRefreshEvent());
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Stops EventBus delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public final void onEventMainThread(AccountChangedEvent event) {
        // Dropping the account filter makes the reload span every account, while the current
        // queryMode is kept.
        account = null;
        updateActionBar();
        loadAttachments(queryMode, false);
    }

    /**
     * 重新加载
     *
     * @param event
     */
    public final void onEventMainThread(ReloadEvent event) {
        // ReloadEvent() sets the flag and causes a full re-query; ReloadEvent(byte) leaves it
        // false, so the list is only redrawn.
        if (event.isReload()) {
            loadAttachments(queryMode, false);
            expandableAdapter.c();
        } else {
            refreshAdapter();
        }
    }

    public final void onEventMainThread(MenuRefreshEvent event) {
        // Reapplies skin resources to the action bar views, the tab and the title texts, then
        // redraws the rows.
        SkinManager.getInstance().applyImageResource(leftIcon.getImageView(), "inbox_menu");
        ThemeHelper.applyHeadIcon(getActivity(), leftIcon);
        SkinManager.getInstance().applyItemBackground(actionBar, false);
        SkinManager.getInstance().applyResourceBackground(expansionIcon, "hjl_contact_icon_down");
        headTab.refresh();
        SkinManager.getInstance().applyTextContrastColor(titleView);
        SkinManager.getInstance().applyTextContrastColor(subtitleView);
        refreshAdapter();
    }
}
