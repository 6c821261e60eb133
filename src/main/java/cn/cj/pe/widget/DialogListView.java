/*
 * ListView whose measured height is capped at maxHeight. The cap starts at seven tenths of the
 * display height, for example 1344 px on a 1920 px screen; setListViewHeight replaces it.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ListView;

/**
 * 在对话框背景上显示的ListView,功能只是简单显示。
 */
public class DialogListView extends ListView {

	private int maxHeight;

	public DialogListView(Context context) {
		super(context);
		initHeight(context);
	}

	public DialogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeight(context);
	}

	public DialogListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeight(context);
	}

	private void initHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// 设置listview最大高度为屏幕高度的0.7
		maxHeight = metrics.heightPixels * 7 / 10;
	}

	/**
	 * 获取listview最大高度
	 */
	public int getListViewHeight() {
		return maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cap is AT_MOST, so a short list stays short. A maxHeight below 0 leaves the parent's
		// spec untouched; otherwise the parent's height spec is discarded.
		if (maxHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置listview最大高度
	 */
	public void setListViewHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

}
