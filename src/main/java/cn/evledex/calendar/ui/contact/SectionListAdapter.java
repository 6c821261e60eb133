/*
 * Wraps an ArrayAdapter of SectionListItem without reordering it, so position n here is position n
 * there. Each row shows a section header only where its section differs from the row above. As
 * scroll listener, it tells the PinnedHeaderListView which section's title to pin for the first
 * visible row. Rows render Contact, LocalContact or any other item by its type.
 */
package cn.evledex.calendar.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evledex.calendar.net.model.response.UserAddrJsonDataResponse.Contact;
import cn.evledex.calendar.ui.entity.LocalContact;
import cn.evledex.calendar.ui.widget.PinnedHeaderListView;
import cn.evledex.library.util.PackageUtil;

/**
 * Shows the items of a linked adapter one row each, in the same positions; a row that starts a
 * new section shows the section's title above it, and the list pins the title of the section at
 * its top.
 */
public class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * The source of rows. Count and items are read from it on every call, so its changes show once
	 * notifyDataSetChanged is called here.
	 */
	private final ArrayAdapter<SectionListItem> mLinkedAdapter;
	private final PinnedHeaderListView mListView;

	public SectionListAdapter(Context context, LayoutInflater inflater,
			ArrayAdapter<SectionListItem> linkedAdapter, PinnedHeaderListView listView) {
		mContext = context;
		mInflater = inflater;
		mLinkedAdapter = linkedAdapter;
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mLinkedAdapter.getCount();
	}

	@Override
	public SectionListItem getItem(int position) {
		return mLinkedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Compares section strings with the previous row. For sections "A","A","B", positions 0 and 2
	 * start a section.
	 */
	private boolean startsSection(int position) {
		return position == 0
				|| !getItem(position).section.equals(getItem(position - 1).section);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_contact_list_item"),
					parent, false);
		}
		SectionListItem row = getItem(position);
		TextView header = (TextView) v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_contact_section"));
		TextView name = (TextView) v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_contact_name"));
		TextView value = (TextView) v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_contact_value"));
		CheckBox check = (CheckBox) v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_checkbox"));
		// The header view sits in every row and is only hidden, so its text is set regardless and
		// it reappears correctly when a recycled view moves to a section start.
		header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
		header.setText(row.section);
		if (row.item instanceof Contact) {
			Contact c = (Contact) row.item;
			// Falls back to the c field when contactName is null, and to y when p is null or
			// empty.
			name.setText(c.contactName != null ? c.contactName : c.c);
			value.setText(c.p != null && c.p.length() > 0 ? c.p : c.y);
			check.setChecked(c.selected);
		} else if (row.item instanceof LocalContact) {
			LocalContact c = (LocalContact) row.item;
			name.setText(c.name);
			value.setText(c.receivedValue);
			check.setChecked(c.selected);
		} else {
			// Items of other types show their toString and an empty value line.
			name.setText(String.valueOf(row.item));
			value.setText("");
		}
		return v;
	}

	/**
	 * Scroll state doesn't matter here; only positions in onScroll drive the pinned header.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes null when nothing is visible or the first visible position is past the end, as
		// with an empty list.
		mListView.configureHeaderView(firstVisibleItem < getCount() && visibleItemCount > 0
				? getItem(firstVisibleItem).section : null);
	}
}
