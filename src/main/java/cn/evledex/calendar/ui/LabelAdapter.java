/*
 * List adapter for a mixed list: Label items become rows with a color swatch, a name and an
 * operate button, and every other item is cast to String and shown as a section title. Both
 * listeners cast mContext to LabelManageActivity, so the adapter needs that activity as its
 * context. The operate button opens an OperateLabelUtil dialog wired to the activity's listener. A
 * row click records the label in the activity and launches LabelDetailActivity.
 */
package cn.evledex.calendar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.utils.OperateLabelUtil;
import cn.evledex.library.util.PackageUtil;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

	private static final String TAG = "LabelAdapter";
	Context mContext;
	List<Object> mLabels;
	private LayoutInflater mInflater;
	View.OnClickListener mOperateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position comes from the tag set on the operate button in getView.
			Integer position = (Integer) v.getTag();
			Label label = (Label) mLabels.get(position);
			OperateLabelUtil operateLabelUtil = new OperateLabelUtil(mContext,
			        label);
			operateLabelUtil
			        .setOnOperateListener(((LabelManageActivity) mContext).mOnOperateListener);
			operateLabelUtil.showDialog();

		}
	};

	View.OnClickListener mDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the Label that getView stores as the row's tag.
			Label label = (Label) v.getTag();
			((LabelManageActivity) mContext).setDealingLabel(label);
			LabelDetailActivity.launch(mContext, label, true);
		}
	};

	public LabelAdapter(Context context, List<Object> labels) {
		mContext = context;
		mLabels = labels;
		mInflater = (LayoutInflater) mContext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mLabels.size();
	}

	@Override
	public Object getItem(int position) {

		return mLabels.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new view.
		Object object = mLabels.get(position);
		View v;

		if (object instanceof Label) {
			v = mInflater.inflate(
			        PackageUtil.getIdentifierLayout(mContext,
			                "cx_label_item_content"), null);
			Label label = (Label) object;
			String color = label.getColor();
			String name = label.getLabel_name();
			ImageView imageView = (ImageView) v.findViewById(PackageUtil
			        .getIdentifierId(mContext, "cx_label_image"));
			TextView textView = (TextView) v.findViewById(PackageUtil
			        .getIdentifierId(mContext, "cx_label_name"));

			ImageView operateView = (ImageView) v.findViewById(PackageUtil
			        .getIdentifierId(mContext, "cx_label_operate"));

			// A label with sequence number "10" gets an invisible operate button and no tags;
			// other labels get the listener, with the position on the button and the label on the
			// row.
			if (label.getSeq_no().equals(
			        String.valueOf(10))) {
				operateView.setVisibility(View.INVISIBLE);
			} else {
				operateView.setOnClickListener(mOperateListener);
				operateView.setTag(position);
				v.setTag(label);
			}

			// An unparseable or null color throws, and the exception is swallowed, leaving the
			// swatch's default background.
			try {
				imageView.setBackgroundColor(DisplayUtil.parseColor(mContext,
				        color.trim()));
			} catch (Exception e) {

			}

			textView.setText(name);
			// Labels with cal_type 4 show the cancel icon on the operate button.
			if (label.getCal_type() == 4) {
				operateView.setImageResource(PackageUtil.getIdentifierDrawable(
				        mContext, "cx_btn_cancel_label_selector"));
			}

			v.setOnClickListener(mDetailListener);
		} else {
			v = mInflater.inflate(PackageUtil.getIdentifierLayout(mContext,
			        "cx_label_item_title"), null);
			TextView textView = (TextView) v.findViewById(PackageUtil
			        .getIdentifierId(mContext, "cx_title_name"));
			textView.setText((String) object);
		}
		// The theme is applied to each freshly inflated row.
		DisplayUtil.applyTheme(mContext, (ViewGroup) v.getRootView());
		return v;
	}
}
