/*
 * Lists mail accounts from the account content provider and offers add, sync and settings buttons.
 * onCreate sets up the custom title, wires the buttons, then queries the accounts into a cursor
 * shown through a static AccountAdapter; onDestroy closes that cursor. In simple display mode only
 * rows with a nonzero accounttype are listed, settings is disabled, and back leads to a
 * confirmation instead of finishing. Helper listener and runnable classes reach private state
 * through static bridge methods such as refreshAdapter, setClickLocked, dismissProgress and
 * startFetchParameters. A one-second click lock keeps repeated taps from running the button
 * handlers twice.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseListActivity;

import unnamed.MailNavigator;
import unnamed.ConnectionUtil;
import unnamed.Logger;
import unnamed.AppDialog;
import unnamed.FetchParametersTask;
import unnamed.FetchParametersThread;
import unnamed.DialogBuilder;
import unnamed.AccountContract;
import unnamed.SyncRunnable;
import unnamed.ResetClickLockRunnable;
import unnamed.AccountListBackListener;
import unnamed.ExitConfirmListener;
import unnamed.SettingsNegativeListener;
import unnamed.SettingsPositiveListener;
import unnamed.AccountAdapter;
import unnamed.DisplayUtil;
import unnamed.SecurityHelper;
import unnamed.AccountUtils;
import unnamed.SyncThread;

/**
 * 功能：邮箱列表Activity
 * 
 */
public class PeAccountListActivity extends BaseListActivity implements
		View.OnClickListener {
	private static final Logger log = Logger
			.getLogger("PeAccountListActivity");
	/**
	 * Uses Logger.defaultTag when it is set, otherwise the class name.
	 */
	private static final String tag = Logger.defaultTag == null ? "PeAccountListActivity"
			: Logger.defaultTag;

	/*
	 * UI 部件
	 */
	private View syncButton;
	private ImageView syncIcon;
	private View addButton;
	private View settingsButton;
	private ImageView settingsIcon;

	/**
	 * Static so refreshAdapter can reach it without an instance; it holds the adapter from the
	 * latest loadAccounts and is null until a query has succeeded, so refreshAdapter needs a
	 * loaded list.
	 */
	private static AccountAdapter adapter;

	private Cursor accountCursor;
	/**
	 * onClick sets this and posts a ResetClickLockRunnable one second later; while it is true,
	 * onClick returns at once.
	 */
	private boolean clickLocked = false;

	private Dialog settingsDialog;
	private Dialog progressDialog;

	public static void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	public static void requestExit(PeAccountListActivity peAccountListActivity) {
		peAccountListActivity.exitOrConfirm();
	}

	/**
	 * Returns the value it stored, so a caller can use the call as an expression.
	 */
	public static boolean setClickLocked(
			PeAccountListActivity peAccountListActivity, boolean locked) {
		peAccountListActivity.clickLocked = locked;
		return locked;
	}

	/**
	 * 初始化邮箱列表界面Button控件
	 */
	private void initViews() {
		syncButton = findViewById(R.id.ib_account_list_sync);
		addButton = findViewById(R.id.ib_account_list_add);
		settingsButton = findViewById(R.id.ib_account_list_setting);
		syncIcon = (ImageView) findViewById(R.id.iv_account_sync);
		settingsIcon = (ImageView) findViewById(R.id.iv_mail_setting);
		addButton.setOnClickListener(this);
		syncButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		// Simple mode disables only the settings button; the sync button is disabled only outside
		// simple mode when AccountUtils.isReady is false, so the two cases never apply together.
		if (DisplayUtil.isSimpleMode()) {
			settingsButton.setEnabled(false);
			settingsIcon.setImageResource(R.drawable.manage_signin_btn_setting_n);
		} else if (!AccountUtils.isReady()) {
			syncButton.setEnabled(false);
			syncIcon.setImageResource(R.drawable.manage_signin_btn_sync_n);
		}
	}

	public static void startFetchParameters(
			PeAccountListActivity peAccountListActivity) {
		peAccountListActivity.fetchParameters();
	}

	private void initTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.att_custom_title);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_info);
		tvTitle.setText(R.string.account_list_title);
		Button backButton = (Button) findViewById(R.id.btn_about_back);

		backButton.setOnClickListener(new AccountListBackListener(this));
	}

	public static void dismissProgress(
			PeAccountListActivity peAccountListActivity) {
		peAccountListActivity.dismissProgressDialog();
	}

	/**
	 * 查询账户，更新邮箱列表
	 */
	private void loadAccounts() {
		try {
			// The selection "accounttype<>0" leaves out rows whose account type is 0; outside
			// simple mode every row is returned.
			if ((DisplayUtil.isSimpleMode())) {
				this.accountCursor = this.getContentResolver().query(
						AccountContract.getContentUri(), null, "accounttype<>0",
						null, null);
			} else {
				this.accountCursor = this.getContentResolver().query(
						AccountContract.getContentUri(), null, null, null, null);
			}

			// A null cursor leaves the list without an adapter; any exception from the query is
			// caught and ignored with the same result.
			if (accountCursor != null) {
				adapter = new AccountAdapter(this, accountCursor);
				setListAdapter(adapter);
			}
		} catch (Exception e) {
			;
		}
	}

	private void exitOrConfirm() {
		// In simple mode, back goes to SecurityHelper.confirm when shouldConfirm is true,
		// otherwise to this activity's own exit dialog; outside simple mode the activity just
		// finishes.
		if ((DisplayUtil.isSimpleMode())) {
			if (SecurityHelper.shouldConfirm((Context) this))
				SecurityHelper.confirm(this);
			else {
				showConfirmDialog();
			}

		} else {
			finish();
		}
	}

	private void showConfirmDialog() {
		AppDialog dialog = null;
		// The positive button runs ExitConfirmListener; the negative button is given no listener.
		dialog = new DialogBuilder(this).setTitle(2131493284).setContent(getString(R.string.msg_login_invalid_exit))
				.setPositiveButton(getString(2131493722), new ExitConfirmListener(this))
				.setNegativeButton(getString(2131493723), null).create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Built anew on each settings tap and cancelable; the actions live in SettingsPositiveListener
	 * and SettingsNegativeListener.
	 */
	private Dialog buildSettingsDialog() {
		AppDialog dlg = new DialogBuilder(this)
				.setTitle(2131493335)
				.setMessage(2131493336)
				.setPositiveButton(2131493286,
						new SettingsPositiveListener(this))
				.setNegativeButton(2131493290,
						new SettingsNegativeListener(this)).create();
		dlg.setCancelable(true);
		return dlg;
	}
	
	

	/*
	 * 获取参数
	 */
	private void fetchParameters() {
		// The toast is shown on the UI thread, then the fetch runs on its own
		// FetchParametersThread.
		Toast.makeText(this, "开始获取参数", Toast.LENGTH_SHORT).show();
		FetchParametersTask task = new FetchParametersTask(this, null);
		new FetchParametersThread(task).start();
	}

	private Dialog buildProgressDialog() {
		AppDialog dlg = new DialogBuilder(this).setTitle(
				R.string.msg_opt_please_wait).setMessage(getText(R.string.msg_processing))
				.create();
		// Neither back nor an outside touch closes it, so it stays until dismissProgressDialog
		// cancels it.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}

	private void dismissProgressDialog() {
		try {
			// The null check covers the case where no sync has been started; any exception from
			// cancel is printed and ignored.
			if (this.progressDialog != null)
				this.progressDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		if (clickLocked) {
			return;
		}
		clickLocked = true;
		// onClick runs on the UI thread, so this Handler posts to the main looper and the reset
		// runs there after 1000 ms.
		new Handler().postDelayed(new ResetClickLockRunnable(this), 1000);
		switch (view.getId()) {
		case R.id.ib_account_list_add:
			// Adding an account is refused with a toast until AccountUtils.isReady is true.
			if (!AccountUtils.isReady()) {
				Toast.makeText(this, R.string.msg_cannot_add_account, Toast.LENGTH_SHORT)
					.show();
			} else
				MailNavigator.openAddAccount(this);
			break;
		case R.id.ib_account_list_sync:
			// Without a network nothing happens; with one, the blocking progress dialog is shown
			// first and SyncThread runs a SyncRunnable in the background.
			if (ConnectionUtil.checkNetwork(this)) {
				this.progressDialog = buildProgressDialog();
				this.progressDialog.show();
				SyncThread syncThread = new SyncThread(new SyncRunnable(this, null));
				syncThread.start();
			}
			break;
		case R.id.ib_account_list_setting:
				this.settingsDialog = buildSettingsDialog();
				this.settingsDialog.show();

			break;
		default:
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_account_list_activity);

		initTitleBar();
		initViews();

		loadAccounts();
	}

	@Override
	protected void onDestroy() {
		// May be null when the query failed or returned nothing; this activity owns the cursor and
		// closes it here.
		if (accountCursor != null)
			accountCursor.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through exitOrConfirm, so in simple mode it never finishes
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOrConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v,
			int position, long id) {
		// The adapter item is read as a Cursor on the clicked row, and its _id column gives the
		// account id.
		Cursor item = (Cursor) getListAdapter().getItem(position);
		long accountId = item.getLong(item.getColumnIndexOrThrow("_id"));

		// The id is tested as combined, then regular, then custom; an id matching none of them
		// opens nothing.
		if (AccountUtils.isCombinedAccount(accountId)) {
			// combined account
			MailNavigator.openCombinedAccount(this, accountId, false);
		} else if (AccountUtils.isRegularAccount(accountId)) {
			// tap on a specific account
			MailNavigator.openAccount(this, accountId);
		} else if (AccountUtils.isCustomAccount(accountId)) {
			MailNavigator.openCustomAccount(this, accountId);
		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

}
