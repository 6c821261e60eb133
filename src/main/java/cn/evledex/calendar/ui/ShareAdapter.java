/*
 * Lists shareable apps for a ListView or GridView. Each row is inflated from the layout named
 * "cx_share_item", with resources found by name through PackageUtil, and shows the app's icon and
 * label. The list passed in is used as given, not copied, so changes to it show after
 * notifyDataSetChanged.
 */
package cn.evledex.calendar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.calendar.ui.entity.ShareAppInfo;
import cn.evledex.library.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps a schedule can be shared to, icon and name per row.
 */
public class ShareAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final List<ShareAppInfo> mApps;

	/** A null list shows no rows. */
	public ShareAdapter(Context context, LayoutInflater inflater, List<ShareAppInfo> apps) {
		mContext = context;
		mInflater = inflater;
		mApps = apps == null ? new ArrayList<ShareAppInfo>() : apps;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one, inflating only when none exists. The
		// icon and name are set on every call, so recycled rows never show stale data.
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_share_item"), parent, false);
		}
		ShareAppInfo app = mApps.get(position);
		((ImageView) v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_share_icon")))
				.setImageDrawable(app.getAppIcon());
		((TextView) v.findViewById(PackageUtil.getIdentifierId(mContext, "cx_share_name")))
				.setText(app.getAppName());
		return v;
	}
}
