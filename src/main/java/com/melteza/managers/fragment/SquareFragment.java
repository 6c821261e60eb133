/*
 * Shows the square screen: two tabs of tappable items, information and activities, built from the
 * lists ActivityInfoManager holds. loadData asks ActivityInfoManager to refresh when needed.
 * SquareLoadCallback then posts a RefreshRunnable that calls loadData again, until data is ready
 * or the retry limit is hit. After that loadData rebuilds both containers and shows the selected
 * tab. onResume starts this cycle, MenuRefreshEvent reskins the header, and SquareTabListener
 * switches tabs.
 */
package com.melteza.managers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.event.MenuRefreshEvent;

import com.melteza.contacts.activity.ContactBaseFragment;
import com.melteza.managers.ActivityInfoManager;
import com.melteza.managers.c.FileInfo;
import com.melteza.skin.SkinManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;
import com.melteza.view.HeadTab;
import com.melteza.view.NoneView;

import de.greenrobot.event.EventBus;

public final class SquareFragment extends ContactBaseFragment {
	private HeadTab headTab;
	private NoneView noneView;
	private LinearLayout activityContainer;
	private LinearLayout infoContainer;
	private View progressBar;
	/**
	 * Shared by both retry branches in loadData and reset to 0 after each render, so one load
	 * cycle makes at most three attempts in total.
	 */
	private int retryCount = 0;
	private View rootView;
	private HeadIcon headIcon;

	/**
	 * INVISIBLE rather than GONE keeps the empty view's space in the layout while items are shown.
	 */
	private void updateEmptyView(LinearLayout layout, String noneText) {
		if (layout.getChildCount() <= 0) {
			noneView.setVisibility(View.VISIBLE);
			noneView.setNoneText(noneText);
		} else {
			noneView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * getSize chooses the layout: 2 is image only, 3 is image with text, anything else is text
	 * only. getPath fills the title, getMimeType is the image source given to FinalBitmap, and
	 * getName is the body text. Type 1 goes to information and 2 to activities; any other type
	 * builds a view that is never added.
	 */
	private void addItemView(FileInfo item, int type) {
		View itemRoot = null;
		if (2 == item.getSize()) {
			itemRoot = View.inflate(M9.appContext,
					R.layout.hjl_activitys_img_item, null);
		} else if (3 == item.getSize()) {
			itemRoot = View.inflate(M9.appContext,
					R.layout.hjl_activitys_img_text_item, null);
		} else {
			itemRoot = View.inflate(M9.appContext, R.layout.hjl_activitys_text_item, null);
		}

		ThemeHelper.applyItemStyle(getActivity(), itemRoot);

		if (2 != item.getSize()) {
			TextView title = (TextView) itemRoot.findViewById(R.id.title);
			title.setText(item.getPath());
		}

		if (3 == item.getSize() || 2 == item.getSize()) {
			ImageView img = (ImageView) itemRoot.findViewById(R.id.img);
			net.tsz.afinal.FinalBitmap.create(M9.appContext).display(img, item.getMimeType());
			if (3 == item.getSize()) {
				TextView content = (TextView) itemRoot.findViewById(R.id.content);
				content.setText(item.getName());
			}
		}

		itemRoot.setOnClickListener(new ItemClickListener(this, item, type));

		if (type == 1) {
			infoContainer.addView(itemRoot);
		} else if (type == 2) {
			activityContainer.addView(itemRoot);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.hjl_activitys, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupTitleBar(rootView, getActivity().getString(R.string.hjl_square));
		infoContainer = (LinearLayout) rootView.findViewById(R.id.infomations);
		activityContainer = (LinearLayout) rootView
				.findViewById(R.id.activitys);
		progressBar = rootView.findViewById(R.id.bar);
		noneView = (NoneView) rootView.findViewById(R.id.list_background);
		noneView.setNoneText("暂无内容");

		headTab = (HeadTab) rootView.findViewById(R.id.headTab);
		headTab.setTabTitles(getActivity().getString(R.string.hjl_square_activity), getActivity().getString(R.string.hjl_square_noties));
		headIcon = (HeadIcon) rootView.findViewById(R.id.hjl_btn_local_contact_back);
		ThemeHelper.applyIconStyle(getActivity(), headIcon);

		SkinManager.getInstance().applyImageResource(headIcon.getImageView(), "inbox_menu");
		headIcon.setOnClickListener(this);
		headTab.setOnHeadTabClickListener(new SquareTabListener(this));
		// Unregistering first keeps a repeated onActivityCreated on the same instance from
		// registering twice, which EventBus rejects with an exception.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
	}

	void showInfoTab() {
		infoContainer.setVisibility(View.VISIBLE);
		activityContainer.setVisibility(View.INVISIBLE);
		updateEmptyView(infoContainer, getActivity().getString(R.string.hjl_square_no_noties));
	}

	void showActivityTab() {
		infoContainer.setVisibility(View.INVISIBLE);
		activityContainer.setVisibility(View.VISIBLE);
		updateEmptyView(activityContainer, getActivity().getString(R.string.hjl_square_no_activity));
	}

	/**
	 * Java locks are reentrant, so the direct recursive call below does not block on this
	 * synchronized method. Example: needsRefresh true on two passes and then an empty cache gives
	 * retries 1, 2 and 3. After that the last branch renders whatever lists exist and resets the
	 * count.
	 */
	synchronized void loadData() {
		progressBar.setVisibility(View.VISIBLE);

		// With no network the progress bar is hidden and the existing item views are left in
		// place.
		if (!NetworkUtil.isNetworkAvailable(M9.appContext)) {
			ToastUtil.makeText(M9.appContext, "请检查网络是否连接",
					Toast.LENGTH_SHORT);
			ToastUtil.show();
			progressBar.setVisibility(View.GONE);
		} else {
			// Retry loading at most three times before showing whatever is cached
			if (ActivityInfoManager.getInstance().needsRefresh()
					&& retryCount < 3) {
				retryCount++;
				ActivityInfoManager.getInstance().loadActivities(
						new SquareLoadCallback(this));
			} else if (ActivityInfoManager.getInstance().isCacheEmpty()
					&& retryCount < 3) {
				retryCount++;
				loadData();
			} else {
				progressBar.setVisibility(View.GONE);
				retryCount = 0;

				// Both containers are cleared before rebuilding so a reload does not duplicate
				// rows; a null list simply leaves its container empty.
				infoContainer.removeAllViews();
				activityContainer.removeAllViews();

				if (ActivityInfoManager.getInstance().getInformationList() != null) {
					for (FileInfo info : ActivityInfoManager.getInstance()
							.getInformationList()) {
						addItemView(info, 1);
					}
				}

				if (ActivityInfoManager.getInstance().getActivityList() != null) {
					for (FileInfo info : ActivityInfoManager.getInstance()
							.getActivityList()) {
						addItemView(info, 2);
					}
				}

				// The selected tab is shown again after rebuilding so the empty view reflects the
				// new child counts.
				if (headTab.selectedTab == headTab.TAB_GROUP) {
					showActivityTab();
				} else {
					showInfoTab();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Exceptions from loadData are swallowed here, so a failed load leaves the screen as it
		// was instead of ending the resume.
		try {
			loadData();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reapplies the header's skin after a menu refresh; item rows keep their styling until the
	 * next loadData rebuild.
	 */
	public void onEventMainThread(MenuRefreshEvent event) {
		headTab.refresh();
		setupTitleBar(rootView, getActivity().getString(R.string.hjl_square));
		SkinManager.getInstance().applyImageResource(headIcon.getImageView(), "inbox_menu");
	}
}
