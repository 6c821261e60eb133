/*
 * Shows a paged list of messages fetched from the calendar service, opens one for detail on tap,
 * and lets the user mark several and delete them on the server. Requests go out through
 * CalendarSDK with listener objects that write into this activity's fields and post what codes to
 * mHandler, which updates the adapter, shows toasts or hides the load-more button. mPageIndex is
 * the next page to fetch, while a refresh clears the list and walks mTempIndex from 1 back up to
 * mPageIndex. Selection lives in mCheckedStates, keyed by list position, and is used while
 * mIsMultipleMode is set.
 */
package cn.evledex.calendar.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.net.entity.DelMessageEntity;
import cn.evledex.calendar.net.entity.MessageListEntity;
import cn.evledex.calendar.net.model.request.DelMessageRequest;
import cn.evledex.calendar.net.model.request.MessageListRequest;
import cn.evledex.calendar.net.model.response.MessageListResponse;
import cn.evledex.calendar.parsers.MessageListParser;
import cn.evledex.calendar.parsers.OperateCalendarParser;
import cn.evledex.calendar.ui.widget.CustomProgressDialog;
import cn.evledex.calendar.ui.widget.dialog.DialogButtonClickListener;
import cn.evledex.calendar.utils.DialogUtils;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.TelephoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScheduleShareListActivity extends BaseActivtiy implements OnClickListener, OnItemClickListener,
		OnItemLongClickListener {

	/**
	 * 未读状态
	 */
	public static final int UNREAD = 0;
	/**
	 * 已读状态
	 */
	public static final int READED = 1;

	public static final String DELETE_KEY = "delete_event";

	private static final String TAG = "ScheduleShareListActivity";
	private static final int MENU_KEY_SELETEDALL = 1;
	/**
	 * These what codes are also posted by the listener classes.
	 */
	static final int RESPONSE_SUCCESS = 11;
	static final int RESPONSE_FAILED = 12;
	static final int MSG_DEL_SUCCESS = 13;
	static final int MSG_DEL_FAILURE = 14;
	static final int MSG_NO_MORE = 15;

	private ListView mListView;
	private ImageView mDeleteImgView;
	private View mLeftView;
	private TextView mTitleView;
	private ImageView mTriangleIcon;
	ScheduleShareListActivity$ShareAdapter mShareAdapter;
	private ScheduleShareListActivity$LoginReceiver mLoginReceiver;

	/**
	 * Shared with the adapter and the list listener, which appends each received page in arrival
	 * order.
	 */
	final List<MessageListResponse.MessageVar> mMessageData = new ArrayList<MessageListResponse.MessageVar>();

	/**
	 * Next page to fetch on load-more; it starts at 1, and the list listener raises it after each
	 * page received outside a refresh.
	 */
	int mPageIndex = 1;
	/**
	 * Page cursor used only during a refresh; it starts at 1 and the list listener increments it
	 * once per page received.
	 */
	int mTempIndex;
	Button mBtnLoadMore;
	ProgressDialog mProgressDialog;
	Context mContext;
	boolean mIsMultipleMode = false;
	private boolean mIsSelectedAll;
	/**
	 * Maps list position to checked state; onItemLongClick rebuilds it with one entry for every
	 * current row.
	 */
	HashMap<Integer, Boolean> mCheckedStates;
	/**
	 * Set while a refresh is walking pages; refreshData ignores calls while it is true, and the
	 * failure paths clear it.
	 */
	boolean mIsRefreshing;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message first dismisses the loading dialog stored by the most recent
			// requestData call.
			mProgressDialog.dismiss();
			if (msg.what == RESPONSE_SUCCESS) {
				mShareAdapter.notifyDataSetChanged();
				// Example: with pages 1 and 2 loaded, mPageIndex is 3; a refresh requests page 1,
				// the listener makes mTempIndex 2, 2 < 3 requests page 2, the listener makes it 3,
				// and 3 == 3 ends the refresh.
				if (mIsRefreshing && mTempIndex < mPageIndex) {// 刷新时，继续请求数据
					requestData(mTempIndex);
				} else if (mIsRefreshing && mTempIndex == mPageIndex) {// 刷新完成
					mIsRefreshing = false;
				}
			} else if (msg.what == RESPONSE_FAILED) {
				mIsRefreshing = false;
				ToastUtils.showToast(ScheduleShareListActivity.this,
						PackageUtil.getIdentifierString(mContext, "cx_loading_failed"));
			} else if (msg.what == MSG_DEL_SUCCESS) {
				// Local rows are removed only after the server reports success, using the same
				// mCheckedStates that built the request.
				deleteItems();
				ToastUtils.showToast(ScheduleShareListActivity.this,
						PackageUtil.getIdentifierString(mContext, "cx_del_success"));
			} else if (msg.what == MSG_DEL_FAILURE) {
				ToastUtils.showToast(ScheduleShareListActivity.this,
						PackageUtil.getIdentifierString(mContext, "cx_del_failure"));
			}else if(msg.what == MSG_NO_MORE){
				// Posted when a page comes back shorter than the configured page size.
				mBtnLoadMore.setVisibility(View.GONE);
			}
		};
	};

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mBtnLoadMore) {
				requestData(mPageIndex);
			}
		}
	};

	/**
	 * Leaves selection mode and hides the delete and menu icons; mCheckedStates keeps its entries
	 * until the next long press rebuilds it.
	 */
	private void backDefaultMode() {
		mIsMultipleMode = false;
		mIsSelectedAll = false;
		mDeleteImgView.setVisibility(View.GONE);
		mTriangleIcon.setVisibility(View.INVISIBLE);
		mShareAdapter.notifyDataSetChanged();
	}

	/**
	 * Collects the checked messages first and removes them by object afterwards, because removing
	 * by index inside the loop would shift the positions that later keys point to.
	 */
	final void deleteItems() {
		Iterator<Integer> keys = mCheckedStates.keySet().iterator();
		EvtLog.d(TAG, "选中状态：" + mCheckedStates);
		List<MessageListResponse.MessageVar> delList = new ArrayList<MessageListResponse.MessageVar>();
		while (keys.hasNext()) {
			int key = keys.next();
			if (mCheckedStates.get(key)) {
				delList.add(mMessageData.get(key));
			}
		}
		mMessageData.removeAll(delList);
		backDefaultMode();
	}

	@SuppressLint("UseSparseArrays")
	private void init() {
		mTitleView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview"));
		mTitleView.setText(PackageUtil.getIdentifierString(mContext, "cx_msg_box"));
		mDeleteImgView = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right"));
		mDeleteImgView.setImageResource(PackageUtil.getIdentifierDrawable(mContext, "cx_delete"));
		mDeleteImgView.setVisibility(View.INVISIBLE);
		mTriangleIcon = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_triangle"));
		mTriangleIcon.setVisibility(View.INVISIBLE);
		// Created here, before any click or response can reach the methods that read it.
		mCheckedStates = new HashMap<Integer, Boolean>();
		mListView = (ListView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_schedule_listview"));
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(findViewById(PackageUtil.getIdentifierId(mContext, "cx_empty_view")));
		mListView.setOnItemLongClickListener(this);
		mShareAdapter = new ScheduleShareListActivity$ShareAdapter(ScheduleShareListActivity.this);
		LinearLayout footerView = (LinearLayout) getLayoutInflater().inflate(
				PackageUtil.getIdentifierLayout(mContext, "cx_loadmore_footer"), null);
		mBtnLoadMore = (Button) footerView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_more_btn"));
		mBtnLoadMore.setOnClickListener(mClickListener);
		// The footer is added before setAdapter, an order that older ListView versions require.
		mListView.addFooterView(footerView);
		mListView.setAdapter(mShareAdapter);
		mLoginReceiver = new ScheduleShareListActivity$LoginReceiver(this);
		// Registered here and unregistered in onDestroy.
		mLoginReceiver.addObserver();
		mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));
		mLeftView.setOnClickListener(this);
		mDeleteImgView.setOnClickListener(this);
		mTitleView.setOnClickListener(this);
		mTriangleIcon.setOnClickListener(this);
		// Loads page 1 at start; the listener then raises mPageIndex to 2.
		requestData(mPageIndex);
	}

	/**
	 * Starts a refresh unless one is already running: it clears the list and requests page 1, and
	 * mHandler chains further pages until mTempIndex reaches mPageIndex.
	 */
	final void refreshData() {
		if (!mIsRefreshing) {
			mMessageData.clear();
			mTempIndex = 1;
			mIsRefreshing = true;
			requestData(mTempIndex);
		}
	}

	/**
	 * Sends one page request; MessageListReceiverListener then either appends the page and posts
	 * RESPONSE_SUCCESS or posts RESPONSE_FAILED.
	 */
	final void requestData(int pageIndex) {
		if(!TelephoneUtil.isNetworkAvailable()){
			ToastUtils.showToast(this, PackageUtil.getIdentifierString(mContext, "cx_tip_network_error"));
			// No request is made and no dialog shown here, so the refresh flag is cleared at this
			// point or refreshData would ignore every later call.
			mIsRefreshing = false;
			return;
		}
		EvtLog.d(TAG, "requestData: " + pageIndex);
		// A new dialog is created for each request, replacing the stored reference.
		mProgressDialog = CustomProgressDialog.createDialog(mContext).show("",
				getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_loading")));
		mProgressDialog.setCancelable(true);
		MessageListParser messageListParser = new MessageListParser();
		MessageListEntity messageListEntity = new MessageListEntity(this, messageListParser,
				new ScheduleShareListActivity$MessageListReceiverListener(this));
		messageListEntity.setRequestObj(new MessageListRequest(pageIndex));
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(messageListEntity);
	}

	/**
	 * Sends the checked messages' seqno values as one comma-separated string: checked rows with
	 * seqno 7 and 9 give "7,9," and the substring cuts it to "7,9"; their order follows the map's
	 * iteration order.
	 */
	final void requestDeleteItems() {
		StringBuffer seqNos = new StringBuffer();
		Iterator<Integer> keys = mCheckedStates.keySet().iterator();
		List<Integer> checkedKeys = new ArrayList<Integer>();
		while (keys.hasNext()) {
			int key = keys.next();
			if (mCheckedStates.get(key)) {
				seqNos.append(mMessageData.get(key).seqno + ",");
			}
		}
		String deleteSeqNos = seqNos.substring(0, seqNos.length() - 1);
		OperateCalendarParser parser = new OperateCalendarParser();
		DelMessageEntity entity = new DelMessageEntity(this, parser, new ScheduleShareListActivity$DelMessageReceiverListener(this));
		entity.setRequestObj(new DelMessageRequest(deleteSeqNos));
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
	}

	/**
	 * Counts the true entries to fill the confirmation text; only the right-hand button sends the
	 * delete request.
	 */
	private void showDeleteMsgsDialog() {
		int checkedItemCount = 0;
		Iterator<Integer> keys = mCheckedStates.keySet().iterator();
		while (keys.hasNext()) {
			int key = keys.next();
			if (mCheckedStates.get(key)) {
				checkedItemCount++;
			}
		}
		String message = String.format(getString(PackageUtil.getIdentifierString(mContext, "cx_delete_msgs_confirm")),
				checkedItemCount);
		DialogUtils
				.creataAlertDialog(
						this,
						getString(PackageUtil.getIdentifierString(mContext, "cx_delete_label")),
						message,
						getString(PackageUtil.getIdentifierString(mContext, "cx_confirm")),
						getString(PackageUtil.getIdentifierString(mContext, "cx_cancel")),
						new DialogButtonClickListener() {

							@Override
							public void ClickRight() {
								ScheduleShareListActivity.this.requestDeleteItems();
							}

							@Override
							public void ClickMid() {
							}

							@Override
							public void ClickLeft() {
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen is started with the row position as request code, so a result carrying
		// DELETE_KEY removes that position; positions outside the list are ignored.
		if (data != null && data.getBooleanExtra(DELETE_KEY, false)) {
			if (requestCode >= 0 && requestCode < mMessageData.size()) {
				mMessageData.remove(requestCode);
			}
		}
		// Notified on every return so the row opened, already set to READED, drops its unread
		// marker.
		mShareAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftView) {
			// In selection mode the left button only leaves that mode; otherwise it closes the
			// screen.
			if (mIsMultipleMode) {
				backDefaultMode();
			} else {
				finish();
			}
		} else if (v == mDeleteImgView) {
			showDeleteMsgsDialog();
		} else if (v == mTitleView) {
			// A title click is forwarded to the triangle icon, so both open the same menu, and
			// only in selection mode.
			mTriangleIcon.performClick();
		} else if (v == mTriangleIcon) {
			if (mIsMultipleMode) {
				showPopupMenu(mTitleView);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext must be set before init, since every resource lookup there goes through it; the
		// theme is applied after init has built the views.
		mContext = this;
		setContentView(PackageUtil.getIdentifierLayout(mContext, "cx_schedule_share_layout"));
		init();
		DisplayUtil.applyTheme(this, (ViewGroup) getWindow().getDecorView());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreatePopupMenu(Map<Integer, String> menuData) {
		super.onCreatePopupMenu(menuData);
		// Adds the select-all entry under MENU_KEY_SELETEDALL, the same id onPreparePopupMenu
		// relabels.
		menuData.put(MENU_KEY_SELETEDALL,
				getString(PackageUtil.getIdentifierString(mContext, "cx_selected_all")));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoginReceiver.deleteObserver();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
		EvtLog.d("ScheduleShareListActivity", "" + index);
		// In selection mode a tap flips the row's checkbox and its map entry; unchecking the last
		// checked row leaves selection mode, and mIsSelectedAll records whether every entry is
		// true.
		if (mIsMultipleMode) {
			CheckBox checkbox = (CheckBox) view.findViewById(PackageUtil.getIdentifierId(mContext, "cx_share_checkbox"));
			checkbox.toggle();
			// A position missing from the map becomes checked on its first tap.
			boolean isChecked = mCheckedStates.get(index) != null ? (!mCheckedStates.get(index)) : true;
			mCheckedStates.put(index, isChecked);
			if (!mCheckedStates.containsValue(true)) {
				backDefaultMode();
			} else {
				if (!mCheckedStates.containsValue(false)) {
					mIsSelectedAll = true;
				} else {
					mIsSelectedAll = false;
				}
			}
		} else {
			try {
				// Outside selection mode the message is marked read before being passed on, and
				// its position becomes the request code that onActivityResult uses.
				MessageListResponse.MessageVar messageVo = mMessageData.get(index);
				messageVo.status = READED;
				Intent intent = new Intent(this, ScheduleShareDetailActivity.class);
				intent.putExtra("MessageVar", messageVo);
				startActivityForResult(intent, index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// The first long press enters selection mode with only that row set true and every other
		// row false; while already selecting it returns false.
		if (!mIsMultipleMode) {
			mIsMultipleMode = true;
			mCheckedStates.clear();
			for (int i = 0; i < mMessageData.size(); i++) {
				if (i == index) {
					mCheckedStates.put(i, true);
					continue;
				}
				mCheckedStates.put(i, false);
			}
			mDeleteImgView.setVisibility(View.VISIBLE);
			mTriangleIcon.setVisibility(View.VISIBLE);
			mShareAdapter.notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves selection mode instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsMultipleMode) {
			backDefaultMode();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onMenuItemClick(int menuId) {
		EvtLog.d(TAG, "菜单id：" + menuId);
		switch (menuId) {
		case MENU_KEY_SELETEDALL:
			boolean isChecked = true;
			// Example with 5 rows: if mIsSelectedAll is false, positions 0 to 4 are set true;
			// choosing again leaves selection mode and sets all five false.
			if (mIsSelectedAll) {
				backDefaultMode();
				isChecked = false;
			} else {
				mIsSelectedAll = true;
				mShareAdapter.notifyDataSetChanged();
			}
			for (int i = 0; i < mMessageData.size(); i++) {
				mCheckedStates.put(i, isChecked);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPreparePopupMenu(Map<Integer, String> menuData) {
		// The label follows mIsSelectedAll, so the same menu id reads select all or select none.
		if (mIsSelectedAll) {
			menuData.put(MENU_KEY_SELETEDALL,
					getString(PackageUtil.getIdentifierString(mContext, "cx_select_none")));
		} else {
			menuData.put(MENU_KEY_SELETEDALL,
					getString(PackageUtil.getIdentifierString(mContext, "cx_selected_all")));
		}
		super.onPreparePopupMenu(menuData);
	}

}
