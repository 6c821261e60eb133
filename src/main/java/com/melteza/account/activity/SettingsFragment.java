/*
 * Builds the settings screen: an account list sized to fit all its rows, toggle rows whose changes
 * go to small listener classes, and plain rows handled in onClick. Views are found in onCreateView
 * and listeners attached in onActivityCreated; each onResume reloads accounts from AccountManager
 * and restores every toggle from stored state, so a toggle must be saved where onResume reads it.
 * The accounts list and selectedAccount are package-visible because the adapter and item listener
 * read and write them. The hosting activity must implement AccountSelectionListener, which
 * receives the UUID of the account to switch to.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.cj.pe.view.SimpleActionBar;
import cn.cj.pe.view.SlideMenuController;

import com.melteza.about.AboutActivity;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.MailNotifyService;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.dropbox.activity.DropboxAccountActivity;
import com.melteza.dropbox.session.DropboxManager;
import com.melteza.managers.TempManager;
import com.melteza.managers.UpdateManager;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.protect.activity.PasswordActivity;
import com.melteza.skin.SkinManager;
import com.melteza.statistics.StatsCollector;
import com.melteza.statistics.collect.datatype.ActionTypePE;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;
import com.melteza.view.SettingRelativeLayout;
import com.melteza.view.SettingSelectLayout;

import java.util.ArrayList;
import java.util.List;

public final class SettingsFragment extends Fragment implements View.OnClickListener
{
  private Context context;
  ListView accountList;
  /**
   * Rows shown by AccountListAdapter, refilled on each onResume; the adapter appends one
   * add-account row after them.
   */
  List<Account2> accounts;
  private AccountListAdapter accountAdapter;
  /**
   * Written by AccountListAdapter.getItem and AccountItemClickListener whenever an account row is
   * fetched or tapped.
   */
  Account2 selectedAccount;
  private SimpleActionBar actionBar;
  private HeadIcon leftHeadIcon;
  private TextView subTitleView;
  private SettingRelativeLayout passwordLayout;
  private SettingRelativeLayout loadEmailLayout;
  private SettingSelectLayout contactsLoadLayout;
  private SettingSelectLayout emailPolicyLayout;
  private SettingSelectLayout dialogueEmailLayout;
  private SettingSelectLayout deletePolicyLayout;
  private SettingSelectLayout topNoticeLayout;
  private SettingRelativeLayout dischargeLayout;
  private SettingRelativeLayout dropboxLayout2;
  /**
   * The default account as of the last onResume; onActivityResult compares the account at the
   * returned position against it.
   */
  private Account2 currentAccount;
  private SettingRelativeLayout appRecommendLayout;
  private SettingRelativeLayout aboutLayout;
  private View rootView;
  private SettingRelativeLayout notifySettingLayout;
  private SettingRelativeLayout logOffLayout;

  private Account2[] accountArray;
  boolean canRefresh = true;
  boolean canSync = true;


  private LoginType loginType = LoginType.PHONENUMBER;
  /**
   * The host activity, cast in onAttach.
   */
  private AccountSelectionListener listener;

  /**
   * Creates the fragment with an empty argument bundle.
   */
  public static SettingsFragment newInstance()
  {
    SettingsFragment fragment = new SettingsFragment();

    Bundle args = new Bundle();

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Stores the same value in M9 and the "dialogueEmail" preference, so the M9.isDialogueEmail read
   * in onResume matches the switch; commit writes synchronously.
   */
  void saveDialogueEmail(boolean enabled)
  {
    SharedPreferences.Editor editor = AccountManager.getInstance(getActivity()).getPreferences().edit();
    M9.setDialogueEmail(enabled);
    editor.putBoolean("dialogueEmail", enabled);
    editor.commit();
  }

  /**
   * Static so NotifySmsCallback can call it without a fragment instance, which is why it takes its
   * preferences from M9.appContext rather than getActivity().
   */
  static void saveNotifySms(boolean enabled)
  {
    SharedPreferences.Editor editor = AccountManager.getInstance(M9.appContext).getPreferences().edit();
    M9.setNotifySms(enabled);
    editor.putBoolean("notifySms", enabled);
    editor.commit();
  }


  /**
   * Reapplies skin resources to the menu icon, action bar background and subtitle, then has every
   * toggle row redraw its state; runs on view creation and on each MenuRefreshEvent.
   */
  private void refreshViews()
  {

    SkinManager.getInstance().applyImageResource(leftHeadIcon.getImageView(), "inbox_menu");
    SkinManager.getInstance().applyItemBackground(actionBar,false);
    SkinManager.getInstance().applyTextContrastColor(subTitleView);
    contactsLoadLayout.refreshState();
    emailPolicyLayout.refreshState();
    dialogueEmailLayout.refreshState();
    deletePolicyLayout.refreshState();
    topNoticeLayout.refreshState();
  }

  /**
   * Attaches listeners after onCreateView has found the views. Plain rows all route to this
   * fragment's onClick, while each toggle row and the account list get their own listener object.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    
    passwordLayout.setOnClickListener(this);
    loadEmailLayout.setOnClickListener(this);
    dropboxLayout2.setOnClickListener(this);
    aboutLayout.setOnClickListener(this);
    appRecommendLayout.setOnClickListener(this);
    logOffLayout.setOnClickListener(this);
    notifySettingLayout.setOnClickListener(this);
    dischargeLayout.setOnClickListener(this);

    emailPolicyLayout.setOnClickSuccessListener(new EmailPolicyListener(this));

    contactsLoadLayout.setOnClickSuccessListener(new ContactsSyncListener(this));

    accountList.setOnItemClickListener(new AccountItemClickListener(this));

    deletePolicyLayout.setOnClickSuccessListener(new DeletePolicyListener(this));

    topNoticeLayout.setOnClickSuccessListener(new TopNoticeListener(this));

    dialogueEmailLayout.setOnClickSuccessListener(new DialogueEmailListener(this));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {

    // Result 2 for request 3 ends the host activity, clears M9.currentSession and opens the login
    // screen.
    if ((requestCode == 3) && (resultCode == 2)) {
      getActivity().finish();
      M9.currentSession = null;
      AccountLoginActivity.launch(getActivity());
    }
    if ((requestCode == 3) && (resultCode == 1)) {
      // A missing extra gives -1, which the check skips; accounts still holds the list from the
      // last onResume, so the position indexes the rows the user saw.
      int position = data.getIntExtra("account_list_position", -1);
      if (position >= 0 && accounts.size() != 0) {
        Account2 tempAccount = accounts.get(position);
        String accountInfo = tempAccount.getUuid() + "/" + tempAccount.toString();
        // The removed account was the current one: switch to the next account, wrapping around
        if (tempAccount.getUuid().equals(currentAccount.getUuid())) {
                // Example: with three accounts, position 2 is the last, so the host gets
                // accounts.get(0); position 0 gives accounts.get(1). With one account, position 0
                // is also the last, so that same account's UUID is passed back.
                if (position != accounts.size() - 1) {
                  listener.onAccountSelected(accounts.get(position + 1).getUuid());
                } else {
                  listener.onAccountSelected(accounts.get(0).getUuid());
                }

        }

      }

    }

  }

  /**
   * Keeps the application context for later launches and requires the activity to implement
   * AccountSelectionListener, rethrowing a ClassCastException with a message otherwise.
   */
  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.context = activity.getApplicationContext();
    try {
      listener = ((AccountSelectionListener)activity);
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.getClass() + " must implement MessageViewFragmentListener");
    }
  }



  @Override
  public void onClick(View v)
  {
    // A rapid repeat tap, as reported by NetworkUtil.isFastDoubleClick, is ignored so a double tap
    // starts only one screen.
    if(NetworkUtil.isFastDoubleClick())
    {
      return;
    }


    // Cases match by view id, so a new plain row needs both a case here and a
    // setOnClickListener(this) call in onActivityCreated; most cases record a statistics event
    // before opening their screen.
    switch (v.getId()) {
    // The menu icon toggles the slide menu between open and closed.
    case R.id.actionbar_left_view:
      SlideMenuController slideMenu = SlideMenuController.getInstance();
      if (slideMenu.isMenuVisible())
        slideMenu.closeMenu();
      else
        slideMenu.openMenu();
      break;
    case R.id.abount:
      StatsCollector.getInstance().onEvent("about_count");
      AboutActivity.start(getActivity());
      break;
    case R.id.connected_dropbox:
      StatsCollector.getInstance().onEvent("associated_dropbox");
      DropboxAccountActivity.start(getActivity());
      break;
    case R.id.app_recommind:
      StatsCollector.getInstance().onEvent("app_recommended");
      AppRecommendActivity.start(getActivity());
      break;
    case R.id.password_protect:
      StatsCollector.getInstance().onEvent("password_protection");
      PasswordActivity.start(context);
      break;
    case R.id.discharge:
      StatsCollector.getInstance().onEvent("traffic_setting");
      DischargeActivity.launch(getActivity());
      break;
    case R.id.log_off:
        // The logout action and end time are recorded before the dialog appears, so they are
        // recorded even if the user then cancels.
        StatsCollector.getInstance().recordAction(ActionTypePE.ActionCode.COLLECT_LOGOUT,
                currentAccount.getUserName(), null, null, null, null);
        StatsCollector.getInstance().setLongField("endTimeAlive", System.currentTimeMillis());

    
          ThreeButtonDialog dialog = new ThreeButtonDialog(getActivity());
          dialog.setTitle("退出");

          dialog.setMessage("退出客户端后，将关闭邮件推送通知。");
          dialog.setLeftText("取消");
          dialog.setRightText("确定");

          // Only the right, confirming button logs out, through LogoutConfirmCallback; the left
          // button does nothing.
          dialog.setListener(new LogoutConfirmCallback(this));

          dialog.show();

      break;
    case R.id.notify_setting:
      StatsCollector.getInstance().onEvent("remind_setting");
      NotifySettingActivity.start(getActivity());
      break;
    case R.id.load_email_setting:
      LoadEmaiSettingActivity.start(getActivity());
    default:

      return;
    }

  }


  /**
   * Inflates the layout and finds every row view, creates the empty accounts list and its adapter,
   * sets up the action bar, applies the skin, registers for events, and may fetch the notification
   * switch from the server.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.app_settings2, null);
    loadEmailLayout = (SettingRelativeLayout)rootView.findViewById(R.id.load_email_setting);
    
    accountList = (ListView) rootView.findViewById(R.id.accounts_list);
    contactsLoadLayout = ((SettingSelectLayout)rootView.findViewById(R.id.contacts_load));
    deletePolicyLayout = ((SettingSelectLayout)rootView.findViewById(R.id.delete_policy));
    topNoticeLayout = ((SettingSelectLayout)rootView.findViewById(R.id.top_notice));
    emailPolicyLayout = ((SettingSelectLayout)rootView.findViewById(R.id.email_pol));
    passwordLayout = ((SettingRelativeLayout)rootView.findViewById(R.id.password_protect));
    dischargeLayout = ((SettingRelativeLayout)rootView.findViewById(R.id.discharge));

    notifySettingLayout = ((SettingRelativeLayout)rootView.findViewById(R.id.notify_setting));
    dropboxLayout2 = ((SettingRelativeLayout)rootView.findViewById(R.id.connected_dropbox));
    aboutLayout = ((SettingRelativeLayout)rootView.findViewById(R.id.abount));
    appRecommendLayout = ((SettingRelativeLayout)rootView.findViewById(R.id.app_recommind));
    dialogueEmailLayout = ((SettingSelectLayout)rootView.findViewById(R.id.is_dialogue_email));
    logOffLayout = ((SettingRelativeLayout)rootView.findViewById(R.id.log_off));
    // 8 is the value of View.GONE, hiding the arrow on the logout row.
    logOffLayout.setArrowVisible(8);

    // The list is created before the adapter, because the adapter's getCount reads it; it stays
    // empty until onResume fills it.
    this.accounts = new ArrayList<Account2>();
    this.accountAdapter = new AccountListAdapter(this);

    this.accountList.setVerticalScrollBarEnabled(false);
    accountList.setAdapter(accountAdapter);
    this.actionBar = ((SimpleActionBar)this.rootView.findViewById(R.id.action_bar_setting));
    this.leftHeadIcon = ((HeadIcon)this.actionBar.findViewById(R.id.actionbar_left_view));
    ThemeHelper.loadHeadIcon(this.context, this.leftHeadIcon);

    this.subTitleView = ((TextView)this.rootView.findViewById(R.id.actionbar_sub_title));
    this.subTitleView.setText("设置");
    this.rootView.findViewById(R.id.actionbar_title_secondary).setVisibility(View.GONE);
    this.leftHeadIcon.setOnClickListener(this);

    refreshViews();

    // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
    EventBus.getDefault().register(this);
    // When M9.needSyncNotifySms is true, asks MailNotifyService for the primary account's
    // notification switch; NotifySmsCallback stores the reply.
    if (M9.needSyncNotifySms())
    {
      Account2 account = AccountSetup.getInstance().findPrimaryAccount(getActivity());
      String account_ident = AccountSetup.getInstance().getServerName(account);

      MailNotifyService.getInstance().sendNotify(account.getLoginName(), account_ident, "1", "",
          new NotifySmsCallback(this));
    }

    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Without this, the bus would keep delivering MenuRefreshEvent to a fragment whose views are
    // gone.
    EventBus.getDefault().unregister(this);
  }

  /**
   * EventBus calls this on the main thread for each MenuRefreshEvent, so the adapter and skin
   * refresh can touch views directly.
   */
  public void onEventMainThread(MenuRefreshEvent event)
  {
    this.accountAdapter.notifyDataSetChanged();
    refreshViews();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  /**
   * Copies accounts from AccountManager into the shared list on every resume, so changes made in
   * other screens show up, then resizes the list and restores each toggle and label.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    accountArray = AccountManager.getInstance(getActivity().getApplicationContext()).getAccounts();
    accounts.clear();
    for (int i = 0; i < accountArray.length; i++) {
      accounts.add(accountArray[i]);
    }
    accountAdapter.notifyDataSetChanged();

    // Size the account list to the height of all its rows
    ListView accountsList = accountList;
    ListAdapter listAdapter = accountsList.getAdapter();
    if (listAdapter != null) {
      int totalHeight = 0;
      // Each row, including the add-account row, is built and measured, and the heights are
      // summed; the dividers are then added. Example: three rows measuring 100px with a 2px
      // divider give 300 + 2 × 2 = 304px.
      for (int i = 0; i < listAdapter.getCount(); i++)
      {
        View listItem = listAdapter.getView(i, null, accountsList);

        listItem.measure(0, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY, NetworkUtil.dipToPx(accountsList.getContext(), 50.0F)));

        totalHeight += listItem.getMeasuredHeight();
      }
      ViewGroup.LayoutParams params = accountsList.getLayoutParams();
      int temp = accountsList.getDividerHeight();
      params.height = (totalHeight + temp * (listAdapter.getCount() - 1));
      accountsList.setLayoutParams(params);
    }
    // Refreshed here so onActivityResult compares against the default account as of this resume.
    currentAccount = AccountManager.getInstance(getActivity()).getDefaultAccount();
    if (DropboxManager.isLinked()) {
      dropboxLayout2.setRightText("已绑定");
    } else {
      dropboxLayout2.setRightText("未绑定");
    }

    // Each toggle is restored from the same store its listener writes: ContactCache, M9 or
    // TempManager.
    contactsLoadLayout.setSelectedState(ContactCache.getInstance().isOnRefreshContacts(), 2);

    // Inverted, matching DeletePolicyListener, which saves the negation of the switch.
    deletePolicyLayout.setSelectedState(!M9.isDeletePolicy(), 2);

    topNoticeLayout.setSelectedState(M9.isTopNotice(), 2);

    if (TempManager.getInstance().isEmailPolFlag())
      emailPolicyLayout.setSelectedState(true, 2);
    else
      emailPolicyLayout.setSelectedState(false, 2);

    dialogueEmailLayout.setSelectedState(M9.isDialogueEmail(), 2);

    // 0 and 8 are the values of View.VISIBLE and View.GONE, showing or hiding the new-version mark
    // on the about row.
    if (UpdateManager.getInstance().hasNewVersion())
      aboutLayout.setNewImgVisible(0);
    else
      aboutLayout.setNewImgVisible(8);
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

}
