/*
 * Draws one row of the account list. The constructor inflates the row layout into this
 * LinearLayout and caches its two text views and two images; bindCursor then fills them from the
 * cursor's current row. The icon is either the combined-mailbox icon or one that IconResolver
 * picks from the address, and a marker shows whether the row's address is the default one.
 */
package cn.cj.pe.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.pe.R;

import unnamed.Logger;
import unnamed.IconResolver;
import unnamed.AccountUtils;

/**
 * 该类的功能： 1、显示邮箱地址 2、显示邮箱名称
 * 
 */
public final class PeAccountListItem extends LinearLayout {
	private static final Logger log = Logger
			.getLogger("PeAccountListItem");

	private TextView titleView;
	private TextView addressView;

	private ImageView iconView;
	private ImageView selectedIndicator;

	public PeAccountListItem(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pe_account_list_item, this);

		/**
		 * 初始化各个布局
		 */
		findViews();
	}

	/**
	 * 初始化各个布局
	 */
	private void findViews() {
		addressView = (TextView) findViewById(android.R.id.text2);
		titleView = (TextView) findViewById(android.R.id.text1);
		iconView = (ImageView) findViewById(R.id.account_icon);
		selectedIndicator = (ImageView) findViewById(R.id.selected_icon);
	}

	/**
	 * Reads the title, mailAddress and _id columns of the current row; getColumnIndexOrThrow
	 * throws IllegalArgumentException when a column is missing.
	 */
	public final void bindCursor(Cursor cursor) {
		// Take title and e-mail address from cursor
		String accountTitle = cursor.getString(cursor
				.getColumnIndexOrThrow("title"));
		String address = cursor.getString(cursor
				.getColumnIndexOrThrow("mailAddress"));
		int accountId = cursor.getInt(cursor
				.getColumnIndexOrThrow("_id"));
		// Set the strings

		addressView.setText(address);
		titleView.setText(accountTitle);

		if (AccountUtils.isCombinedAccount(accountId)) {
			iconView.setImageResource(R.drawable.ic_mailbox_all_email);
		} else {
			iconView.setImageResource(IconResolver.getIconResource(address));
		}

		// The default address is looked up again on every bind, so the marker follows changes when
		// rows are rebound.
		ContentResolver r = getContext().getContentResolver();
		String defMailAddr = AccountUtils.getDefaultAddress(r);
		// The comparison ignores letter case and is called on the row's address, which therefore
		// must not be null; GONE also frees the marker's space.
		if (address.equalsIgnoreCase(defMailAddr)) {
			selectedIndicator.setVisibility(View.VISIBLE);
		} else {
			selectedIndicator.setVisibility(View.GONE);
		}
	}
}
