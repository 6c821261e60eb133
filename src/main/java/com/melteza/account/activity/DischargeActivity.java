/*
 * Shows this app's data usage over mobile and Wi-Fi. onCreate first has DischargeManager record
 * current traffic, then reads recent rows from DischargeDatabase. Each row is split into four
 * parallel lists: system and app counts, for both 3G and Wi-Fi. These lists feed the two
 * RectWeChat charts, while the app counts are summed into the two totals shown as formatted sizes.
 * The submit icon opens a confirmation dialog, and DischargeCallback handles the reset.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.account.discharge.DischargeDatabase;
import com.melteza.account.discharge.DischargeManager;
import com.melteza.account.modle.DischargeCount;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.util.PrefsHelper;
import com.melteza.view.RectWeChat;

import java.util.ArrayList;
import java.util.List;

public class DischargeActivity extends ContactBaseActivity implements View.OnClickListener {
	
	
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, DischargeActivity.class));
	}
	RectWeChat rect3G;
	RectWeChat rectWifi;
	private long appWifiTotal;
	private long app3GTotal;
	TextView total3GView;
	TextView totalWifiView;
	TextView initDateView;
	private SharedPreferences prefs;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		// The title bar's submit button, set up with the reset icon in onCreate, opens the
		// clear-statistics confirmation.
		case R.id.hjl_btn_local_contact_sumbit_edit_add:
			final ThreeButtonDialog dialog = new ThreeButtonDialog(this);
			dialog.setTitle("清空流量统计信息");
	        dialog.setMessage("所有流量统计数据将被清空，且无法找回。确定要清空吗？");
	        dialog.setLeftText("取消");
	        dialog.setRightText("确定");
	        dialog.setListener(new DischargeCallback(this));
	        dialog.show();
	        break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_discharge);
		initTitleBar(this,"流量统计");
		initSubmitIcon(this, "kxw_flow_reset");
		initDateView = (TextView)findViewById(R.id.init_date);
		prefs = PrefsHelper.getDischargePrefs(M9.context);
		// "xxx" is shown when no start date has been stored yet.
		String initDate = prefs.getString("initDate", "xxx");
		initDateView.setText("自"+initDate+"起：");
		total3GView = (TextView)findViewById(R.id.uid_total3G);
		totalWifiView = (TextView)findViewById(R.id.uid_totalWifi);
		DischargeManager manager = DischargeManager.getInstance(this);
		// Traffic is recorded before the query so that the newest counts appear in the charts and
		// totals.
		manager.recordTraffic(this, false, false);
		DischargeDatabase database = DischargeDatabase.getInstance(this);
		List<DischargeCount> list = database.queryRecent();
		rect3G = (RectWeChat)findViewById(R.id.rect);
		rect3G.setLastDate(System.currentTimeMillis());
		rectWifi = (RectWeChat)findViewById(R.id.rect2);
		rectWifi.setLastDate(System.currentTimeMillis());
		List<Long> total3GList = new ArrayList<Long>();
		List<Long> uid3GList = new ArrayList<Long>();
		List<Long> totalWifiList = new ArrayList<Long>();
		List<Long> uidWifiList = new ArrayList<Long>();
		// Index i in all four lists refers to the same row. The totals are fields starting at 0
		// and only grow here. For example, two rows with uid3G 1024 and 2048 give app3GTotal 3072,
		// which formatFileSize turns into a readable size.
		for(int i = 0; i < list.size(); i ++){
			DischargeCount count = list.get(i);
			long count3G = count.getTotal3G();
			total3GList.add(count3G);
			long uidCount3G = count.getUid3G();
			uid3GList.add(uidCount3G);
			app3GTotal+=uidCount3G;
			long uidWifiCount = count.getUidWifi();
			totalWifiList.add(count.getTotalWifi());
			uidWifiList.add(uidWifiCount);
			appWifiTotal+=uidWifiCount;
		}
		total3GView.setText(Formatter.formatFileSize(this, app3GTotal));
		totalWifiView.setText(Formatter.formatFileSize(this, appWifiTotal));
		rect3G.setSysTraffic(total3GList);
		rect3G.setAppTraffic(uid3GList);
		rectWifi.setSysTraffic(totalWifiList);
		rectWifi.setAppTraffic(uidWifiList);
	}
	
	
}
