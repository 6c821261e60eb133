/*
 * Turns an array of cloud file nodes into list rows with two layouts: folder rows (type 1) and
 * file rows (type 2). getView first calls getItemViewType, which also stores that position's node
 * in currentNode. The rest of getView reads name, icon, date and size from that field, so the
 * order of these calls matters. File rows load icons through ImageLoaderHelper with disk caching
 * off, and in SELECT mode they hide the expand and arrow views. formatDate is shared with
 * CloudDetailActivity to turn yyyyMMddHHmmss timestamps into yyyy-MM-dd HH:mm.
 */
package com.melteza.cloud.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentUtils;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.util.DefaultSettingsFactory;
import com.melteza.util.DisplayOptions;
import com.melteza.util.ImageLoaderHelper;
import com.melteza.util.ThemeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class CloudFileAdapter extends BaseAdapter {
	private McloudFileNode[] nodes;
	/**
	 * Set by getItemViewType and read by getView for the row being built, so it only holds the
	 * node of the most recent call.
	 */
	private McloudFileNode currentNode;
	private ItemMode mode;

	private Context context;
	private DisplayOptions displayOptions;

	public CloudFileAdapter(final Context context, final McloudFileNode[] nodes, final ItemMode mode) {
		this.nodes = nodes;
		this.mode = mode;
		this.context = context;
		new DefaultSettingsFactory();
		this.displayOptions = DefaultSettingsFactory.createDefault();
		// Thumbnails shown in the list are not cached on disk.
		this.displayOptions.cacheOnDisk = false;
	}

	/**
	 * Parses with the compact pattern and reformats with a dash-and-colon pattern, dropping the
	 * seconds.
	 */
	public static String formatDate(final String date) {
		final SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		String result = "";
		try {
			result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(sf.parse(date));
		} catch (final ParseException exception) {
			// an unparsable date yields an empty string
		}
		return result;
	}

	@Override
	public final int getCount() {
		// A null array gives an empty list.
		return this.nodes == null ? 0 : this.nodes.length;
	}

	@Override
	public final Object getItem(final int position) {
		return this.nodes[position];
	}

	@Override
	public final long getItemId(final int position) {
		// All rows report id 0.
		return 0L;
	}

	@Override
	public final int getItemViewType(final int position) {
		this.currentNode = this.nodes[position];
		// Files get type 2 and folders type 1. Both stay below getViewTypeCount, as Android
		// requires.
		return this.currentNode.isFile ? 2 : 1;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Must run first: it sets currentNode, which the rest of this method reads.
		final int type = this.getItemViewType(position);
		View view = null;
		ViewHolder holder = null;
		// Android hands back a convertView only for the same view type, so a recycled holder
		// always matches this row's layout.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 1:
				view = View.inflate(this.context, R.layout.hjl_cloud_dir_item, null);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				break;
			case 2:
				view = View.inflate(this.context, R.layout.hjl_cloud_file_item, null);
				holder.iconView = (ImageView) view.findViewById(R.id.icon);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.dateView = (TextView) view.findViewById(R.id.date);
				holder.sizeView = (TextView) view.findViewById(R.id.size);
				holder.arrowView = (ImageView) view.findViewById(R.id.cloud_arrow);
				holder.expandView = view.findViewById(R.id.expandable);
				break;
			default:
				break;
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Both layouts have a name view, so this runs for either type.
		holder.nameView.setText(this.currentNode.name);
		switch (type) {
		case 2:
			// Only SELECT mode changes these two views. In NORMAL mode they keep their inflated
			// visibility.
			if (this.mode == ItemMode.SELECT) {
				holder.expandView.setVisibility(View.GONE);
				holder.arrowView.setVisibility(View.GONE);
			}
			if (this.currentNode.thumbnailURL == null) {
                ImageLoaderHelper.getInstance().displayImage("drawable://"
                        + AttachmentUtils.getFileIconResId(M9.context, this.currentNode.name, false), holder.iconView, this.displayOptions);
			} else {
                ImageLoaderHelper.getInstance().displayImage(this.currentNode.thumbnailURL, holder.iconView, this.displayOptions);
			}
			// A big thumbnail shows cloud_bar_ll and hides the size detail; without one, the
			// reverse. These views are looked up on each call, not kept in the holder.
			if(currentNode.bigThumbURL == null) {
				view.findViewById(R.id.cloud_bar_ll).setVisibility(View.GONE);
				view.findViewById(R.id.cloud_size_detail_ll).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.cloud_bar_ll).setVisibility(View.VISIBLE);
				view.findViewById(R.id.cloud_size_detail_ll).setVisibility(View.GONE);
			}
			holder.dateView.setText(formatDate(this.currentNode.createTime));
			holder.sizeView.setText(Formatter.formatFileSize(this.context, this.currentNode.size));
			break;
		default:
			break;
		}
		// Applied to every row, new or recycled.
		ThemeHelper.applyListItemTheme(context, view);
		return view;
	}

	@Override
	public final int getViewTypeCount() {
		// The type values used are 1 and 2, and a count of 3 keeps both in the allowed range 0 to
		// 2.
		return 3;
	}
}
