/*
 * Activity that shows the folders of one mail account, or of account id 0, next to a list of
 * accounts, and opens the mail list for whichever folder the user picks. onCreate reads the
 * account and folder ids from the intent, builds both lists, and asks for a refresh.
 * requestRefresh and startLoading merge repeated requests through counters kept under refreshLock
 * and loadLock, and outside threads, tasks and listeners clear those counters through the static
 * accessors at the end of the class. Content observers are tied to onStart and onStop, the two app
 * broadcasts to onCreate and onDestroy, and the close-system-dialogs receiver only to landscape
 * orientation. Folder create, rename and delete go through MailQueries and then request another
 * refresh.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountAdapter;
import unnamed.AccountObserver;
import unnamed.AccountUris;
import unnamed.AccountUtils;
import unnamed.AppDialog;
import unnamed.AttachmentInitializer;
import unnamed.ButtonClickListener;
import unnamed.ConnectionUtil;
import unnamed.CreateFolderListener;
import unnamed.DeleteConfirmListener;
import unnamed.DialogBuilder;
import unnamed.DialogButtonListener;
import unnamed.DialogTextWatcher;
import unnamed.DisplayUtil;
import unnamed.DownloadManager;
import unnamed.FolderAdapterListener;
import unnamed.FolderItem;
import unnamed.FolderItemClickListener;
import unnamed.FolderListAdapter;
import unnamed.FolderListener;
import unnamed.FolderListReceiver;
import unnamed.FolderObserver;
import unnamed.FolderPickerItemListener;
import unnamed.FolderQueries;
import unnamed.LoadFoldersTask;
import unnamed.Logger;
import unnamed.MailNavigator;
import unnamed.MailQueries;
import unnamed.MailUris;
import unnamed.NameTextWatcher;
import unnamed.NotificationManager;
import unnamed.ParamsReceiver;
import unnamed.ReadStateCallback;
import unnamed.RefreshClickListener;
import unnamed.RefreshThread;
import unnamed.RenameFolderListener;
import unnamed.ScrollListener;
import unnamed.SyncResult;
import unnamed.SyncTaskRegistry;
import unnamed.SystemDialogReceiver;
import unnamed.UiHandler;

/**
 * 文件夹列表界面<br>
 * 
 * */
public class PeFolderListActivity extends BaseListActivity
{
	/**
	 * Logger named after the class.
	 */
	private static final Logger logger = Logger.getLogger("PeFolderListActivity");
	/**
	 * Falls back to the class name when Logger.tag is null.
	 */
	private static final String tag = Logger.tag == null ? "PeFolderListActivity" : Logger.tag;
    
    // 创建、删除、命名文件夹等对话框
    private static final int DIALOG_FOLDER_CREATE = 1; // 建立文件夹
    /**
     * These ids are passed to showDialog and picked apart by the switch in onCreateDialog and the
     * checks in onPrepareDialog.
     */
    private static final int DIALOG_FOLDER_DELETE = 2; // 删除文件夹
    private static final int DIALOG_FOLDER_LOADING = 3; // 处理中
    private static final int DIALOG_FOLDER_RENAME = 4; // 重命名文件夹

    /**
     * Its visibility is read by isContentTallerThanScreen, and onConfigurationChanged hides it
     * when the screen turns to portrait.
     */
    private LinearLayout bottomBar;// 底部操作条
    /**
     * Shown only by onConfigurationChanged, in landscape and only when isContentTallerThanScreen
     * returns true; onResume hides it in portrait.
     */
    private LinearLayout topBar;// 顶部操作条
    private ListView  folderListView;// 帐号列表
    /**
     * Comes from getListView(), so it is the list that setListAdapter fills with folders;
     * initTitleBar adds the title bar as its header, which shifts item positions by one.
     */
    private ListView mainListView;
    
    /**
     * Set by buildConfirmDialog and handed out through getConfirmDialog.
     */
    private AppDialog confirmDialog;

    /**
     * Set to this activity in readIntentExtras; setHostContext can replace it.
     */
    private Context      hostContext;
    /**
     * Set in readIntentExtras, which onCreate runs before anything else, so every later query and
     * observer registration can rely on it.
     */
    private ContentResolver resolver;
    private View         headerView;// 帐号列表头部view
    private ImageView    accountIcon;// 当前帐号列表的帐号图标
    private ImageView    accountArrow;// 当前帐号列表的下拉指示
    private View footerView;// 帐号列表底部view
    /**
     * The folder whose command dialog was opened last. Rename and delete work on it through
     * getSelectedFolder.
     */
    private FolderItem   selectedFolder;  
    /**
     * Cursor over every account row; it backs accountAdapter for the side list.
     */
    private Cursor       accountCursor;
    
    private AccountAdapter  accountAdapter;
    private FolderListAdapter folderAdapter;

    private AccountObserver accountObserver;// 帐号变动观察者
    private FolderObserver  folderObserver;// 单个帐号的文件夹变动观察者
    // 监听关闭系统对话框的广播
    private SystemDialogReceiver systemDialogReceiver;
    /**
     * True only when the account is neither local nor fixed-folder. initTitleBar, enterAccount and
     * handleIntent (for ids above zero) recompute it; canEdit exposes it.
     */
    private boolean        isEditable;// 当前帐号是否可以创建、删除、重命名邮件夹标签
    private TextView       titleView;// 标题栏
    private ImageView      refreshButton;// 刷新按钮

    /**
     * Replaced by a new dialog each time showFolderPickerDialog runs.
     */
    private AppDialog folderPickerDialog;// 文件夹选择对话框
    
    /**
     * Written and read only through setReady and isReady.
     */
    private boolean        ready = true;
    /**
     * Swapped for a new list on each updateFolderList. onListItemClick indexes it, so it has to
     * match what the adapter shows.
     */
    private List folders = new ArrayList();
    /**
     * Counts load requests that arrive while a LoadFoldersTask is running. startLoading resets it
     * to 0 when it starts a task.
     */
    private int            loadRequests = 0;// 加载请求数
    /**
     * True from the moment startLoading starts a task until outside code calls setLoading to clear
     * it.
     */
    private boolean        loading      = false;// 当前是否正在加载数据
    /**
     * Guards loadRequests and loading together, so only one LoadFoldersTask is started at a time.
     */
    private final Object   loadLock     = new Object();
    /**
     * Set from the orientation in initHeader and onConfigurationChanged.
     */
    private boolean        landscape    = false;// 是否为横屏
    /**
     * Counts requestRefresh calls that arrive while a refresh is running. refreshAll checks it to
     * decide whether another pass is needed.
     */
    private int            refreshRequests = 0;// 刷新请求数
    /**
     * Stays true from the first requestRefresh until refreshAll finds no pending requests.
     */
    private boolean        refreshing      = false;// 当前是否正在刷新数据
    /**
     * Guards refreshRequests and refreshing, which requestRefresh and refreshAll update from
     * different threads.
     */
    private final Object   refreshLock     = new Object();

    /**
     * 按钮点击时的监听器.<br>
     * 
     * */
    View.OnClickListener   buttonClickListener     = new ButtonClickListener(this);

    /**
     * 帐号列表项点击时的监听器.<br>
     * 
     * */
    private AdapterView.OnItemClickListener folderItemClickListener = new FolderItemClickListener(this);
    
    /**
     * 帐号列表滚动时的监听器.<br>
     * 
     * */
    private AbsListView.OnScrollListener         scrollListener           = new ScrollListener(this);
    /**
     * Attached to the title bar's refresh image in initTitleBar.
     */
    private View.OnClickListener refreshClickListener = new RefreshClickListener(this);
    
    /**
     * Read from the "account_id" extra, with -1 when absent. The value 0 gets its own handling: a
     * fixed title label, the selected icon with a visible arrow, no add-folder entry, and a hint
     * toast in enterAccount.
     */
    private long accountId;
    /**
     * The folder whose mail list is open. It is read from the "folder_id" extra and later set to
     * the type-1 folder on account changes and by openFolder.
     */
    private long folderId;
    
    /**
     * 点击文件夹列表中某一项的监听器.<br>
     * 
     * */
    private FolderListener folderAdapterListener = new FolderAdapterListener(this);
    
    /**
     * 文件夹对话框输入控件的文本改变监听器
     * 
     */
    public TextWatcher            textWatcher                           = new NameTextWatcher(this);
   
    /**
     * Gets empty message 2 from requestRefresh and message 3 from onMailEvent.
     */
    private Handler uiHandler= new UiHandler(this);
    
    /**
     * 参数改变的广播
     * */
    BroadcastReceiver paramsReceiver= new ParamsReceiver(this);
    
    /**
     * 刷新文件夹列表的广播
     * 
     * */
    private BroadcastReceiver folderListReceiver = new FolderListReceiver(this);
    
    /**
     * 根据id获取对应的邮件账号状态
     * 
     * @param id 需要判断状态的邮件帐号id
     */
    private String getAccountStatusSuffix(final long id) {
        // Stays empty when the account is both registered and enabled.
        String status = "";

        // Registration is checked first, so an account that is unregistered and also disabled gets
        // "(注销)" and never "(暂停)".
        if (!AccountUtils.isRegistered(resolver, id)){
            status = "(注销)";
        }else if (!AccountUtils.isEnabled(resolver, id)){
            status = "(暂停)";
        }

        return status;
    }
    
    /**
     * 初始化视图控件和变量。
     */
    private void initViews()
    {
        // The side list of accounts. initHeader wraps it with a header and a footer.
        folderListView = (ListView) findViewById(R.id.pe_folder_list);
        folderListView.setVerticalScrollBarEnabled(false);
        bottomBar        = (LinearLayout) findViewById(R.id.bottom_bar);
        topBar        = (LinearLayout) findViewById(R.id.top_bar);
        // Both bars share buttonClickListener, so clicks on either bar go through one handler.
        topBar.setOnClickListener(buttonClickListener);
        bottomBar.setOnClickListener(buttonClickListener);
        // Must run before initTitleBar, which adds its header to this list.
        mainListView = getListView();
        mainListView.setVerticalScrollBarEnabled(false);
           
    }
    
    /**
     * 通过文件夹id进入邮件列表。
     * 
     * @param id
     *            要进入的文件夹id
     * @param type
     *            文件夹类型
     */
    private void openFolder(final long id,int type)
    {
    	// 点击的是新建文件夹项
    	if(id == -2L){
    		// Shows the quota prompt when isQuotaAvailable is true, otherwise the create-folder
    		// dialog.
    		showErrorDialog();
    	}else{
    		if (type == 5){
                // Runs only for folders of type 5, before the mail list opens.
                AttachmentInitializer.initialize();
            }
            // 进入邮件列表
            MailNavigator.openMailList(this,accountId,id, type, true, true);
            // Starts the download manager only for a local account, only when the opened id is not
            // PeMailListActivity's current message id, and only when SyncTaskRegistry has tasks.
            if (AccountUtils.isLocalAccount(accountId) && id != PeMailListActivity.getCurrentMessageId() && !SyncTaskRegistry.getTasks().isEmpty()){
                DownloadManager.getInstance(hostContext).start((ReadStateCallback)null);
            }
            // Stored after navigation so the adapter redraw below can pick up the new selection.
            folderId =id;
            if(folderAdapter != null){
            	folderAdapter.notifyDataSetChanged();
            }
    	}
    }
    
    /**
     * 保存传入的参数。
     * 
     * @param i
     * 
     */
    private void readIntentExtras(final Intent i){
        // 获取帐号ID
    	accountId = i.getLongExtra("account_id", -1L);
    	// Defaults to -1 when the caller sends no folder id.
    	folderId = i.getLongExtra("folder_id", -1L);
    	resolver = getContentResolver();
    	hostContext = this;
    }
    
    /**
     * 加载邮件文件夹数据。
     */
    private List loadFolders(final long accountId)
    {
        // Starts empty and is returned even when every query gives a null cursor.
        final List result = new ArrayList();
        // A local account gets one filtered query. Any other account gets two queries plus, in
        // some cases, an add-folder entry.
        if (AccountUtils.isLocalAccount(accountId)){
            Cursor fc;
            // 得到数据
            
            fc = FolderQueries.queryFolders(resolver, accountId, "(baseFolderId is not null ) or type=17 or type=2 or type=4",
                    "(CASE type WHEN 1 THEN 1 WHEN 17 THEN 2 ELSE 3 END),_id");
            
            // A null cursor just adds nothing. The finally block closes the cursor even if
            // FolderItem.fromCursor throws.
            if(fc != null){
                try{
                    // 循环显示并为显示项绑定点击事件
                    while (fc.moveToNext()){
                        result.add(FolderItem.fromCursor(this,fc));
                    }
                }finally{
                    fc.close();
                }
            }
            
        }else{
            Cursor fc1, fc2;
            // 得到数据
            
            fc1 = FolderQueries.queryFolders(resolver, accountId, "(type<>11)",
                    "(CASE type WHEN 1 THEN 1 WHEN 17 THEN 2 ELSE 3 END),_id");
            
            if(fc1 != null){
                try{
                    while (fc1.moveToNext()){
                        result.add(FolderItem.fromCursor(this,fc1));
                    }
                }finally{
                    fc1.close();
                }
            }
            
            // Queried on its own and appended, so type-11 folders always come after all the
            // others, whatever the CASE sort says.
            fc2 = FolderQueries.queryFolders(resolver, accountId, "(type=11)",
                    "(CASE type WHEN 1 THEN 1 WHEN 17 THEN 2 ELSE 3 END),_id");
            if(fc2 != null){
                try{
                    while (fc2.moveToNext()){
                        result.add(FolderItem.fromCursor(this,fc2));
                    }
                }finally{
                    fc2.close();
                }
            }
            // No add-folder entry for account 0 or for fixed-folder accounts. Elsewhere the entry
            // is always the last item.
            if(accountId != 0L && !AccountUtils.isFixedFolderAccount(accountId)){
            	result.add(FolderItem.createAddFolderItem(this));
            }
        }
        return result;
    }
    
    
    
    private void initHeader(){   
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and added below with addHeaderView, before the adapter is set.
        headerView = inflater.inflate(R.layout.pe_folder_list_header, null);
        accountIcon = (ImageView) headerView.findViewById(R.id.account_icon);
        accountArrow = (ImageView) headerView.findViewById(R.id.account_arrow);
        
        footerView = inflater.inflate(R.layout.pe_folder_list_footer, null);
        
        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        folderListView.addHeaderView(headerView);
        folderListView.addFooterView(footerView);
        
        // 初始化帐号列表点击事件
        folderListView.setOnItemClickListener(folderItemClickListener);
        // 初始化帐号列表滚动事件
        folderListView.setOnScrollListener(scrollListener);
        
        // 初始化帐号列表项数据 
        accountCursor = getContentResolver().query(AccountUris.getContentUri(),null,null,null,null);
        accountAdapter = new AccountAdapter(this,this, accountCursor);
        folderListView.setAdapter(accountAdapter);
        
        // Same icon and arrow rule as in handleIntent and enterAccount: only account 0 shows the
        // selected icon and the arrow.
        if(accountId == 0){
            accountIcon.setBackgroundResource(R.drawable.icon_account_selected);
            accountArrow.setVisibility(View.VISIBLE);
        }else{
            accountIcon.setBackgroundResource(R.drawable.icon_account);
            accountArrow.setVisibility(View.INVISIBLE);
        }
        
        // Seeds landscape from the start orientation. After that only onConfigurationChanged
        // changes it.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            landscape = true;
        }
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * A null intent is ignored. The "accountId_delete" flag chooses between reacting to a deleted
     * account and switching to the account in the intent.
     */
    private void handleIntent(final Intent i){
    	if (i != null){
    		boolean delete = i.getBooleanExtra("accountId_delete", false);
    		final long id = i.getLongExtra("account_id", -1L);
    		if (delete){
                // When the deleted account is the one on screen, the view falls back to account 0
                // and its type-1 folder.
                if (accountId == id){
                	accountId = 0L;
                	folderId = MailQueries.getFolderIdByType(resolver,accountId,1);
                }else if (accountId == 0L){
                    // When account 0 is on screen, another account's deletion only sends the
                    // refresh-mail broadcast and then updates the UI below.
                    sendRefreshMailBroadcast();
                }else{
                	// When some other account is on screen, a deletion leaves the UI untouched.
                	return;
                }
            }else{
            	accountId = id;
            	folderId = i.getLongExtra("folder_id", -1L);
            	// isEditable is recomputed only for ids above 0, so for 0 or -1 it keeps its
            	// earlier value.
            	if(accountId >0){
            		isEditable = !AccountUtils.isLocalAccount(accountId) && !AccountUtils.isFixedFolderAccount(accountId);
            	}	
            }
    		// Title, folder refresh, account list and header icon are all updated for the new
    		// accountId.
    		updateTitle();
            requestRefresh();
    		accountAdapter.notifyDataSetChanged();
    		if(accountId == 0){
                accountIcon.setBackgroundResource(R.drawable.icon_account_selected);
                accountArrow.setVisibility(View.VISIBLE);
            }else{
                accountIcon.setBackgroundResource(R.drawable.icon_account);
                accountArrow.setVisibility(View.INVISIBLE);
            }
    	}
    	
    }
    
    
    /**
     * 删除指定文件夹。
     */
    private void deleteFolder(FolderItem item)
    {
        // A null item is skipped with no refresh.
        if (item != null){
            Uri uri = FolderQueries.getFolderUri(accountId, item.getId());
            // Deletes through the per-account folder URI, then asks for a refresh so the list
            // loses the entry.
            MailQueries.deleteFolder(resolver, uri);
            requestRefresh();
        }
    }
    
    
    /**
     * 发出刷新邮件列表的广播。
     */
    private void sendRefreshMailBroadcast()
    {
        Intent intent = new Intent();
        // Plain broadcast with only the "refresh_mail_list" action.
        intent.setAction("refresh_mail_list");
        sendBroadcast(intent);
    }
    
    /**
     * 初始化文件夹列表的标题栏。
     */
    private void initTitleBar()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The title bar becomes the header of the main list, which is why onListItemClick
        // subtracts one from the position.
        View view = inflater.inflate(R.layout.pe_folder_list_title_bar, null);
        titleView = (TextView) view.findViewById(R.id.title);
        refreshButton = (ImageView) view.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(refreshClickListener);
        // Must run after initViews sets mainListView and before updateTitle, which writes to
        // titleView and refreshButton.
        mainListView.addHeaderView(view);
        // 获取账号是否可编辑
        isEditable = !AccountUtils.isLocalAccount(accountId) && !AccountUtils.isFixedFolderAccount(accountId);
    }
    
    /**
     * 更新标题。<br>
     * **/
    private void updateTitle()
    {
    	ContentResolver resolver = getContentResolver();
    	// Ids of 0 or less get the fixed label and no refresh button.
    	if(accountId > 0){
    		// The refresh button shows for local accounts, and for accounts that are both
    		// sync-enabled and fixed-folder.
    		if(AccountUtils.isLocalAccount(accountId) || (AccountUtils.isSyncEnabled(accountId) && AccountUtils.isFixedFolderAccount(accountId))){
    			refreshButton.setVisibility(View.VISIBLE);
    		}else{
    			refreshButton.setVisibility(View.GONE);
    		}
    		String accountName= AccountUtils.getDisplayName(resolver,accountId);
    		// The status suffix is added only when the account's status should be shown or the
    		// account is local. For example, an enabled, registered account gives just its display
    		// name.
    		String label = AccountUtils.isStatusShown(resolver, accountId) || AccountUtils.isLocalAccount(accountId)?getAccountStatusSuffix(accountId) : "";
    		titleView.setText(accountName+ label);
    	}else{
    		titleView.setText(R.string.pe_account_made_up_label);
    		refreshButton.setVisibility(View.GONE);
    	} 
    }
    
    private boolean isQuotaAvailable(){
    	// Reads integer setting 11 of the current account.
    	int operatorType = MailQueries.getIntSetting(resolver, accountId, 11);
    	boolean isQuotaSupported = DisplayUtil.isQuotaSupported();
        // Both must hold: quota support from DisplayUtil and a setting value of 2 or more.
        if(isQuotaSupported && operatorType >= 2){
            return true;
        }
    	return false;
    }
    
    private void showErrorDialog(){
    	if(isQuotaAvailable()) {
    		ConnectionUtil.showQuotaPrompt((Context) this);
    	}else{
    		showDialog(DIALOG_FOLDER_CREATE);
    	}
    }
    
    /**
     * isChanged is passed straight to MailNavigator.openMailList.
     */
    private void enterAccount(boolean isChanged){
        // 根据帐号id切换查看状态
        if (accountId == 0L) {
            accountIcon.setBackgroundResource(R.drawable.icon_account_selected);
            accountArrow.setVisibility(View.VISIBLE);
        }else {
            accountIcon.setBackgroundResource(R.drawable.icon_account);
            accountArrow.setVisibility(View.INVISIBLE);
        }
        accountAdapter.notifyDataSetChanged();
        
        ContentResolver resolver = getContentResolver();
        //更新选中文件夹id
        folderId = MailQueries.getFolderIdByType(resolver,accountId,1);
        // 获取账号是否可编辑
        isEditable = !AccountUtils.isLocalAccount(accountId) && !AccountUtils.isFixedFolderAccount(accountId);

        updateTitle();
        
        // Observers are removed and registered again because the folder observer's URI depends on
        // accountId. unregisterObservers nulls both fields, so registerObservers builds new
        // observers for the new account.
        requestRefresh();
        unregisterObservers();
        // 注册文件夹或者邮箱是否变动的观察者
        registerObservers();
        // 进入邮件列表
        MailNavigator.openMailList(this,accountId,folderId,1, true, isChanged);
        
        if (accountId == 0L){
            Toast.makeText(hostContext, R.string.pe_all_accounts_made_up_hint, Toast.LENGTH_LONG).show();
        }else{
            final String displayName = AccountUtils.getDisplayName(resolver, accountId);
            // No toast when the account has no display name.
            if (!TextUtils.isEmpty(displayName)){
                Toast.makeText(hostContext, "已进入 " + displayName, Toast.LENGTH_LONG).show();
            }
        }     
    }
    
    
    private int getDomainIcon(String account){
        // Null or empty input gets the generic icon.
        if(TextUtils.isEmpty(account)){
            return R.drawable.icon_common_mail;
        }
        
        // lastIndexOf finds the last '@'. An address with no '@', or one that ends in '@' such as
        // "a@", gets the generic icon.
        int positon = account.lastIndexOf('@');
        if (positon == -1 || positon == account.length()-1){
            return R.drawable.icon_common_mail;
        }
        account = account.substring(positon).toLowerCase();
        if (TextUtils.equals(account, "@139.com")){
            return R.drawable.icon_139;
        }else if (TextUtils.equals(account, "@163.com")){
            return R.drawable.icon_163;
        }else if (TextUtils.equals(account, "@126.com") || TextUtils.equals(account, "@yeah.net")){
            return R.drawable.icon_163;
        }else if (TextUtils.equals(account, "@gmail.com")){
            return R.drawable.icon_gmail;
        }else if (TextUtils.equals(account, "@hotmail.com")){
            return R.drawable.icon_hotmail;
        }else if (TextUtils.equals(account, "@qq.com")){
            return R.drawable.icon_qq;
        }else if (TextUtils.equals(account, "@sina.com") || TextUtils.equals(account, "@sina.cn")){
            return R.drawable.icon_sina;
        }else if (TextUtils.equals(account, "@sohu.com")){
            return R.drawable.icon_sohu;
        }else if (TextUtils.equals(account, "@yahoo.com.cn") || TextUtils.equals(account, "@yahoo.cn")){
            return R.drawable.icon_yahoo;
        }
        return R.drawable.icon_common_mail;
    }

    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id){
        case DIALOG_FOLDER_CREATE:// 新建文件夹
            dialog = buildCreateFolderDialog();
            break;
        case DIALOG_FOLDER_DELETE:// 删除文件夹
            dialog = buildConfirmDialog();
            break;
        case DIALOG_FOLDER_LOADING:// 处理中
            // The loading dialog cannot be cancelled by back or by an outside touch.
            AppDialog pro = new DialogBuilder(this)
                    .setTitle(R.string.pe_folder_delete_prompt)
                    .setProgressMessage(R.string.pe_loading)
                    .setIcon(R.drawable.ic_dialog_info)
                    .create();
            dialog = pro;
            pro.setCancelable(false);
            pro.setCanceledOnTouchOutside(false);
            pro.show();
            break;
        case DIALOG_FOLDER_RENAME:// 重命名文件夹
            dialog = buildRenameFolderDialog();
            break;
        default:
            // Ids not handled here go to the superclass.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onDestroy(){
        // Undoes the two receivers registered in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterParamsReceiver();
        unregisterFolderListReceiver();
        super.onDestroy();
    }
    
    @Override
    protected void onListItemClick(ListView list, View v, int pos, long id){
        // Position 0 is the title-bar header, so a position is shifted down by one to index
        // folders. For example, position 3 reads folders.get(2). Position 0 is mapped to index 0.
        FolderItem folder = (FolderItem) folders.get(pos > 0 ? pos - 1 : 0);
        openFolder(folder.getId(), folder.getType());
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // showDialog reuses the built dialog, so the text is reset here before each show. The
        // EditText is found by the id 10001 that the build methods give it.
        if (id == DIALOG_FOLDER_CREATE){
            final EditText edittext = (EditText) dialog.findViewById(10001);
            edittext.setText("");
        }else if (id == DIALOG_FOLDER_RENAME && selectedFolder != null){
            final String name = selectedFolder.getName();
            final EditText edittext = (EditText) dialog.findViewById(10001);
            edittext.setText(name);
            edittext.setSelection(name.length(), name.length());
        }
        
        super.onPrepareDialog(id, dialog);
    }
    
    @Override
    public void onRestart(){
        super.onRestart();
        // If the current account no longer exists, the view falls back to account 0 through
        // enterAccount. Otherwise it only refreshes the title and the folders.
        if (accountId != 0L && !AccountUtils.exists(accountId)){
        	accountId = 0L;
        	enterAccount(false);
        }else{
        	updateTitle();
        	requestRefresh();
        }
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // The top bar is hidden in portrait and shown
        // again only by onConfigurationChanged when landscape content overflows.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            topBar.setVisibility(View.GONE);
        }     
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState){
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so content observers are active only while the activity is started.
        registerObservers();
    }
    
    @Override
    protected void onStop() {
        // Removed before super.onStop.
        unregisterObservers();
        super.onStop();
    }
    
    /**
     * 注册参数改变的广播。
     */
    private void registerParamsReceiver()
    {
        // 注册一个广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction("params_changed");
        // Registered once in onCreate and removed in onDestroy.
        registerReceiver(paramsReceiver, filter);
    }
    
    /**
     * 取消注册参数改变的广播。
     */
    private void unregisterParamsReceiver()
    {
        unregisterReceiver(paramsReceiver);
    }
    
    /**
     * 注册刷新标签列表的广播。
     */
    private void registerFolderListReceiver()
    {
        // 注册一个广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_folder_list");
        // Listens for the "refresh_folder_list" action. Registered once in onCreate and removed in
        // onDestroy.
        registerReceiver(folderListReceiver, filter);
    }

    /**
     * 取消注册刷新标签列表的广播。
     */
    private void unregisterFolderListReceiver()
    {
        unregisterReceiver(folderListReceiver);
    }
    
    /**
     * 注册邮箱或者文件夹是否变动的观察者。
     */
    private void registerObservers() {
        // The observer is created lazily with a Handler on the calling thread, so it is delivered
        // on that thread.
        if (accountObserver == null) {
        	accountObserver = new AccountObserver(this, new Handler());
        }
        // Watches the mail content URI and every URI below it (notifyForDescendants is true).
        resolver.registerContentObserver(MailUris.getContentUri(), true, accountObserver);
        if (folderObserver == null) {
        	folderObserver = new FolderObserver(this, new Handler());
        }
        // Watches only the current account's folder URI, so it must be registered again whenever
        // accountId changes.
        resolver.registerContentObserver(FolderQueries.getAccountFoldersUri(accountId), true, folderObserver);
    }
    
    /**
     * 取消注册邮箱或者文件夹是否变动的观察者。
     */
    private void unregisterObservers() {
        // Nulls each field after unregistering, so the next registerObservers creates fresh
        // instances.
        if (accountObserver != null) {
        	resolver.unregisterContentObserver(accountObserver);
        	accountObserver = null;
        }

        if (folderObserver != null) {
        	resolver.unregisterContentObserver(folderObserver);
        	folderObserver = null;
        }
    }

    /**
     * 新建一个删除文件夹时的对话框。
     * 
     * @return
     */
    private Dialog buildConfirmDialog()
    {
        // The dialog is kept in confirmDialog so it can be handed out through getConfirmDialog.
        confirmDialog = new DialogBuilder(this).setTitle(R.string.pe_folder_delete_prompt)
                .setIcon(R.drawable.ic_dialog_info).setMessage(R.string.pe_folder_delete_warning_empty_message)
                .setNegativeButton(R.string.pe_cancel, new DialogButtonListener(this,DIALOG_FOLDER_DELETE))
                .setPositiveButton(R.string.pe_ok, new DeleteConfirmListener(this,null))
                .create();
        return confirmDialog;
    }
    
    /**
     * 显示文件夹操作的提示对话框。
     */
    private void showFolderWarningDialog()
    {
        // Built and shown at once. The dialog is not kept anywhere.
        new DialogBuilder(this).setTitle(2131493371).setIcon(R.drawable.ic_dialog_info)
                .setMessage(2131493299).setPositiveButton(R.string.pe_ok, null).create().show();
    }
    
    /**
     * 注册系统对话框的广播。
     */
    private void registerSystemDialogReceiver()
    {
        // The receiver is created lazily and kept until unregisterSystemDialogReceiver nulls it.
        if (systemDialogReceiver == null) {
            systemDialogReceiver= new SystemDialogReceiver(this);
        }
        // Listens for the platform's close-system-dialogs action. It is registered only when the
        // screen turns to landscape.
        final IntentFilter filter1 = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(systemDialogReceiver, filter1);
    }
    
    /**
     * 取消注册系统对话框的广播。
     */
    private void unregisterSystemDialogReceiver()
    {
        // The null check makes a second call, or a call in portrait with nothing registered, do
        // nothing.
        if (systemDialogReceiver != null){
            unregisterReceiver(systemDialogReceiver);
            systemDialogReceiver = null;
        }
    }
    
    public void onMailEvent(final SyncResult event){
        // Only events of type 12 are handled, and among them only codes 2 and 3. All other events
        // are ignored.
        if (event.type== 12){
            switch (event.code){
            case 2:
                ConnectionUtil.showToast(hostContext, hostContext
                        .getString(R.string.pe_add_account_status_disabled));
                // For code 2, when MailQueries.isInbox(folderId) is false, the view switches to
                // the type-1 folder, sends message 3 and opens that folder's mail list.
                if(!MailQueries.isInbox(folderId)){
                	folderId = MailQueries.getFolderIdByType(hostContext.getContentResolver(), accountId, 1);
                	uiHandler.sendEmptyMessage(3);
                	MailNavigator.openMailList(this,accountId,folderId,1, true, false);
                }
                break;
            case 3:
                ConnectionUtil.showToast(hostContext, hostContext
                        .getString(R.string.pe_add_account_status_disabled_receiver));
                break;
            default:break;
            }
        }
    }
    
    /**
     * 判断帐号列表内容是否高于屏幕可用高度。
     */
    private boolean isContentTallerThanScreen(){
        // Estimates height as the first child's height times the item count, plus header and
        // footer. Example: 60-pixel rows, 10 items, a 100-pixel header and a 50-pixel footer give
        // 750.
        int height = folderListView.getChildAt(0).getHeight();
        int count = folderListView.getCount();
        int actualH = height * count + headerView.getHeight() + footerView.getHeight();
        WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int justH = mWindowManager.getDefaultDisplay().getHeight();
        // Space is the display height minus any visible bar. Example: an 800-pixel display minus a
        // visible 80-pixel bottom bar leaves 720, and 750 is more than that, so the method returns
        // true.
        if(bottomBar.getVisibility()==View.VISIBLE){
            justH -= bottomBar.getHeight();
        }
        if(topBar.getVisibility()==View.VISIBLE){
            justH -= topBar.getHeight();
        }
        if (actualH > justH){
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig){
    	// smoothScrollToPosition exists only from API level 8, hence the version check.
    	if (Build.VERSION.SDK_INT >= 8){
            this.folderListView.smoothScrollToPosition(0);
        }
    	super.onConfigurationChanged(newConfig);
        
        
    	// In landscape the top bar appears only when the lists overflow, and the system-dialog
    	// receiver is registered. In portrait the bottom bar is hidden and that receiver is
    	// removed.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(isContentTallerThanScreen()){
                topBar.setVisibility(View.VISIBLE);
            }
            landscape = true;
            registerSystemDialogReceiver();
        }else{
            bottomBar.setVisibility(View.GONE);
            landscape = false;
            unregisterSystemDialogReceiver();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The extras must be read before initHeader and initTitleBar, which use accountId.
        setContentView(R.layout.pe_folder_mail_list);
        // 获取前一个界面传递过来的参数
        readIntentExtras(getIntent());

        initViews();
        initHeader();
        initTitleBar();
        // Runs after initTitleBar, because it writes to titleView and refreshButton, which that
        // method sets.
        updateTitle();
        requestRefresh();
       
        // Broadcast receivers live from here until onDestroy. Content observers are registered
        // separately in onStart.
        registerParamsReceiver();
        registerFolderListReceiver();
    }
    
    /**
     * 刷新文件夹列表数据。
     */
    private void refreshAll()
    {
        // The folder list is rebuilt on the calling thread before the load is requested.
        updateFolderList();
        startLoading();
        synchronized (refreshLock) {
            // Requests that arrived during this pass collapse into one new RefreshThread. Example:
            // two requestRefresh calls while refreshing raise the counter from 0 to 2, and this
            // block resets it and starts a single thread. With no pending requests, refreshing is
            // cleared.
            if (refreshRequests > 0){
                refreshRequests = 0;
                new RefreshThread(this,null).start();
            }else{
                refreshing = false;
            }
        }
    }
    
    /**
     * 请求开始加载任务。
     */
    private void startLoading(){
        synchronized (loadLock) {
            // The counter rises even when a task starts, but is reset at once, so it only counts
            // requests made while a task is running.
            this.loadRequests++;
            if (!this.loading){
                this.loadRequests = 0;
                this.loading = true;
                new LoadFoldersTask(this,null).execute();
            }
        }
    }
    
    /**
     * 更新文件夹数据显示。
     */
    private void updateFolderList(){
    	folders = loadFolders(accountId);
    	// The adapter is created once. Later calls give it the new list and notify it, so the list
    	// view keeps the same adapter.
    	if(folderAdapter == null){
    		folderAdapter = new FolderListAdapter(this, this, folders, folderAdapterListener);
    		setListAdapter(folderAdapter);
    	}else{
    		folderAdapter.setFolders(folders);
    		folderAdapter.notifyDataSetChanged();
    	}  
    }
    
    /**
     * 建立对话框的界面。
     */
    private Dialog buildCreateFolderDialog()
    {
        // 创建文件夹
        final EditText edittext = new EditText(this);
        edittext.setPadding(15, 5, 5, 15);
        edittext.setSingleLine();
        // This id lets onPrepareDialog find the field again to clear it.
        edittext.setId(10001);
        edittext.setHint(R.string.pe_folder_hint);
        // 增加文件夹输入对话框监听器
        edittext.addTextChangedListener(textWatcher);
        // 在对话框输入控件中限制标签名长度最多为128个字符
        edittext.setFilters(new InputFilter.LengthFilter[] { new InputFilter.LengthFilter(128) });
        
        final ScrollView scroll = new ScrollView(this);
        // The field is wrapped in a ScrollView, and that scroll view becomes the dialog's content.
        scroll.addView(edittext);
        
        AppDialog cd = new DialogBuilder(this)
                .setTitle(R.string.pe_folder_create)
                .setView(scroll)
                .setNegativeButton(R.string.pe_cancel, new DialogButtonListener(this,DIALOG_FOLDER_CREATE))
                .setPositiveButton(2131493291, new CreateFolderListener(this,edittext))
                .setCancelable(true).create();
        
        // 隐藏输入法，并随输入法调整窗口大小
        cd.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 输入控件的文本改变监听器，用于判断是否启用输入框旁边的OK按钮
        edittext.addTextChangedListener(new DialogTextWatcher(this,cd));
        return cd;

    }

    /**
     * 显示重命名标签对话框。<br>
     * 
     * @return
     */
    private Dialog buildRenameFolderDialog()
    {
        // The name is taken when the dialog is built. onPrepareDialog sets the current name again
        // before each show.
        final String name = selectedFolder != null ? selectedFolder.getName() : "";
        final EditText edittext = new EditText(this);
        edittext.setPadding(15, 5, 5, 15);
        edittext.setSingleLine();
        edittext.setId(10001);
        edittext.setText(name);
        // 增加文件夹输入对话框监听器
        edittext.addTextChangedListener(textWatcher);
        // 在对话框输入控件中限制标签名长度最多为128个字符
        edittext.setFilters(new InputFilter.LengthFilter[] { new InputFilter.LengthFilter(128) });

        final ScrollView scroll = new ScrollView(this);
        scroll.addView(edittext);
        
        AppDialog rfd = new DialogBuilder(this)
                .setTitle(R.string.pe_folder_rename)
                .setView(scroll)
                .setNegativeButton(
                        R.string.pe_cancel,
                        new DialogButtonListener(
                                this,
                                DIALOG_FOLDER_RENAME))
                 .setPositiveButton(2131492986, new RenameFolderListener(this,edittext)).setCancelable(true) .create();
        // 隐藏输入法，并随输入法调整窗口大小
        rfd.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 输入控件的文本改变监听器，用于判断是否启用输入框旁边的OK按钮
        edittext.addTextChangedListener(new DialogTextWatcher(this, rfd));
        return rfd;
    }
    
    private void showFolderPickerDialog(final FolderItem folder){
        // Stored so the command chosen in the picker can act on this folder through
        // getSelectedFolder.
        selectedFolder = folder;
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Items come from the pe_folder_commands string array, and FolderPickerItemListener
        // handles the taps.
        listView.setOnItemClickListener(new FolderPickerItemListener(this,null));

        String[] itemsDefault = getResources().getStringArray(R.array.pe_folder_commands);
        ArrayAdapter itemsAdapter = new ArrayAdapter(this,
                R.layout.pe_list_layout, itemsDefault);
        listView.setAdapter(itemsAdapter);
        
        // The folder's name is the dialog title. The new dialog replaces the one held in
        // folderPickerDialog.
        folderPickerDialog = new DialogBuilder(this).setView(listView)
                .setTitle(folder.getName()).create();

        folderPickerDialog.show();
    }
    
    /**
     * 提交重命名文件夹操作。<br>
     * 
     * @param newName
     */
    private void renameFolder(FolderItem item,String newName){
        /* 判断文件夹名称是否合法 */
        if (item != null && !TextUtils.isEmpty(newName) && !TextUtils.equals(newName, item.getName())){
            // A name already used in the account brings up a warning and changes nothing.
            if(MailQueries.folderNameExists(resolver,accountId,newName)){
                /* 文件夹名字重复 */
                AppDialog subConfirmDialog = new DialogBuilder(this)
                        .setTitle(R.string.pe_dialog_title_create_folder)
                        .setIcon(R.drawable.ic_dialog_info)
                        .setMessage(R.string.pe_folder_rename_exist)
                        .setPositiveButton(R.string.pe_ok, null)
                        .create();
                subConfirmDialog.setCancelable(true);
                subConfirmDialog.show();
            }else{
                Uri uri = FolderQueries.getFolderUri(accountId, item.getId());
                MailQueries.renameFolder(resolver, uri, newName);
                requestRefresh();
                // When the renamed folder is the open one, its mail list is opened again using the
                // folder's type from MailQueries.
                if (item.getId() == folderId){
                    MailNavigator.openMailList(this,accountId,folderId,MailQueries.getFolderType(resolver, accountId, folderId), true, false);
                }
            }  
        }
    }
    
    /**
     * 建立文件夹的方法。
     */
    private void createFolder(final String folderName)
    {
        // An empty or null name is ignored with no refresh.
        if (!TextUtils.isEmpty(folderName)){
            // The duplicate-name check comes before the folder-limit check, so a duplicate name
            // shows the name warning even when the limit is reached.
            if(MailQueries.folderNameExists(resolver,accountId,folderName)){
                AppDialog subConfirmDialog = new DialogBuilder(this)
                    .setTitle(R.string.pe_dialog_title_create_folder)
                    .setIcon(R.drawable.ic_dialog_info)
                    .setMessage(R.string.pe_folder_rename_exist)
                    .setPositiveButton(R.string.pe_ok, null)
                    .create();
                subConfirmDialog.setCancelable(true);
                subConfirmDialog.show();
            }else if (MailQueries.isFolderLimitReached(resolver,accountId)){
            	AppDialog subConfirmDialog = new DialogBuilder(this)
                .setTitle(R.string.pe_dialog_title_create_folder)
                .setIcon(R.drawable.ic_dialog_info)
                .setMessage(R.string.pe_folder_max)
                .setPositiveButton(R.string.pe_ok, null)
                .create();
        		subConfirmDialog.setCancelable(true);
        		subConfirmDialog.show();
            }else{
                Uri uri = MailQueries.createFolder(resolver,accountId, folderName);
                // A null URI means creation failed. A failed result is reported through
                // NotificationManager, and the method returns without refreshing.
                if(uri == null){
                    NotificationManager.getInstance(this).notifyResult(false);
                    return ;
                }
            }
            // Also reached after either warning dialog, so those cases refresh too.
            requestRefresh();
        }
    }
    
    private void requestRefresh(){
        synchronized (refreshLock){
            // The counter rises first and is cleared when no refresh is running, so only requests
            // made during a refresh are counted. The first request sends message 2 to uiHandler.
            refreshRequests++;
            if(!refreshing){
                refreshRequests = 0;
                refreshing = true;
                uiHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * From here on, static methods give code outside this class read and write access to private
     * state and private methods. Each setter returns the value it was given.
     */
    public static int setLoadRequests(PeFolderListActivity activity, int count) {
        activity.loadRequests = count;
        return count;
    }

    public static int domainIconFor(PeFolderListActivity activity, String account) {
        return activity.getDomainIcon(account);
    }

    public static long setAccountId(PeFolderListActivity activity, long id) {
        activity.accountId = id;
        return id;
    }

    public static Context setHostContext(PeFolderListActivity activity, Context context) {
        activity.hostContext = context;
        return context;
    }

    public static ListView getFolderListView(PeFolderListActivity activity) {
        return activity.folderListView;
    }

    public static void handleIntentOf(PeFolderListActivity activity, Intent intent) {
        activity.handleIntent(intent);
    }

    public static void showFolderPickerDialogOf(PeFolderListActivity activity, FolderItem folder) {
        activity.showFolderPickerDialog(folder);
    }

    public static void renameFolderOf(PeFolderListActivity activity, FolderItem folder, String newName) {
        activity.renameFolder(folder, newName);
    }

    public static boolean setReady(PeFolderListActivity activity, boolean ready) {
        activity.ready = ready;
        return ready;
    }

    public static long setFolderId(PeFolderListActivity activity, long id) {
        activity.folderId = id;
        return id;
    }

    public static View getFooterView(PeFolderListActivity activity) {
        return activity.footerView;
    }

    public static void deleteFolderOf(PeFolderListActivity activity, FolderItem folder) {
        activity.deleteFolder(folder);
    }

    public static void createFolderOf(PeFolderListActivity activity, String folderName) {
        activity.createFolder(folderName);
    }

    public static void enterAccountOf(PeFolderListActivity activity, boolean isChanged) {
        activity.enterAccount(isChanged);
    }

    public static View getHeaderView(PeFolderListActivity activity) {
        return activity.headerView;
    }

    /**
     * Clears or sets the flag that startLoading checks under loadLock.
     */
    public static boolean setLoading(PeFolderListActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static long getAccountId(PeFolderListActivity activity) {
        return activity.accountId;
    }

    public static boolean isReady(PeFolderListActivity activity) {
        return activity.ready;
    }

    public static LinearLayout getBottomBar(PeFolderListActivity activity) {
        return activity.bottomBar;
    }

    public static boolean isLandscape(PeFolderListActivity activity) {
        return activity.landscape;
    }

    public static LinearLayout getTopBar(PeFolderListActivity activity) {
        return activity.topBar;
    }

    public static Context getHostContext(PeFolderListActivity activity) {
        return activity.hostContext;
    }

    public static AppDialog getFolderPickerDialog(PeFolderListActivity activity) {
        return activity.folderPickerDialog;
    }

    public static void showFolderWarningDialogOf(PeFolderListActivity activity) {
        activity.showFolderWarningDialog();
    }

    public static FolderItem getSelectedFolder(PeFolderListActivity activity) {
        return activity.selectedFolder;
    }

    public static AppDialog getConfirmDialog(PeFolderListActivity activity) {
        return activity.confirmDialog;
    }

    public static void startLoadingOf(PeFolderListActivity activity) {
        activity.startLoading();
    }

    public static void requestRefreshOf(PeFolderListActivity activity) {
        activity.requestRefresh();
    }

    public static Handler getUiHandler(PeFolderListActivity activity) {
        return activity.uiHandler;
    }

    public static long getFolderId(PeFolderListActivity activity) {
        return activity.folderId;
    }

    public static void refreshAllOf(PeFolderListActivity activity) {
        activity.refreshAll();
    }

    public static FolderListAdapter getFolderAdapter(PeFolderListActivity activity) {
        return activity.folderAdapter;
    }

    public static List getFolders(PeFolderListActivity activity) {
        return activity.folders;
    }

    /**
     * Outside code should take this lock before changing loading or loadRequests, just as
     * startLoading does.
     */
    public static Object getLoadLock(PeFolderListActivity activity) {
        return activity.loadLock;
    }

    public static int getLoadRequests(PeFolderListActivity activity) {
        return activity.loadRequests;
    }

    /**
     * Reports whether folders can be created, renamed or deleted in the current account.
     */
    public static boolean canEdit(PeFolderListActivity activity) {
        return activity.isEditable;
    }
}
