/*
 * Slide-menu panel that lists mail accounts, a header and a fixed set of feature entries, and
 * hosts a sliding skin-colour picker. onFinishInflate wires the views, builds the items list and
 * hands it to MenuAdapter, which reads items and inflater directly. The MenuListener supplied
 * through setMenuListener reports which screen and account are current and performs the
 * navigation. A row click restyles the visible rows, then opens a feature or switches account and
 * closes the menu through SlideMenuController. A skin click stores the chosen colour in the skin
 * preferences and posts a MenuRefreshEvent so that subscribers such as onEventMainThread restyle.
 */
package com.melteza.menu;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.ActivityViewType;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.view.SlideMenuController;

import com.melteza.account.activity.AddAccountActivity;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.menu.item.MenuItem2;
import com.melteza.menu.item.MenuItemType;
import com.melteza.skin.SkinManager;
import com.melteza.util.DrawableUtil;
import com.melteza.util.NetworkUtil;
import com.melteza.view.CompletionCallback;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, CompletionCallback {
    private ImageView addAccountButton;
    private BaseAdapter adapter;
    /**
     * Shared with MenuAdapter, which reads it on every call; rebuildMenuItems replaces the whole
     * list rather than editing it.
     */
    ArrayList<MenuItem2> items;
    private ListView menuList;
    /**
     * Must be set through setMenuListener before rows are drawn or clicked, because getView,
     * isCurrentView and onItemClick call it without a null check.
     */
    MenuListener listener;

    private ImageView skinRedIcon;
    private ImageView skinBlackIcon;
    private ImageView skinBlueIcon;
    private ImageView skinGrayIcon;
    private ImageView skinMenuIcon;
    private RelativeLayout skinRedClickView;
    private RelativeLayout skinBlackClickView;
    private RelativeLayout skinBlueClickView;
    private RelativeLayout skinGrayClickView;
    private RelativeLayout skinMenuClickView;

    private FrameLayout skinMenuView;
    private View label;
    /**
     * Set when a row click switches account and cleared by onDone; read through isShowing.
     */
    private boolean isOpen = false;
    /**
     * Whether the skin picker is slid out; onClick toggles it, and a colour change or onDone
     * collapses it.
     */
    private boolean skinPanelExpanded = false;
    /**
     * Panel sizes in pixels, set in onFinishInflate: the width is 75% of the screen width, and the
     * panel sits at translationX width - offset when collapsed and width - hiddenOffset when
     * expanded.
     */
    private int skinPanelWidth;
    private int skinPanelOffset;
    private int skinPanelHiddenOffset;
    /**
     * Starts in dp and is converted to pixels once in onFinishInflate; together with
     * skinPanelOffset it sets how far above the screen bottom dispatchTouchEvent starts remapping
     * touches.
     */
    private int touchBottomMargin = 48;
    /**
     * Parallel arrays with one entry per feature row, in display order; childMenuTags is indexed
     * with the same i, so it must be at least as long as childMenuIds. Each id also becomes the
     * feature item's order.
     */
    int[] childMenuIds = {R.id.menu_contact, R.id.menu_attachment, R.id.menu_calendar, R.id.menu_could_disk, R.id.menu_agency_task, R.id.menu_active, R.id.menu_setting};
    int[] childMenuTitles = {R.string.menu_contact, R.string.menu_attachment, R.string.menu_calendar, R.string.menu_could_disk, R.string.menu_agency_task, R.string.menu_active, R.string.menu_setting};
    String[] childMenuTags = {"menu_contact", "menu_attachment", "menu_calendar", "menu_could_disk", "menu_agency_task", "menu_active", "menu_setting"};
    private Context context;
    /**
     * Also used by MenuAdapter to inflate rows.
     */
    LayoutInflater inflater;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Applies a clicked colour only if it differs from the stored one (default red), so clicking
     * the active colour does nothing. E.g. stored red and blue clicked: the blue icon shows
     * pressed, the menu button shows blue and the preference becomes blue; then the red icon
     * returns to its default, the event is posted and the panel collapses.
     */
    private void applySkinChange(int viewId) {
        String str = SkinManager.getInstance().prefs.getString("skin_def", "red");
        boolean bool = false;
        switch (viewId) {
            case R.id.skin_blue_click:
                if (!"blue".equals(str)) {
                    this.skinBlueIcon.setBackgroundResource(R.drawable.skin_blue_press);
                    this.skinMenuIcon.setBackgroundResource(R.drawable.skin_blue_display);
                    SkinManager.getInstance().prefs.edit().putString("skin_def", "blue").commit();
                    bool = true;
                }
                break;
            case R.id.skin_black_click:
                if (!"black".equals(str)) {
                    this.skinBlackIcon.setBackgroundResource(R.drawable.skin_black_press);
                    this.skinMenuIcon.setBackgroundResource(R.drawable.skin_black_display);
                    SkinManager.getInstance().prefs.edit().putString("skin_def", "black").commit();
                    bool = true;
                }
                break;
            case R.id.skin_gray_click:
                if (!"gray".equals(str)) {
                    this.skinGrayIcon.setBackgroundResource(R.drawable.skin_gray_press);
                    this.skinMenuIcon.setBackgroundResource(R.drawable.skin_gray_display);
                    SkinManager.getInstance().prefs.edit().putString("skin_def", "gray").commit();
                    bool = true;
                }
                break;
            case R.id.skin_red_click:
                if (!"red".equals(str)) {
                    this.skinRedIcon.setBackgroundResource(R.drawable.skin_red_press);
                    this.skinMenuIcon.setBackgroundResource(R.drawable.skin_red_display);
                    SkinManager.getInstance().prefs.edit().putString("skin_def", "red").commit();
                    bool = true;
                }
                break;
            default:
                break;
        }
        if (bool) {
            EventBus.getDefault().post(new MenuRefreshEvent());
            // str still holds the previous colour, so only the icon of the colour being left is
            // reset.
            if ("red".equals(str))
                this.skinRedIcon.setBackgroundResource(R.drawable.skin_red_def);
            else if ("black".equals(str))
                this.skinBlackIcon.setBackgroundResource(R.drawable.skin_black_def);
            else if ("blue".equals(str))
                this.skinBlueIcon.setBackgroundResource(R.drawable.skin_blue_def);
            else if ("gray".equals(str))
                this.skinGrayIcon.setBackgroundResource(R.drawable.skin_gray_def);
            this.skinPanelExpanded = false;
            animateSkinPanel(this.skinMenuView);
        }
    }

    /**
     * Collapse animation only: over 500 ms the panel slides from width - hiddenOffset to width -
     * offset and fades to 0.8 alpha, the reverse of the expand in onClick. With width 810, offset
     * 90 and hiddenOffset 430 it moves from 380 to 720.
     */
    private void animateSkinPanel(View panel) {
        // Made visible first so the slide can be seen if the panel was GONE.
        if (panel.getVisibility() != View.VISIBLE)
            panel.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator[] animators = new ObjectAnimator[2];
        animators[0] = ObjectAnimator.ofFloat(panel, "translationX", new float[]{this.skinPanelWidth - this.skinPanelHiddenOffset, this.skinPanelWidth - this.skinPanelOffset});
        animators[1] = ObjectAnimator.ofFloat(panel, "alpha", new float[]{1.0F, 0.8F});
        animatorSet.playTogether(animators);
        animatorSet.setDuration(500L).start();
    }

    // True when the item opens the view that is already being shown
    boolean isCurrentView(MenuItem2 item) {
        boolean bool = false;
        // Message list, thread and single-message screens, and any other type, fall to default and
        // return false, so no feature row is highlighted there.
        switch (this.listener.getViewType()) {
            case SETTING_VIEW:
                if (item.order == R.id.menu_setting)
                    bool = true;
                break;
            case CONTACT_VIEW:
                if (item.order == R.id.menu_contact)
                    bool = true;
                break;
            case ATTACHMENT_VIEW:
                if (item.order == R.id.menu_attachment)
                    bool = true;
                break;
            case CALENDAR_VIEW:
                if (item.order == R.id.menu_calendar)
                    bool = true;
                break;
            case CLOUND_DISK_VIEW:
                if (item.order == R.id.menu_could_disk)
                    bool = true;
                break;
            case AGENCY_TASK_VIEW:
                if (item.order == R.id.menu_agency_task)
                    bool = true;
                break;
            case FUCKING_ACTIVE:
                if (item.order == R.id.menu_active)
                    bool = true;
                break;
            default:
                break;
        }
        return bool;
    }

    /**
     * Adds the accounts first, then a header with a fixed title and type NONE, then the features.
     * With two accounts that gives positions 0-1 for accounts, 2 for the header and 3-9 for the
     * seven features.
     */
    private void rebuildMenuItems() {
        this.items = new ArrayList();
        Iterator accountIterator = getAccountListData().iterator();
        MenuItem2 item;
        while (accountIterator.hasNext()) {
            item = (MenuItem2) accountIterator.next();
            this.items.add(item);
        }
        MenuItem2 header = new MenuItem2();
        header.title = "功能";
        header.type = MenuItemType.NONE;
        this.items.add(header);
        Iterator featureIterator = getChildMenuListData().iterator();
        while (featureIterator.hasNext()) {
            item = (MenuItem2) featureIterator.next();
            this.items.add(item);
        }
    }

    /**
     * Builds one ACCOUNT item per account from AccountManager; the icon name is "kxw_" plus the
     * label derived from the address, with a fixed label used for one domain.
     */
    private ArrayList<MenuItem2> getAccountListData() {
        ArrayList accountItems = new ArrayList();
        for (Account2 account : AccountManager.getInstance(this.context).getAccounts()) {
            MenuItem2 item = new MenuItem2();
            item.target = account;
            item.type = MenuItemType.ACCOUNT;
            String str = EmailAddressUtils.getDomainLabel(account.getEmail());
            if (account.getEmail().contains("carrier.example"))
                str = "chinamobile";
            // A 0 id is taken to mean there is no matching drawable, so the generic kxw_file icon
            // is used instead; url is later passed to SkinManager as a resource name.
            if (DrawableUtil.getDrawableId(this.context, "kxw_" + str) == 0)
                item.url = "kxw_file";
            else
                item.url = ("kxw_" + str);
            accountItems.add(item);
        }
        return accountItems;
    }

    private ArrayList<MenuItem2> getChildMenuListData() {
        ArrayList featureItems = new ArrayList();
        // Features are built only when the ids and titles match in length; otherwise this list is
        // empty and the menu shows only the accounts and the header.
        if (this.childMenuIds.length == this.childMenuTitles.length) {
            for (int i = 0; i < this.childMenuIds.length; i++) {
                MenuItem2 item = new MenuItem2();
                item.order = childMenuIds[i];
                item.title = this.context.getString(this.childMenuTitles[i]);
                item.url = this.childMenuTags[i];
                item.type = MenuItemType.FOLDER;
                featureItems.add(item);
            }
        }
        return featureItems;
    }

    /**
     * Needs adapter, so it works only after onFinishInflate.
     */
    public final void refresh() {
        rebuildMenuItems();
        this.adapter.notifyDataSetChanged();
    }

    public final boolean isShowing() {
        return this.isOpen;
    }

    /**
     * Called back by SlideMenuController, with which onFinishInflate registers this view; it
     * clears isOpen and collapses the skin picker if it was left out.
     */
    @Override
    public final void onDone() {
        this.isOpen = false;
        if (this.skinPanelExpanded) {
            this.skinPanelExpanded = false;
            animateSkinPanel(this.skinMenuView);
        }
    }

    // Before API 11 the translated skin panel keeps its original touch area, so touches in the bottom strip are remapped
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bool = Build.VERSION.SDK_INT < 11;
        if (bool) {
            // The strip starts at screenHeight - offset - margin pixels; a touch at or below it
            // gets a rewritten x, while y is kept.
            int i = SkinManager.getInstance().screenHeight - this.skinPanelOffset - this.touchBottomMargin;
            int j = (int) ev.getY();
            int k = (int) ev.getX();
            // Collapsed (width 810, offset 90, hiddenOffset 430): x 750 maps to 750 - 720 = 30, x
            // 100 maps to 530, and x 500 maps to 930, which is clamped to 808. Expanded: x 500
            // maps to 500 - 380 = 120, and x 100 maps to 530.
            if (j >= i) {
                if (!this.skinPanelExpanded)
                    if (k < this.skinPanelWidth - this.skinPanelOffset) {
                        k += this.skinPanelHiddenOffset;
                        if (k >= this.skinPanelWidth)
                            k = -2 + this.skinPanelWidth;
                    } else {
                        k += (-this.skinPanelWidth + this.skinPanelOffset);
                    }
                else if (k < this.skinPanelWidth - this.skinPanelHiddenOffset) {
                    k += this.skinPanelHiddenOffset;
                    if (k >= this.skinPanelWidth)
                        k = -2 + this.skinPanelWidth;
                } else {
                    k += (-this.skinPanelWidth + this.skinPanelHiddenOffset);
                }
                // The new event copies the down time, event time, action and meta state from the
                // original but carries only the remapped coordinates.
                return super.dispatchTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), k, j, ev.getMetaState()));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_add_account:
                AddAccountActivity.start(this.listener.getActivity());
                break;
            case R.id.skin_menu_click:
                // Expand is the reverse of animateSkinPanel: it slides from width - offset to
                // width - hiddenOffset and fades in to full alpha over 500 ms; a second click
                // collapses the panel.
                if (!this.skinPanelExpanded) {
                    this.skinPanelExpanded = true;
                    View panel = this.skinMenuView;
                    if (panel.getVisibility() != View.VISIBLE)
                        panel.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator[] animators = new ObjectAnimator[2];
                    animators[0] = ObjectAnimator.ofFloat(panel, "translationX", new float[]{this.skinPanelWidth - this.skinPanelOffset, this.skinPanelWidth - this.skinPanelHiddenOffset});
                    animators[1] = ObjectAnimator.ofFloat(panel, "alpha", new float[]{0.8F, 1.0F});
                    animatorSet.playTogether(animators);
                    animatorSet.setDuration(500L).start();
                } else {
                    this.skinPanelExpanded = false;
                    animateSkinPanel(this.skinMenuView);
                }
                break;
            // All four colours go through applySkinChange, which branches on the same id.
            case R.id.skin_blue_click:
                applySkinChange(v.getId());
                break;
            case R.id.skin_black_click:
                applySkinChange(v.getId());
                break;
            case R.id.skin_gray_click:
                applySkinChange(v.getId());
                break;
            case R.id.skin_red_click:
                applySkinChange(v.getId());
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted MenuRefreshEvent while the view is
     * registered; it reapplies the skinned backgrounds and notifies the adapter again so getView
     * restyles every visible row.
     */
    public void onEventMainThread(MenuRefreshEvent event) {
        SkinManager.getInstance().applyResourceBackground(this, "fold_background");
        SkinManager.getInstance().applyResourceBackground((View) this.addAccountButton, "kxw_add_count");
        SkinManager.getInstance().applyMenuBackground(this);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.label = findViewById(R.id.menu_lable);
        this.addAccountButton = ((ImageView) findViewById(R.id.menu_add_account));
        this.menuList = ((ListView) findViewById(R.id.menu_list));
        // A 0 cache colour hint (transparent) keeps the skinned background visible while the list
        // scrolls.
        this.menuList.setCacheColorHint(0);
        this.addAccountButton.setOnClickListener(this);
        this.menuList.setOnItemClickListener(this);
        // items must exist before the adapter is attached, because ListView asks for getCount as
        // soon as setAdapter runs.
        rebuildMenuItems();
        ArrayList<MenuItem2> menuItems = this.items;
        this.adapter = new MenuAdapter(this);
        this.menuList.setAdapter(this.adapter);
        SkinManager.getInstance().applyMenuBackground(this);
        SkinManager.getInstance().applyResourceBackground((View) this.addAccountButton, "kxw_add_count");
        this.skinMenuView = ((FrameLayout) findViewById(R.id.skin_menu_view));
        // Hidden while its offsets are computed and the first slide starts, then shown again
        // below.
        this.skinMenuView.setVisibility(View.GONE);
        this.skinRedIcon = ((ImageView) findViewById(R.id.skin_red));
        this.skinBlackIcon = ((ImageView) findViewById(R.id.skin_black));
        this.skinBlueIcon = ((ImageView) findViewById(R.id.skin_blue));
        this.skinGrayIcon = ((ImageView) findViewById(R.id.skin_gray));
        this.skinRedClickView = ((RelativeLayout) findViewById(R.id.skin_red_click));
        this.skinBlackClickView = ((RelativeLayout) findViewById(R.id.skin_black_click));
        this.skinBlueClickView = ((RelativeLayout) findViewById(R.id.skin_blue_click));
        this.skinGrayClickView = ((RelativeLayout) findViewById(R.id.skin_gray_click));
        this.skinMenuClickView = ((RelativeLayout) findViewById(R.id.skin_menu_click));
        this.skinMenuIcon = ((ImageView) findViewById(R.id.skin_menu));
        float density = M9.app.getResources().getDisplayMetrics().density;
        // Example with density 2 and getScreenWidth returning 1080: width 810, offset 45*2 + 0.5 =
        // 90, and hiddenOffset 215*2 + 0.5 = 430 after truncation.
        this.skinPanelWidth = ((int) (0.75D * NetworkUtil.getScreenWidth(this.context)));
        this.skinPanelOffset = ((int) (45.0F * density + 0.5F));
        this.skinPanelHiddenOffset = ((int) (215.0F * density + 0.5F));
        // Places the panel in its collapsed position, width - offset, sliding in from width over
        // 100 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.skinMenuView, "translationX", new float[]{this.skinPanelWidth, this.skinPanelWidth - this.skinPanelOffset});
        animator.setDuration(100L).start();
        // Converted here from 48 dp, so a second call to onFinishInflate would scale the margin
        // again.
        this.touchBottomMargin = ((int) (this.touchBottomMargin * density + 0.5F));
        animator.setDuration(100L).start();
        this.skinMenuView.setVisibility(View.VISIBLE);
        SkinManager.getInstance().applyTabIcons(this.skinRedIcon, this.skinBlackIcon, this.skinBlueIcon, this.skinGrayIcon, this.skinMenuIcon);
        this.skinRedClickView.setOnClickListener(this);
        this.skinBlackClickView.setOnClickListener(this);
        this.skinBlueClickView.setOnClickListener(this);
        this.skinGrayClickView.setOnClickListener(this);
        this.skinMenuClickView.setOnClickListener(this);
        // Registration that makes SlideMenuController call onDone.
        SlideMenuController.getInstance().setPanelListener((CompletionCallback) this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // First restyles the visible rows: the clicked row as selected, and every other non-header
        // row back to the unselected look with its chip cleared.
        MenuItem2 item = (MenuItem2) adapter.getItem(position);
        for (int i = 0; i < menuList.getChildCount(); i++) {
            // Child i of the list sits at adapter position i plus the first visible position; e.g.
            // with item 5 at the top, child 2 is item 7.
            MenuItem2 rowItem = (MenuItem2) this.adapter.getItem(i + this.menuList.getFirstVisiblePosition());
            if (view.equals(this.menuList.getChildAt(i))) {
                SkinManager.getInstance().applySelectResource(this.menuList.getChildAt(i));
                View chip = this.menuList.getChildAt(i).findViewById(R.id.chip);
                if (chip != null)
                    SkinManager.getInstance().applyResourceBackground(chip, "menu_account_chip");
            } else if (rowItem.type != MenuItemType.NONE) {
                this.menuList.getChildAt(i).setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.transparent));
                SkinManager.getInstance().applySelectDrawable(this.menuList.getChildAt(i));
                View chip = menuList.getChildAt(i).findViewById(R.id.chip);
                if (chip != null)
                    chip.setBackgroundDrawable(null);
            }
        }
        // bool decides whether a feature opens. It stays true on message list, thread and agency
        // task screens, is false when the feature already on screen is clicked again, and is false
        // on any other screen.
        boolean bool = true;
        switch (item.type) {
            case FOLDER:
                switch (listener.getViewType()) {
                    case MESSAGE_LIST:
                    case MESSAGE_THREAD:
                    case AGENCY_TASK_VIEW:
                        break;
                    case SETTING_VIEW:
                        bool = item.order != R.id.menu_setting;
                        break;
                    case CONTACT_VIEW:
                        bool = item.order != R.id.menu_contact;
                        break;
                    case ATTACHMENT_VIEW:
                        bool = item.order != R.id.menu_attachment;
                        break;
                    case CALENDAR_VIEW:
                        bool = item.order != R.id.menu_calendar;
                        break;
                    case CLOUND_DISK_VIEW:
                        bool = item.order != R.id.menu_could_disk;
                        break;
                    case FUCKING_ACTIVE:
                        bool = item.order != R.id.menu_active;
                        break;
                    default:
                        bool = false;
                }
                // Each id opens its own screen; the calendar opens with null arguments.
                if (bool)
                    switch (item.order) {
                        case R.id.menu_active:
                            listener.showActiveView();
                            break;
                        case R.id.menu_setting:
                            listener.showSettings();
                            break;
                        case R.id.menu_agency_task:
                            listener.showAgencyTask();
                            break;
                        case R.id.menu_could_disk:
                            listener.showCloudDisk();
                            break;
                        case R.id.menu_calendar:
                            listener.showCalendar(null, null);
                            break;
                        case R.id.menu_attachment:
                            listener.showAttachments();
                            break;
                        case R.id.menu_contact:
                            listener.showContacts();
                            break;
                    }
                break;
            // On message list, thread and agency task screens, clicking the current account only
            // closes the menu, except on the agency task screen where it still switches. Any other
            // account, or any account clicked on other screens, is switched to, and isOpen is set.
            case ACCOUNT:
                if ((this.listener.getViewType() == ActivityViewType.MESSAGE_LIST) || (this.listener.getViewType() == ActivityViewType.MESSAGE_THREAD)
                        || (this.listener.getViewType() == ActivityViewType.AGENCY_TASK_VIEW)) {
                    Account2 currentAccount = this.listener.getCurrentAccount();
                    if ((currentAccount.getId().equals(item.target.getId())) && (this.listener.getViewType() != ActivityViewType.AGENCY_TASK_VIEW))
                        SlideMenuController.getInstance().closeMenu();
                    else {
                        this.listener.switchAccount(item.target);
                        this.isOpen = true;
                    }
                } else {
                    this.isOpen = true;
                    this.listener.switchAccount(item.target);
                }
                // Returns before the final closeMenu, so switching account does not close the menu
                // here.
                return;
        }
        // Reached for feature and header clicks; a header click only closes the menu.
        SlideMenuController.getInstance().closeMenu();
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }
}
