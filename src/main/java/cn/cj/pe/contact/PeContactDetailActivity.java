/*
 * Shows one contact at a time in a ViewPager whose pages follow the id list passed in the
 * launching intent, keeping a title counter and a favorite button in step with the current
 * position. onCreate installs a custom title bar and then initViews reads the intent extras, finds
 * the starting contact in the list and wires up the pager. The fields position, lastPosition and
 * total are shared by updateViews, showBoundaryToast and the helper objects that receive this
 * activity. Deletion goes from showConfirmDialog to deleteInBackground, which shows dialog 0 and
 * runs a DeleteTask on a new thread. For contact type 103 the id is mapped to a system contact id,
 * which is used for editing, change callbacks and the existence check on restart.
 */
package cn.cj.pe.contact;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.PeApplication;
import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig2;
import unnamed.AppDialog;
import unnamed.BackClickListener2;
import unnamed.ButtonClickListener2;
import unnamed.ConfirmDeleteListener;
import unnamed.ContactChangeListener;
import unnamed.ContactManager;
import unnamed.ContactPagerAdapter;
import unnamed.DelayedFlashTask;
import unnamed.DeleteTask;
import unnamed.DialogBuilder;
import unnamed.FavoriteUtil;
import unnamed.Logger;
import unnamed.NegativeClickListener;
import unnamed.PageChangeListener;
import unnamed.PageViewHolder;
import unnamed.UiUpdateTask;

public class PeContactDetailActivity extends BaseActivity implements
        ContactChangeListener {
    private static final Logger log = Logger
            .getLogger("PeContactDetailActivity");
    /**
     * Falls back to the class name when Logger.defaultTag has not been set.
     */
    private static final String tag = Logger.defaultTag == null ? "PeContactDetailActivity"
            : Logger.defaultTag;

    private LinearLayout leftLayout;
    private LinearLayout favLayout;
    private LinearLayout rightLayout;
    public Context context;
    private TextView countText;
    public ContactManager contactManager;
    public ViewPager pager;
    public ContactPagerAdapter pagerAdapter;
    public Resources resources;
    public AppConfig2 appConfig;
    /**
     * contactid的类型
     */
    public int contactType = -1;
    /**
     * 手机上的contact的id 数组
     */
    public List contactIds = null;
    /**
     * 当前pager的位置
     */
    public int position;

    public int lastPosition;
    public int total;

    public long accountId;

    View pageView = null;
    /**
     * A single listener instance is attached to all three action layouts in initViews.
     */
    View.OnClickListener clickListener = new ButtonClickListener2(this);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the custom title feature to be requested before setContentView, and
        // setFeatureInt can only install the title_bar layout after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.contact_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar);
        initViews();
    }

    private void initViews() {
        // Any exception is swallowed here, so when an extra such as contactids is absent, setup
        // stops at that point and the screen stays partly built with no message.
        try {
            Intent intent = getIntent();
            accountId = intent.getLongExtra("account_id", -1);
            // Both extras default to -1 when absent.
            int contactId = intent.getIntExtra(
                    "contactid", -1);
            contactType = intent.getIntExtra(
                    "contacttype",
                    -1);
            contactIds = intent
                    .getIntegerArrayListExtra("contactids");
            total = contactIds.size();
            context = this;
            resources = getResources();
            appConfig = AppConfig2.getInstance();
            contactManager = ContactManager.getInstance(context);
            countText = (TextView) findViewById(R.id.contact_count);
            View backButton = findViewById(R.id.back);
            backButton.setOnClickListener(new BackClickListener2(this));
            leftLayout = (LinearLayout) findViewById(R.id.left_layout);
            favLayout = (LinearLayout) findViewById(R.id.favorite_linearLayout);
            rightLayout = (LinearLayout) findViewById(R.id.right_layout);
            leftLayout.setOnClickListener(clickListener);
            favLayout.setOnClickListener(clickListener);
            rightLayout.setOnClickListener(clickListener);

            // 找到当前联系人在列表中的位置
            for (int i = 0, len = contactIds.size(); i < len; i++) {
                if (contactId == (Integer) contactIds.get(i)) {
                    position = i;
                    break;
                }
            }

            // updateViews reads only countText, favLayout and contactIds, so it can run before the
            // pager exists.
            updateViews();
            pager = (ViewPager) findViewById(R.id.pager);
            pager.setPageMargin(1);
            pager.setPageMarginDrawable(R.drawable.pager_margin_color);
            pagerAdapter = new ContactPagerAdapter(this);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(pageChangeListener);
            // Jumps to the starting contact. lastPosition is still 0, which showBoundaryToast
            // compares against on the first rest.
            pager.setCurrentItem(position);

        } catch (Exception e) {
        }
    }

    /**
     * Built when the activity object is constructed, before onCreate, with a reference to this
     * activity.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(
            this);

    /**
     * Only state 0 (the pager at rest) is handled. A toast appears only when the page did not
     * change since the last rest, i.e. the user swiped against an edge. With total 5, position 4
     * and lastPosition 4, the end-of-list toast shows.
     */
    public void showBoundaryToast(int state) {
        if (state == 0) {
            if (total == 1) {
                Toast.makeText(context, resources
                        .getString(R.string.contact_detail_only_one_contact), Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (position <= 0 && position == lastPosition) {
                    Toast.makeText(
                            context,
                            resources
                                    .getString(R.string.contact_detail_has_reached_top_of_list),
                            Toast.LENGTH_SHORT).show();
                } else if (position >= (total - 1)
                        && position == lastPosition) {
                    Toast.makeText(
                            context,
                            resources
                                    .getString(R.string.contact_detail_has_reached_end_of_list),
                            Toast.LENGTH_SHORT).show();
                }
            }
            lastPosition = position;
        }
    }

    /**
     * Reads the holder stored in the current page view's tag and skips the flash when either the
     * view or the holder is missing. The Handler is bound to the calling thread's looper and runs
     * DelayedFlashTask after 1 ms.
     */
    public void animateCurrentItem() {
        View pageView = pagerAdapter.getCurrentView();
        if (pageView != null) {
            final PageViewHolder holder = (PageViewHolder) pageView.getTag();
            if (holder != null) {
                final Handler handler = new Handler();
                handler.postDelayed(new DelayedFlashTask(this, holder,
                        pageView), 1);
            }
        }

    }

    /**
     * 更新标题中的位置计数和收藏按钮状态
     */
    public void updateViews() {
        // The counter is 1-based. Position 2 of total 5 formats as 3 and 5.
        countText
                .setText(String
                        .format(resources
                                        .getString(R.string.contact_detail_activity_current_position),
                                (position + 1), total));

        // A contact that is already a favorite gets a disabled button showing the set icon and the
        // unfavor label. Otherwise the button is enabled with the favor label.
        if (FavoriteUtil.isFavorite(context, (Integer) contactIds
                .get(position))) {
            favLayout.setEnabled(false);
            ImageView favImg = (ImageView) favLayout.findViewById(R.id.favorite_imageView);
            favImg.setImageResource(R.drawable.contact_deatil_favorite_set);

            TextView favText = (TextView) favLayout.findViewById(R.id.favorite_textView);
            favText.setText(R.string.contacts_action_unfavor);
        } else {
            favLayout.setEnabled(true);
            ImageView favImg = (ImageView) favLayout.findViewById(R.id.favorite_imageView);
            favImg.setImageResource(R.drawable.contact_deatil_favorite);

            TextView favText = (TextView) favLayout.findViewById(R.id.favorite_textView);
            favText.setText(R.string.contacts_action_favor);
        }
    }


    /**
     * Types 101 and 102 get the SIM card wording. The dialog is not cancelable, so only the cancel
     * or confirm button closes it, and confirming hands the ids to ConfirmDeleteListener.
     */
    public void showConfirmDialog(List ids) {
        String message = null;
        if (contactType == 101
                || contactType == 102) {
            message = this.getString(R.string.contacts_delete_confirm_msg_for_sim_card);
        } else {
            message = this.getString(R.string.contacts_delete_confirm_msg);
        }
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.contacts_menu_delete_contact);
        builder.setIcon(R.drawable.widget_ic_phone_tab_call);
        builder.setMessage(message);
        builder.setModal(true);
        builder.setNegativeButton(R.string.contacts_delete_dialog_cancel, new NegativeClickListener(this));
        builder.setPositiveButton(R.string.contacts_delete_dialog_confirm, new ConfirmDeleteListener(this, ids));

        AppDialog deleteConfirmDialog = builder.create();
        deleteConfirmDialog.setCancelable(false);
        deleteConfirmDialog.show();
    }


    /**
     * Dialog 0 is the processing dialog built in onCreateDialog. The thread is started and not
     * joined, so this method returns at once while the deletion runs.
     */
    public void deleteInBackground(List ids) {
        showDialog(0);
        Thread dlThread = new Thread(new DeleteTask(this, ids));
        dlThread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        boolean isExist = true;
        // 如果联系人已被删除就finish，否则重新刷新当前界面
        if (contactType == 103) {
            long sysCtsId = -1;
            try {
                // Any failure in the lookup is only printed, and sysCtsId stays -1. The existence
                // check is then skipped and the page is refreshed as usual.
                List ids = new ArrayList();
                ids.add(contactIds.get(position));
                List sysList = ContactManager
                        .getSystemContactIds(PeApplication.appContext, ids);
                if (sysList != null && sysList.size() > 0) {
                    // The Integer is unboxed and widened to long. Only ids above 0 are checked.
                    sysCtsId = (Integer) sysList.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sysCtsId > 0) {
                isExist = ContactManager.isContactExist(this, sysCtsId);
                if (!isExist) {
                    contactManager.removeContactChangeListener(this);
                    finish();
                    return;
                }
            }
        }
        animateCurrentItem();
        pagerAdapter.refresh();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d;
        switch (id) {
            case 0:
                d = new DialogBuilder(this)
                        .setMessage(R.string.contacts_processing).create();
                d.setCanceledOnTouchOutside(false);
                break;
            case 1:
                d = new DialogBuilder(context).setMessage(R.string.contacts_delete_msg)
                        .setModal(true).create();
                d.setCanceledOnTouchOutside(false);
                d.setCancelable(false);
                break;
            default:
                d = super.onCreateDialog(id);
                break;
        }
        return d;
    }


    /**
     * 打开联系人编辑界面
     */
    public void openEditor(List delelteId) {
        Intent intent = new Intent();
        if (contactType == 103) {
            List ids = ContactManager.getSystemContactIds(
                    PeApplication.appContext, delelteId);
            intent.setAction(Intent.ACTION_EDIT);
            if (ids.size() <= 0) {
                finish();
                return;
            }
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, (Integer) ids.get(0));
            intent.setData(uri);
            contactManager.addContactChangeListener(this, (Integer) ids.get(0));

        } else {
            intent.putExtra("pe_contact_constant_edit_type",
                    2);
            intent.putExtra("pe_contact_constant_edit_id",
                    (Integer) delelteId.get(0));
            intent.setClass(context, PeContactEditActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // contactManager is still null when initViews threw before assigning it.
        if (contactManager != null) {
            contactManager.removeContactChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onContactUpdated(long contactId) {
        runOnUiThread(new UiUpdateTask(this));

    }


}
