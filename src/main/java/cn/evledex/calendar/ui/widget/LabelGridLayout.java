/*
 * Builds a three-column grid of label buttons with a "more" expander and a shade overlay.
 * setLabels copies the labels into the adapter; above LIMIT_NUM labels the adapter caps its count
 * and the more view is shown. Clicking the more view lifts the cap, hides itself and stretches the
 * grid. mSelectecIndex is shared between the adapter, which marks the matching button selected
 * while binding, and ItemClickListener, which updates it and notifies the caller. Touches on the
 * shade are forwarded as onTouch, and callers attach the inflated container obtained from getView.
 */
package cn.evledex.calendar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.calendar.database.model.Label;
import cn.evledex.library.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelGridLayout {
	
	static final String TAG = "LabelGridLayout";
	/**
	 * Nine labels, three full rows of the three-column grid, are shown before the more view
	 * appears.
	 */
	private static int LIMIT_NUM = 9;
	
	private LinearLayout mContainerView;
	GridView mGridView;
	TextView mMoreView;
	private View  mShadeView;
	LabelItemAdapter mAdapter;
	Activity mActivity;
	/**
	 * Highlighted position, used only when a row is next bound; setSelectedIndex itself does not
	 * refresh the grid.
	 */
	int mSelectecIndex;
	ILabelItemClickedListener mLabelItemClickedListener;
	
	public LabelGridLayout(Activity activity){
		mActivity = activity;
		init();
	}
	
	private void init(){
		mContainerView = (LinearLayout) LayoutInflater.from(mActivity)
				.inflate(PackageUtil.getIdentifierLayout(mActivity, "cx_label_grid_layout"), null);
		
		mGridView = (GridView) mContainerView.findViewById(PackageUtil.getIdentifierId(mActivity, "label_grid"));
		mMoreView = (TextView) mContainerView.findViewById(PackageUtil.getIdentifierId(mActivity, "label_more"));
		mShadeView = mContainerView.findViewById(PackageUtil.getIdentifierId(mActivity, "label_shade"));
		
		mAdapter = new LabelItemAdapter(mActivity);
		mGridView.setNumColumns(3);
		mGridView.setAdapter(mAdapter);
		
		//展开全部分组
		mMoreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				mMoreView.setVisibility(View.GONE);
				// MATCH_PARENT height lets the expanded grid fill its container instead of
				// wrapping the first rows.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mGridView.setLayoutParams(lp);
				
				// Lifting the limit makes getCount return the full list size.
				mAdapter.setLimit(Integer.MAX_VALUE);
				mAdapter.notifyDataSetChanged();
			}
		});
		
		//渐变层
		mShadeView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				
				if(mLabelItemClickedListener != null){
					mLabelItemClickedListener.onTouch();
				}
				// The touch is not consumed, so it still reaches the views behind the shade.
				return false;
			}
		});
	}
	
	public View getView(){
		return mContainerView;
	}
	
	public void setLabelItemClickedListener(ILabelItemClickedListener listener){
		mLabelItemClickedListener = listener;
	}
	
	public void setLabels(List<Label> labels){
		// A null list is ignored and the previous labels stay.
		if (mAdapter != null && labels != null) {
			
			mAdapter.setLabels(labels);
			
			// Example: 12 labels set the limit to 9 and show the more view; getCount then returns
			// 9.
			if(labels.size() > LIMIT_NUM){
				mAdapter.setLimit(LIMIT_NUM);
				mMoreView.setVisibility(View.VISIBLE);
				
			}
			
			// Resets the height to WRAP_CONTENT, undoing any expansion from a previous more click.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mGridView.setLayoutParams(lp);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void setSelectedIndex(int index){
		mSelectecIndex = index;
	}
	
	public interface ILabelItemClickedListener{
		public void onItemClicked(int position);
		public void onTouch();
	}
	
	//GridView的adapter
	class LabelItemAdapter extends BaseAdapter{
		
		private Context context;
		private List<Label> labelGroup;
		private LayoutInflater inflater;
		private int limit=Integer.MAX_VALUE;
		
		public LabelItemAdapter(Context context){
			this.context = context;
			labelGroup = new ArrayList<Label>();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns min(size, limit): 12 labels with limit 9 give 9, and 5 labels give 5.
			return labelGroup == null ? 0 : labelGroup.size() > limit ? limit : labelGroup.size();
		}

		@Override
		public Object getItem(int position) {
			return labelGroup == null ? null : labelGroup.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			
			ViewHolder holder;
			Label label = (Label) getItem(pos);
			
			if (v == null) {
				v = inflater.inflate(PackageUtil.getIdentifierLayout(context, "cx_label_grid_item_layout"), null);
				holder = new ViewHolder(v);
				
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			holder.labelBtn.setText(label.getLabel_name());
			// The selected state is recomputed on every bind, so recycled views do not keep a
			// stale highlight.
			holder.labelBtn.setSelected(mSelectecIndex == pos);
			// A fresh listener captures this bind's position, because a recycled view may have
			// shown another row before.
			holder.labelBtn.setOnClickListener(new ItemClickListener(pos));
			
			return v;
		}
		
		/**
		 * Labels are copied into the adapter's own list; a null argument leaves the current
		 * contents unchanged.
		 */
		public void setLabels(List<Label> labels){
			if(labels != null){
				labelGroup.clear();
				labelGroup.addAll(labels);
			}
		}
		
		public void setLimit(int max){
			limit = max;
		}
	}
	
	class ViewHolder {
		Button labelBtn;
		
		public ViewHolder(View v) {
			labelBtn = (Button) v.findViewById(PackageUtil.getIdentifierId(mActivity, "ib_label"));
		}
	}
	
	//item点击事件监听器
	class ItemClickListener implements View.OnClickListener{
		
		private int position;
		
		ItemClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The index changes only when a listener is set; no notifyDataSetChanged runs here, so
			// the highlight updates on the next rebind.
			if(mLabelItemClickedListener != null){
				mSelectecIndex = position;
				mLabelItemClickedListener.onItemClicked(position);
			}
		}
		
	}
	
}
