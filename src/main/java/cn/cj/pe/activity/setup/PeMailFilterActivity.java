/*
 * Shows the mail filter rules for the account whose id ends the intent's data URI, and throws if
 * there is no URI. The list is a cursor adapter over every row of the filter content URI. Item and
 * add clicks, the editor and the dialogs call back through the static accessors. Each add, update,
 * delete or save is written to the provider first; a failed write shows a failure toast. After a
 * successful write, startLoadingFilters requests a server update if the network is up. Otherwise
 * applyPendingChanges rolls the local change back according to operationType and pendingFilters is
 * cleared.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ConnectionUtil;
import unnamed.UiHandler;
import unnamed.Logger;
import unnamed.AppDialog;
import unnamed.PendingFilter;
import unnamed.DownloadManager;
import unnamed.DialogBuilder;
import unnamed.LoadFiltersTask;
import unnamed.DiscardListener;
import unnamed.FilterAdapter;
import unnamed.FilterRule;
import unnamed.ConfirmListener;
import unnamed.SaveListener;
import unnamed.ItemClickListener;
import unnamed.AddClickListener;
import unnamed.FilterProvider;
import unnamed.FilterEditor;
import unnamed.FilterUris;
import unnamed.FilterListener;

/**
 * 邮件过滤规则列表界面
 * 
 */
public class PeMailFilterActivity extends BaseActivity {

    /**
     * 日志输出的实现类
     */
    private static final Logger logger = Logger.getLogger("PeMailFilterActivity");

    /**
     * 日志所用的TAG
     */
    private static final String logTag = (Logger.tag == null) ? "PeMailFilterActivity" : Logger.tag;

    /**
     * 过滤的名字，发件人
     */
    private String fromLabel;

    /**
     * 过滤的名字，收件人
     */
    private String toLabel;

    /**
     * 过滤的名字，主题
     */
    private String subjectLabel;

    /**
     * 过滤的名字，正文
     */
    private String bodyLabel;

    /**
     * 过滤的名字，附件
     */
    private String attachmentLabel;

    /**
     * 过滤的名字，日期
     */
    private String dateLabel;

    /**
     * 过滤的名字，大小
     */
    private String sizeLabel;

    /**
     * 界面更新
     */
    private UiHandler uiHandler;

    /**
     * 请求更新过滤规则的客户端ID
     */
    private int requestId;

    /**
     * 过滤规则更新的侦听器
     */
    private FilterListener filterListener;

    /**
     * 邮件过滤规则列表界面对应的账户ID
     */
    private long accountId;

    /**
     * 当前选中的邮件规则项
     */
    private FilterRule selectedFilter;

    /**
     * 用于对话框确认“是否放弃”
     */
    private Dialog discardDialog;

    /**
     * 用于对话框确认“是否保存”
     */
    private Dialog confirmDialog;

    /**
     * 进度条
     */
    private Dialog progressDialog;

    /**
     * 邮件过滤规则编辑界面
     */
    private FilterEditor filterEditor;

    /**
     * 待处理的过滤规则改变列表
     */
    private List pendingFilters = new ArrayList();

    /**
     * 要执行的操作类型
     */
    private int operationType;

    /**
     * 过滤规则列表
     */
    private ListView filterList;

    /**
     * 空白提示信息
     */
    private TextView emptyView;

    /**
     * 添加过滤规则按钮
     */
    private LinearLayout addFilterLayout;

    /**
     * 添加过滤规则文字
     */
    private TextView addFilterText;

    /**
     * 确认按钮
     */
    private Button confirmButton;

    /**
     * 初始化标题和确认按钮
     */
    private void initConfirmButton() {
        ((TextView)findViewById(R.id.page_name)).setText(R.string.pe_save);

        // The title-bar back_btn is reused as the confirm button; its listener calls back into
        // this activity.
        confirmButton = (Button) findViewById(R.id.back_btn);
        confirmButton.setOnClickListener(new ConfirmListener(this));
    }

    /**
     * 加载过滤规则列表
     */
    private void loadFilters() {
        // A query with all null arguments returns every row and column at the filter URI. The
        // cursor is handed to FilterAdapter, which reads rows through it.
        Uri filter = FilterUris.getContentUri();
        ContentResolver contentResolver = getContentResolver();
        Cursor filtersCursor = contentResolver.query(filter,
                null, null, null, null);
        // The empty view is set before the adapter, so an empty cursor shows the hint text instead
        // of a blank list.
        filterList.setEmptyView(emptyView);
        FilterAdapter filterAdapter = new FilterAdapter(this, this,
                filtersCursor);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new ItemClickListener(this));
        addFilterLayout.setOnClickListener(new AddClickListener(this));
        final Resources resources = getResources();
        Drawable addIcon = resources.getDrawable(R.drawable.popup_add_filter);
        addFilterText.setCompoundDrawablesWithIntrinsicBounds(null, addIcon,
                null, null);
    }

    /**
     * 删除选中的过滤规则
     * 
     * @param filterId
     *            过滤规则ID
     */
    private void removeFilterById(int filterId) {
        // The network check and rollback run only when the delete succeeds; otherwise only a toast
        // appears.
        ContentResolver contentResolver = getContentResolver();
        if (FilterProvider.deleteFilter(contentResolver, FilterUris
                .getContentUri(), filterId)) {
            if (ConnectionUtil.isNetworkAvailable(getApplicationContext())) {
                startLoadingFilters();
            } else {
                // With no network, the change is undone from pendingFilters, and the list is
                // emptied so later rollbacks don't apply the same entries again.
                applyPendingChanges();
                pendingFilters.clear();
            }
        } else {
            Toast.makeText(this, R.string.pe_filter_update_fail,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 将过滤规则的改变添加到待改变列表中
     * 
     * @param filterId
     *            过滤规则ID
     * @param itemType
     *            过滤项类型
     * @param value
     *            过滤开关
     * @param keyword
     *            过滤关键字
     */
    private void addPendingFilter(int filterId, int itemType, int value, String keyword) {
        // The pending entry records a rule's filter id, item type, switch value and keyword, so
        // applyPendingChanges can write them back with restoreFilter.
        PendingFilter pendingFilter = new PendingFilter(this, null);
        PendingFilter.setFilterId(pendingFilter, filterId);
        PendingFilter.setItemType(pendingFilter, itemType);
        PendingFilter.setValue(pendingFilter, value);
        PendingFilter.setKeyword(pendingFilter, keyword);
        pendingFilters.add(pendingFilter);
    }

    /**
     * 添加过滤规则
     * 
     * @param filterId
     *            过滤规则Id
     * @param filterType
     *            过滤规则判断项目
     * @param keyword
     *            过滤关键字
     */
    private void addFilter(int filterId, int filterType, String keyword) {
        // A null or empty keyword makes the method do nothing at all, with no toast.
        if (!TextUtils.isEmpty(keyword)) {
            ContentResolver contentResolver = getContentResolver();
            Uri newFilterUri = FilterProvider.insertFilter(
                    contentResolver, filterId, filterType, keyword);

            if (newFilterUri != null) {
                String newFilterIdString = newFilterUri
                        .getLastPathSegment();
                // The new row id is the last path segment of the returned URI; for example a URI
                // ending in /42 gives 42, which the editor then holds. A segment that is not a
                // number would make parseInt throw.
                filterId = Integer.parseInt(newFilterIdString);
                FilterEditor.setFilterId(filterEditor, filterId);

                if (ConnectionUtil.isNetworkAvailable(getApplicationContext())) {
                    startLoadingFilters();
                } else {
                    applyPendingChanges();
                    pendingFilters.clear();
                }
            } else {
                Toast.makeText(this, R.string.pe_filter_update_fail,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 更新过滤项的关键字
     * 
     * @param filterId
     *            过滤Id
     * @param itemType
     *            过滤项类型
     * @param keyword
     *            过滤关键字
     * @param value
     *            过滤开关
     */
    private void updateFilter(int filterId, int itemType, String keyword,
            int value) {
        // As with addFilter, an empty keyword skips the update silently.
        if (!TextUtils.isEmpty(keyword)) {
            ContentResolver contentResolver = getContentResolver();
            Uri filterUri = FilterUris.getContentUri();
            if (FilterProvider.updateFilter(contentResolver, filterUri, filterId,
                    itemType, keyword, value)) {
                if (ConnectionUtil.isNetworkAvailable(getApplicationContext())) {
                    startLoadingFilters();
                } else {
                    applyPendingChanges();
                    pendingFilters.clear();
                }
            } else {
                Toast.makeText(this, R.string.pe_filter_update_fail,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 保存过滤列表
     * 
     * @param filterList
     *            过滤规则列表
     */
    private void saveFilters(List filterList) {
        // The whole list goes to the provider in one call; the follow-up is the same as for a
        // single change.
        ContentResolver contentResolver = getContentResolver();
        if (FilterProvider.saveFilters(contentResolver, FilterUris.getContentUri(),
                filterList)) {
            if (ConnectionUtil.isNetworkAvailable(getApplicationContext())) {
                startLoadingFilters();
            } else {
                applyPendingChanges();
                pendingFilters.clear();
            }
        } else {
            Toast.makeText(this, R.string.pe_filter_update_fail,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置要执行的操作类型
     */
    private void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * 启动更新过滤列表任务
     */
    private void startLoadingFilters() {
        // The listener is created once and reused, while a new UiHandler is made on each call.
        if (filterListener == null) {
            filterListener = new FilterListener(this, null);
        }
        uiHandler = new UiHandler(this, null);
        DownloadManager downloadManager = DownloadManager
                .getInstance(this);
        // requestId is kept so listeners can read it through getRequestId.
        requestId = downloadManager.requestFilterUpdate(filterListener, accountId);

        // LoadFiltersTask is posted to the new handler rather than run inline.
        uiHandler.post(new LoadFiltersTask(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 必须在创建窗口之前调用
        setContentView(R.layout.filter_pe);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.back_btn_title_bar);// 必须在创建窗口之后调用

        // The account id comes only from the data URI; without one the activity fails fast and
        // never loads a list.
        Uri accountUri = getIntent().getData();
        if (accountUri != null) {
            filterEditor = new FilterEditor(this, this);
            // The no-title feature is requested right after the editor is built, before it has any
            // content.
            filterEditor.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // parseId reads the numeric last segment of the URI; for example a URI ending in /7
            // gives accountId 7.
            accountId = ContentUris.parseId(accountUri);

            // 初始化标题和确认按钮
            initConfirmButton();

            final Context context = this;
            Resources resources = context.getResources();
            fromLabel = resources.getString(R.string.pe_filter_from_label);
            toLabel = resources.getString(R.string.pe_filter_to_label);
            subjectLabel = resources.getString(R.string.pe_filter_subject_label);
            bodyLabel = resources.getString(R.string.pe_filter_body_label);
            attachmentLabel = resources
                    .getString(R.string.pe_filter_attachment_label);
            dateLabel = resources.getString(R.string.pe_filter_date_label);
            sizeLabel = resources.getString(R.string.pe_filter_size_label);

            // 获取界面上的过滤列表
            filterList = (ListView) findViewById(R.id.list);
            // 列表为空时的提示
            emptyView = (TextView) findViewById(R.id.empty);
            // 添加过滤规则Layout
            addFilterLayout = (LinearLayout) findViewById(R.id.add_filter);
            // 添加过滤规则text
            addFilterText = (TextView) findViewById(R.id.add_filter_text);

            // Runs last, because it needs filterList, emptyView and the add views looked up above.
            loadFilters();
        } else {
            // 如果传入的不是accountUri，直接“抛异常”
            throw new IllegalStateException("User Account is not correct");
        }
    }

    /**
     * 添加或删除了列表的过滤项后，更新列表
     */
    private void applyPendingChanges() {
        // operationType 11 or 13 restores each pending entry through restoreFilter; 12 asks the
        // editor to revert; any other value does nothing. The caller clears pendingFilters
        // afterwards.
        switch (operationType) {
            case 11:
            case 13:
                ContentResolver contentResolver = getContentResolver();
                Iterator iterator = pendingFilters.iterator();
                while (iterator.hasNext()) {
                    PendingFilter pendingFilter = (PendingFilter) iterator
                            .next();
                    FilterProvider.restoreFilter(contentResolver,
                            PendingFilter.getFilterId(pendingFilter), PendingFilter
                                    .getItemType(pendingFilter), PendingFilter
                                    .getValue(pendingFilter), PendingFilter
                                    .getKeyword(pendingFilter));
                }
                break;
            case 12:
                filterEditor.revertChanges();
                break;
        }
    }

    /**
     * 显示保存过滤列表确认框
     */
    private void showConfirmDialog() {
        // The negative button gets no listener; only the positive SaveListener calls back into
        // this activity.
        Dialog dialog = new DialogBuilder(this)
                .setTitle(R.string.pe_save)
                .setMessage(R.string.pe_ask_save_filter)
                .setNegativeButton(R.string.pe_cancel, null)
                .setPositiveButton(R.string.pe_ok, new SaveListener(this))
                .create();
        dialog.setCancelable(true);
        // Any earlier confirm dialog is cancelled before the new one replaces it, so at most one
        // is held in the field.
        if (confirmDialog != null) {
            confirmDialog.cancel();
        }
        confirmDialog = dialog;
        confirmDialog.show();
    }

    /**
     * 显示不保存过滤列表确认框
     */
    private void showDiscardDialog() {
        Dialog dialog = new DialogBuilder(this)
                .setTitle(R.string.pe_discard)
                .setMessage(R.string.pe_ask_discard_filter)
                .setNegativeButton(R.string.pe_cancel, null)
                .setPositiveButton(R.string.pe_ok, new DiscardListener(this))
                .create();
        dialog.setCancelable(true);
        if (discardDialog != null) {
            discardDialog.cancel();
        }
        discardDialog = dialog;
        discardDialog.show();
    }

    /**
     * 显示请等待进度条
     */
    private void showProgressDialog() {
        // Like the other dialogs, any earlier progress dialog is cancelled and replaced, so
        // getProgressDialog returns the latest one.
        final String msg = getString(R.string.pe_loading_local_filters);
        AppDialog dialog = new DialogBuilder(this)
                .setIcon(R.drawable.loading_icon)
                .setTitle(R.string.pe_requesting_progress)
                .setMessageText(msg)
                .create();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = dialog;
        progressDialog.show();
    }

    // 供外部监听器调用的访问方法

    public static FilterRule setSelectedFilter(PeMailFilterActivity activity, FilterRule selectedFilter) {
        // These static helpers give outside listener classes access to private state and methods.
        // Each one only reads, writes or forwards to the named member.
        activity.selectedFilter = selectedFilter;
        return selectedFilter;
    }

    public static FilterEditor getFilterEditor(PeMailFilterActivity activity) {
        return activity.filterEditor;
    }

    public static void invokeSetOperationType(PeMailFilterActivity activity, int operationType) {
        activity.setOperationType(operationType);
    }

    public static void invokeAddPendingFilter(PeMailFilterActivity activity, int filterId, int itemType,
            int value, String keyword) {
        activity.addPendingFilter(filterId, itemType, value, keyword);
    }

    public static void invokeAddFilter(PeMailFilterActivity activity, int filterId, int filterType,
            String keyword) {
        activity.addFilter(filterId, filterType, keyword);
    }

    public static void invokeUpdateFilter(PeMailFilterActivity activity, int filterId, int itemType,
            String keyword, int value) {
        activity.updateFilter(filterId, itemType, keyword, value);
    }

    public static void invokeSaveFilters(PeMailFilterActivity activity, List filterList) {
        activity.saveFilters(filterList);
    }

    public static FilterRule getSelectedFilter(PeMailFilterActivity activity) {
        return activity.selectedFilter;
    }

    public static void invokeRemoveFilterById(PeMailFilterActivity activity, int filterId) {
        activity.removeFilterById(filterId);
    }

    public static void invokeShowDiscardDialog(PeMailFilterActivity activity) {
        activity.showDiscardDialog();
    }

    public static String getFromLabel(PeMailFilterActivity activity) {
        return activity.fromLabel;
    }

    public static String getSubjectLabel(PeMailFilterActivity activity) {
        return activity.subjectLabel;
    }

    public static String getBodyLabel(PeMailFilterActivity activity) {
        return activity.bodyLabel;
    }

    public static String getAttachmentLabel(PeMailFilterActivity activity) {
        return activity.attachmentLabel;
    }

    public static String getToLabel(PeMailFilterActivity activity) {
        return activity.toLabel;
    }

    public static String getSizeLabel(PeMailFilterActivity activity) {
        return activity.sizeLabel;
    }

    public static String getDateLabel(PeMailFilterActivity activity) {
        return activity.dateLabel;
    }

    public static void invokeShowConfirmDialog(PeMailFilterActivity activity) {
        activity.showConfirmDialog();
    }

    public static UiHandler getUiHandler(PeMailFilterActivity activity) {
        return activity.uiHandler;
    }

    public static void invokeShowProgressDialog(PeMailFilterActivity activity) {
        activity.showProgressDialog();
    }

    public static int getRequestId(PeMailFilterActivity activity) {
        return activity.requestId;
    }

    public static FilterListener getFilterListener(PeMailFilterActivity activity) {
        return activity.filterListener;
    }

    public static Dialog getProgressDialog(PeMailFilterActivity activity) {
        return activity.progressDialog;
    }

    public static void invokeStartLoadingFilters(PeMailFilterActivity activity) {
        activity.startLoadingFilters();
    }

    public static void invokeApplyPendingChanges(PeMailFilterActivity activity) {
        activity.applyPendingChanges();
    }

    /**
     * Returns the activity's own list, so an entry added through it is seen by
     * applyPendingChanges.
     */
    public static List getPendingFilters(PeMailFilterActivity activity) {
        return activity.pendingFilters;
    }

    public static int getOperationType(PeMailFilterActivity activity) {
        return activity.operationType;
    }
}
