/*
 * Backs a popup list of all accounts, optionally with a leading row that stands for every account.
 * getItem maps each list position onto the array loaded at construction. getView labels each row
 * from getItem, so the extra row and the offset it adds are handled in one place.
 */
package com.melteza.account.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import com.melteza.util.ThemeHelper;

final class AliasListAdapter extends BaseAdapter {

	final AccountSetup owner;
	private Context context;

	private Account2[] accounts;

	private boolean includeAll;

	public AliasListAdapter(AccountSetup owner, Context context,
			boolean includeAll) {
		this.owner = owner;
		this.context = context;
		// The array is fetched once here, and getCount and getItem read only this snapshot.
		accounts = AccountSetup.getAllAccounts(this.context);
		this.includeAll = includeAll;
	}

	@Override
	public int getCount() {
		// With includeAll set, two accounts give 3 rows; a null array gives 0 rows in either mode.
		int count = 0;
		if (includeAll) {
			if (accounts != null) {
				count = accounts.length + 1;
			}
		} else {
			if (accounts != null) {
				count = accounts.length;
			}
		}

		return count;
	}
	
	
	@Override
	public Object getItem(int position) {
		Account2 a = null;
		// Position 0 is the all-accounts row and returns null; later positions shift down by one,
		// so position 2 reads accounts[1].
		if (includeAll) {
			if (position == 0)
				return null;
			if (accounts == null)
				return null;
			a = accounts[position - 1];
		} else {
			if (accounts == null)
				return null;
			a = accounts[position];
		}
		return a;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only new rows are inflated and themed; a recycled row keeps its theme and just gets new
		// text below.
		if (view == null) {
        	LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.account_pop_list_item, parent, false);
        	ThemeHelper.applyTheme(context, view);
        }
		

		Account2 a = (Account2) getItem(position);
		if (a == null) {
			((TextView)view.findViewById(R.id.text)).setText("全部");
		} else {
			((TextView)view.findViewById(R.id.text)).setText(a.getDescription());
		}
		return view;
	}

}
