/*
 * Keeps the user on a progress screen while DatabaseUpgradeService upgrades the databases, then
 * forwards to the intent passed in as start_intent. onCreate forwards at once if
 * M9.areDatabasesUpToDate() already reports true. Otherwise it sets up the layout, a local
 * broadcast receiver and a filter for the progress and completion actions. onResume checks again
 * before it registers the receiver and starts the service, and onPause unregisters the receiver,
 * so upgrade broadcasts reach the screen only while it is in the foreground.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.service.DatabaseUpgradeService;

/**
 * This class implements a forced database upgrade. During upgrade, it shows a
 * progress screen. When the upgrade is complete, it launches the "start"
 * intent provided when created.
 * 
 */
public class UpgradeDatabases extends Activity
{
	private TextView progressText;
	private Intent startIntent;
	private LocalBroadcastManager broadcastManager;
	private UpgradeDatabases$UpgradeDatabaseBroadcastReceiver receiver;
	private IntentFilter filter;
	AccountManager accountStore;

	public static boolean isUpgradeRequired() {
		return !M9.areDatabasesUpToDate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (M9.areDatabasesUpToDate())
		{
			launchStartIntent();
			return;
		}

		Context context = getApplicationContext();
		accountStore = AccountManager.getInstance(context);
		setContentView(R.layout.upgrade_databases);

		progressText = (TextView) findViewById(R.id.databaseUpgradeText);
		startIntent = (Intent) getIntent().getParcelableExtra("start_intent");
		broadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new UpgradeDatabases$UpgradeDatabaseBroadcastReceiver(this);
		filter = new IntentFilter("DatabaseUpgradeService.upgradeProgress");
		filter.addAction("DatabaseUpgradeService.upgradeComplete");
	}

	@Override
	public void onPause()
	{
		broadcastManager.unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Checked again on every resume because the receiver is unregistered while paused, so a
		// completion broadcast sent then would never arrive.
		if (M9.areDatabasesUpToDate() == true)
		{
			launchStartIntent();
		}
		else
		{
			broadcastManager.registerReceiver(receiver, filter);

			DatabaseUpgradeService.startService(UpgradeDatabases.this);
		}

	}

	/**
	 * Finishes this screen before starting the next one so that it leaves the back stack; with no
	 * start intent it only closes.
	 */
	final void launchStartIntent() {
		finish();

		if (startIntent != null)
		{
			startActivity(startIntent);
		}
	}

}
