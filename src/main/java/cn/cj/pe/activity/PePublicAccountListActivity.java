/*
 * Lists public mail account types to add. onCreate registers the activity in the shared
 * activeActivities list and sets the custom title. It then adds a footer entry for adding an
 * account and, only when no PE account exists, a header entry with an info title, before the
 * adapter is attached. Because the header shifts every position by one, onListItemClick maps the
 * clicked position back to an index into optionValues. It passes the chosen value, or null for the
 * footer, to MailNavigator.openAccountSetup.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountListAdapter;
import unnamed.AccountUtils;
import unnamed.DialogBuilder;
import unnamed.ListBackClickListener;
import unnamed.Logger;
import unnamed.MailNavigator;

public class PePublicAccountListActivity extends BaseListActivity
{
	private static final Logger logger = Logger.getLogger("PePublicAccountListActivity");
	/**
	 * A static, untyped list shared across activities; this class and PeRecvCheckActivity each add
	 * themselves in onCreate.
	 */
	public static List activeActivities = new ArrayList();

	private AccountListAdapter adapter;

	private Cursor cursor;

	/**
	 * Set once in onCreate; it decides both whether the header is added and how click positions
	 * are mapped.
	 */
	boolean hasAccounts = false;

	private CharSequence[] optionValues;

	/**
	 * 新增按钮条目，固定在列表尾部
	 * 
	 */
	private void addFooterEntry()
	{
		View footerView = LayoutInflater.from(this).inflate(R.layout.pe_account_gategory_header, null);

		TextView footer = ((TextView) footerView.findViewById(R.id.account_category_header_text));
		footer.setText(R.string.general_add_account_action);

		getListView().addFooterView(footerView);
	}

	/**
	 * 说明条目，固定在列表头部
	 * 
	 */
	private void addHeaderEntry()
	{
		View footerView = LayoutInflater.from(this).inflate(R.layout.pe_account_gategory_header, null);

		TextView footer = ((TextView) footerView.findViewById(R.id.account_category_header_text));
		footer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// The category header layout is reused, centred and with its divider hidden, so it reads
		// as an info line rather than a section title.
		footerView.findViewById(R.id.account_category_header_divider).setVisibility(View.GONE);
		footer.setText(R.string.pe_account_list_info_title);
		getListView().addHeaderView(footerView);
	}

	private void setupViews()
	{
		TextView titleView = (TextView) findViewById(R.id.pe_title_text);
		titleView.setText(R.string.pe_public_account_list);

		Button backButton = (Button) findViewById(R.id.pe_title_back_btn);
		backButton.setOnClickListener(new ListBackClickListener(this));
	}

	private void registerContextMenu()
	{
		getListView().setOnCreateContextMenuListener(this);
	}

	private void setupAdapter()
	{
		/**
		 * 算法：1、获取选项名称的字符数组2、列表适配器设置
		 */
		optionValues = getResources().getTextArray(R.array.pe_account_option_values);
		adapter = new AccountListAdapter(this, this, getResources().getTextArray(R.array.pe_account_option_titles),
				new int[] { R.drawable.pe_account_qq, R.drawable.pe_account_mobile, R.drawable.pe_account_exchange,
						R.drawable.pe_account_icloud });

		setListAdapter(adapter);
	}

	private void showInfoDialog()
	{
		new DialogBuilder(this).setTitle(R.string.pe_account_list_info_title)
								.setContentText(R.string.pe_account_list_info_context)
								.setNegativeButton(R.string.okay_action, null)
								.create()
								.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		PePublicAccountListActivity.activeActivities.add(this);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_account_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_head_title);

		setupViews();

		hasAccounts = (AccountUtils.hasPeAccount() ? true : false);

		registerContextMenu();
		// Header and footer are added before setupAdapter calls setListAdapter, the order older
		// ListView versions require.
		addFooterEntry();
		if (!hasAccounts)
		{
			addHeaderEntry();
		}
		setupAdapter();

	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy()
	{
		if (cursor != null)
		{
			cursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		/**
		 * 算法：1、判断是否有账户2、判断位置是否合适3、通过MailNavigator管理intent（有账户）4、通过MailNavigator管理intent（无账户）
		 */
		if (!hasAccounts)
		{
			// Without accounts the list starts with the header, so position 0 opens the info
			// dialog, and any position from adapter.getCount() + 1 on is the footer, which opens
			// setup with null.
			if (position == 0)
			{
				showInfoDialog();
				return;
			}
			if (position >= adapter.getCount() + 1)
			{
				MailNavigator.openAccountSetup(this, null);
				return;
			}

		}
		else
		{
			if (position >= adapter.getCount())
			{
				MailNavigator.openAccountSetup(this, null);
				return;
			}
		}

		// Example: with no accounts a click at position 2 gives index 1; with accounts the same
		// click uses index 2.
		int index = (hasAccounts ? position : position - 1);
		MailNavigator.openAccountSetup(this, (String) optionValues[index]);
	}

}
