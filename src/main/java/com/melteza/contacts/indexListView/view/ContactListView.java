/*
 * Combines a pull-to-refresh contact list with three index aids: a letter bar, a centered pop-up
 * letter and a three-letter side index. Picking a letter on the bar or the side index scrolls to
 * the first contact whose company field begins with that letter, or with a Hangul syllable
 * starting with that jamo. Scrolling the list in turn updates the pop-up letter and the bar's
 * highlighted position. Scroll and click events are handled here first and then passed to an
 * optional outside listener or item binder.
 */
package com.melteza.contacts.indexListView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cj.recipient.R;
import cn.cj.pe.view.M9PullToRefreshListView;

import com.melteza.contacts.adapter.ContactListAdapter;
import com.melteza.contacts.indexListView.pinyin.KoreanInitialMatcher;
import com.melteza.contacts.model.ContactInfo;

public class ContactListView extends LinearLayout implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		IndexWordListener, IndexLetterListener {

	Context context;
	private ListView listView;

	M9PullToRefreshListView pullToRefreshListView;
	private ExpIndexView expIndexView;
	private BaseAdapter adapter;
	private int clickedPosition;
	private AbsListView.OnScrollListener scrollListener;

	private IndexBarView indexBarView;

	private IndexPopView indexPopView;
	/**
	 * Set on any scroll-state change and cleared when a bar letter is picked, so a jump from the
	 * bar pops no letter until the user scrolls again.
	 */
	private boolean scrolled = false;

	// 控制是否显示PopView
	private boolean showPop = true;

	private ItemBinder itemEventListener;
	private String keyWords;

	public ContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.hjl_exp_contact_list_view,
				this);
	}

	/**
	 * Returns null when getItem throws, including when no adapter is set; callers treat null as no
	 * item.
	 */
	private Object getItemAt(int position) {
		try {
			return adapter.getItem(position);
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public final void onLetterSelected(String c) {
		scrolled = false;
		setSelection(c);

		expIndexView.showLetter(c);
	}

	@Override
	public final void onWordSelected(String c) {
		expIndexView.hideNow();
		setSelection(c);
	}

	public BaseAdapter getAdatper() {
		return adapter;
	}

	public ExpIndexView getExpIndexView() {
		return expIndexView;
	}

	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	public IndexBarView getInderBarView() {
		return indexBarView;
	}

	public IndexPopView getIndexPopView() {
		return indexPopView;
	}

	public ItemBinder getItemEventListener() {
		return itemEventListener;
	}

	public String getKeyWords() {
		return keyWords;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pullToRefreshListView = (M9PullToRefreshListView) findViewById(R.id.contact_list);
		listView = pullToRefreshListView.getRefreshableView();

		listView.setDividerHeight(1);
		listView.setSaveEnabled(false);
		indexPopView = (IndexPopView) findViewById(R.id.contact_list_center_box);
		indexBarView = (IndexBarView) findViewById(R.id.contact_index_bar_view);
		expIndexView = (ExpIndexView) findViewById(R.id.contact_exp_index_view);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		indexBarView.setOnIndexTouchListener(this);
		expIndexView.setOnIndexClickListener(this);
		pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在同步联系人");
		// 设置下拉刷新监听器
		pullToRefreshListView
				.setOnRefreshListener(new ContactListRefreshListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickedPosition = position;

		if (itemEventListener != null) {
			// The binder receives null as the item when getItemAt fails.
			itemEventListener.bind(getItemAt(clickedPosition), clickedPosition,
					view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Uses the top visible row: the first char of its full name feeds the pop-up, and the
		// first char of its company moves the bar's highlight.
		Object obj = getItemAt(firstVisibleItem);
		ContactInfo contactInfo = null;
		if (obj != null)
			contactInfo = (ContactInfo) obj;
		if (contactInfo != null && indexPopView != null && showPop) {
			// 显示名为"-1"的条目不弹出索引
			if (scrolled && !indexBarView.isTouching()
					&& !contactInfo.getDisplayName().equals("-1")) {
				// A null or empty full name only skips the pop-up.
				try {
					indexPopView.showLetter(contactInfo.getFullName()
							.charAt(0) + "");
				} catch (Exception e) {

				}

			}
			try {
				indexBarView.setIndexWordPosition(contactInfo.getCompany()
						.charAt(0) + "");
			} catch (Exception e) {

			}

		}
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolled = true;
		if (indexPopView != null)
			indexPopView.activateForType(scrollState);
		if (adapter != null) {
			// The cast is unchecked, so setAdapter must receive a ContactListAdapter; that adapter
			// is told each new scroll state.
			ContactListAdapter adapter = (ContactListAdapter) this.adapter;
			adapter.setMode(scrollState);
		}
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;

		listView.setAdapter(this.adapter);
	}

	public void setDisplayIndexBar(boolean display) {
		indexBarView.setVisibility(display ? View.VISIBLE : View.GONE);
		expIndexView.setVisibility(display ? View.VISIBLE : View.GONE);
	}

	public void setItemEventListener(ItemBinder itemEventListener) {
		this.itemEventListener = itemEventListener;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	/**
	 * 设置列表滚动监听
	 * 
	 * @param l
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	/**
	 * Scans rows in order and jumps to the first match; rows that throw are skipped, and no match
	 * leaves the list where it is. Because the target is a single character, a c longer than one
	 * character never matches.
	 */
	public void setSelection(String c) {
		if (adapter == null)
			return;

		for (int i = 0; i < adapter.getCount(); i++) {
			try {
				ContactInfo contactInfo = (ContactInfo) adapter.getItem(i);
				if (KoreanInitialMatcher.matchInitials(contactInfo.getCompany()
						.charAt(0) + "", c)) {
					setSelection(i);
					break;
				}
			} catch (Exception e) {

			}

		}
	}

	public void setShowPop(boolean showPop) {
		this.showPop = showPop;
	}
}
