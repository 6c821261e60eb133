/*
 * Shows the user's calendar labels, fetched from the server, as one list grouped under section
 * headers. requestLabels sends the request. LabelsReceiverListener then replaces the account's
 * stored labels with the reply and posts mDealLabelRunnable, which regroups mLabels on the UI
 * thread. mHandler turns the result codes into list refreshes or toasts. A label removed elsewhere
 * comes back through mOnOperateListener or onActivityResult: it is dropped from the list and a
 * sync is started through the bound sync service.
 */
package cn.evledex.calendar.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.database.dao.LabelDao;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.calendar.net.entity.CancelSubscribeLabelEntity;
import cn.evledex.calendar.net.entity.LabelsEntity;
import cn.evledex.calendar.net.model.request.LabelsRequest;
import cn.evledex.calendar.net.model.response.LabelsResponse;
import cn.evledex.calendar.net.model.response.LabelsResponse.LabelVar;
import cn.evledex.calendar.parsers.LabelsParser;
import cn.evledex.calendar.sync.ServiceManager;
import cn.evledex.calendar.sync.ServiceRequest;
import cn.evledex.calendar.sync.ServiceUtil;
import cn.evledex.calendar.ui.widget.CustomProgressDialog;
import cn.evledex.calendar.utils.OperateLabelUtil.OnOperateListener;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：标签管理界面
 *
 */
public class LabelManageActivity extends BaseActivtiy implements OnClickListener, OnItemClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = "LabelManageActivity";

	
	/**标签请求成功*/
	private static final int LABEL_DATA_SUCCESS = 0;
	
	/**标签请求失败*/
	private static final int LABEL_DATA_FAILED = 1;

	/**创建标签*/
	public static final int CREATE_LABEL_CODE = 0;
	
	/**标签详情*/
	public static final int LABEL_DETAIL_CODE = 1;
	
	/**删除标签成功*/
	private static final int DEL_LABEL_SUCCESS = 10;
	
	/**删除标签失败*/
	private static final int DEL_LABEL_FAILDED = 11;
	
	/**取消我的订阅标签失败*/
	private static final int CANCEL_SUB_LABEL_FAILDED = 12;
	
	/**选中标签*/
	public static final String LABEL = "LABEL_ID";
	
	Context mContext;
	
	/**
	 * Holds both header Strings and Label rows, in display order. The UI thread changes it and
	 * LabelAdapter reads it, so it is only modified inside posted runnables or handler code.
	 */
	final List<Object> mLabels = new ArrayList<Object>();
	
	/**标签列表*/
	private ListView mLabelsView;
	
	LabelAdapter mLabelAdapter;
	
	ProgressDialog mProgressDialog;
	
	private View mLeftView;
	
	private View mCreatView;

	private ServiceManager mServiceManager;
	
	/**用户账号*/
	String mAccount;
	
	/**
	 * Stays null until the sync service connects, and becomes null again on disconnect; syncNow
	 * checks for this.
	 */
	ServiceRequest mServiceRequest;
	
	/**
	 * The label that the next DEL_LABEL_SUCCESS message removes from mLabels.
	 */
	Label mDealingLabel;
	
	private void initTitle() {
		TextView titleTextView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview"));
		titleTextView.setText(PackageUtil.getIdentifierString(mContext, "cx_manage_calendar"));
		findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right")).setVisibility(View.INVISIBLE);
	}
	
	private void registerSyncServiceManager() {
		// Binds the sync service; the request object arrives asynchronously through the callback,
		// and onDestroy closes the manager.
		mServiceManager = new ServiceManager(this, new ServiceRequest.Callback() {
			
			@Override
			public void onServiceConnected(ServiceRequest request) {
				mServiceRequest = request;
			}
			
			@Override
			public void onServiceDisconnected(ServiceRequest request) {
				mServiceRequest = null;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A created label means the server list may have changed, so everything is fetched again.
		// A detail screen that returns OK is treated as a deletion of mDealingLabel.
		if (requestCode == CREATE_LABEL_CODE && resultCode == Activity.RESULT_OK) {
			requestLabels();
		} else if(requestCode == LABEL_DETAIL_CODE && resultCode == Activity.RESULT_OK) {
			mHandler.sendEmptyMessage(DEL_LABEL_SUCCESS);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == mLeftView) {
			finish();
			return;
		}		
		if (v == mCreatView) {
			Intent intent = new Intent(this, LabelCreateActivity.class);
			startActivityForResult(intent, CREATE_LABEL_CODE);
			return;
		}		
	}
	
	/**
	 * 将标签保存到本地，并更新标签列表数据
	 */
	final void addLabelsOnLocal(List<LabelVar> values, String account) {
		// The insert is skipped for an empty result, but mLabels is still replaced with the new
		// list, on the UI thread, where the list view reads it and where it is regrouped next.
		final List<Label> labels = ServiceUtil.converToLabelCollection(values, account);
		if(labels != null && labels.size() != 0) {
			DaoManagerFactory.getDaoManager().getDataHelper(LabelDao.class, Label.class).batchInsert(labels);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLabels.clear();
				mLabels.addAll(labels);
			}
		});
	}
	
	/**
	 * 移除本地某个账号下的所有标签
	 */
	final void removeLocalLabels(String account) {
		DaoManagerFactory.getDaoManager().getDataHelper(LabelDao.class, Label.class).deleteLabelRecord(mAccount);
	}
	
	public void setDealingLabel(Label label) {
		mDealingLabel = label;
	}
	
	OnOperateListener mOnOperateListener = new OnOperateListener() {
		
		@Override
		public void onOperate(NetEntity neEntity, Label label) {
			BaseEntity entity = (BaseEntity)neEntity;
			// Success needs both the success flag and the code "S_OK". Local events under the
			// label are deleted before the UI is told, and the failure toast depends on whether
			// this was a subscription cancel or a delete.
			if(entity.success && "S_OK".equals(entity.code)) {
				//删除选中标签，以及删除对应标签下的日程
				CalendarSDK.getInstance(mContext).getCalendarController().deleteEventByLabel(label.getUser_id(), label.getSeq_no());
				setDealingLabel(label);
				mHandler.sendEmptyMessage(DEL_LABEL_SUCCESS);
			} else {
				if(neEntity instanceof CancelSubscribeLabelEntity) {
					mHandler.sendEmptyMessage(CANCEL_SUB_LABEL_FAILDED);
				} else {
					mHandler.sendEmptyMessage(DEL_LABEL_FAILDED);
				}
			}
		}
	};
	
	/** 处理数据前台显示 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Every message dismisses the loading dialog first, whatever its outcome.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if(msg.what == LABEL_DATA_FAILED) {
				ToastUtils.showToast(LabelManageActivity.this,
						PackageUtil.getIdentifierString(mContext, "cx_loading_failed"));
			} else if(msg.what == LABEL_DATA_SUCCESS) {
				findViewById(PackageUtil.getIdentifierId(mContext, "cx_container")).setVisibility(View.VISIBLE);
				mLabelAdapter.notifyDataSetChanged();
			} else if(msg.what == DEL_LABEL_FAILDED) {
				ToastUtils.showToast(LabelManageActivity.this, 
						PackageUtil.getIdentifierString(mContext, "cx_del_lable_failed"));
			} else if(msg.what == DEL_LABEL_SUCCESS) {
				// The sync is started before the row is removed; remove matches by equals, so an
				// unset or absent mDealingLabel leaves the list unchanged.
				syncNow();
				mLabels.remove(mDealingLabel);
				mLabelAdapter.notifyDataSetChanged();
			} else if(msg.what == CANCEL_SUB_LABEL_FAILDED) {
				ToastUtils.showToast(LabelManageActivity.this, 
						PackageUtil.getIdentifierString(mContext, "cx_cancel_lable_failed"));
			}
		}
	};
	
	final void syncNow() {
		if (mServiceRequest != null) {
			mServiceRequest.syncNow();
		}
	}
	
	Runnable mDealLabelRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Splits the flat list by cal_type into three groups and rebuilds it with headers. For
			// types [1,4,3,0] as A,B,C,D the result is [my, A, D, subscribed, B, shared, C]. The
			// "my" header is always added; the other two appear only when their group is not
			// empty.
			List<Label> selfs = new ArrayList<Label>();
			List<Label> subs = new ArrayList<Label>();
			List<Label> shareds = new ArrayList<Label>();
			for(int index = 0; index < mLabels.size(); index++) {
				Label label = (Label) mLabels.get(index);
				if(label.getCal_type() == 3) {
					shareds.add(label);
				} else if(label.getCal_type() == 4) {
					subs.add(label);
				} else {
					selfs.add(label);
				}
			}
			mLabels.clear();
			mLabels.add(getString(PackageUtil.getIdentifierString(mContext, "cx_my_label")));
			mLabels.addAll(selfs);
			if(subs.size() != 0) {
				mLabels.add(getString(PackageUtil.getIdentifierString(mContext, "cx_subscribed_label")));
			}
			mLabels.addAll(subs);
			if(shareds.size() != 0) {
				mLabels.add(getString(PackageUtil.getIdentifierString(mContext, "cx_shared_label")));
			}
			mLabels.addAll(shareds);
			// Tells the handler to show the container and refresh the adapter once the grouping is
			// done.
			mHandler.sendEmptyMessage(LABEL_DATA_SUCCESS);
		}
	};
	
	/**
	 * On "S_OK" the account's local labels are replaced: delete first, then insert. The list is
	 * then regrouped on the UI thread. Any other outcome posts LABEL_DATA_FAILED.
	 */
	class LabelsReceiverListener implements EntityListener {

		@Override
		public void onReceive(NetEntity entity) {
			LabelsEntity labelsEntity = (LabelsEntity)entity;
			// Proceeds only on a successful transport with a parsed response. Any other branch
			// ends by sending LABEL_DATA_FAILED.
			if (labelsEntity.success && labelsEntity.mType != null) {
				LabelsResponse response = (LabelsResponse) labelsEntity.mType;
				if ("S_OK".equals(response.code)) {
					// Deletes before inserting so that stale labels don't survive. An exception
					// while inserting is only logged, and the regroup still runs on whatever
					// mLabels holds.
					removeLocalLabels(mAccount);
					try {
						addLabelsOnLocal(response.labels, mAccount);
					} catch (Exception e) {
						EvtLog.e(TAG, e);
					}
					// Posted after addLabelsOnLocal's own runnable on the same handler, so the
					// regroup sees the new labels.
					mHandler.post(mDealLabelRunnable);
					return;
				} else {
					mHandler.sendEmptyMessage(LABEL_DATA_FAILED);
				}
			}
			mHandler.sendEmptyMessage(LABEL_DATA_FAILED);
		}
	}
	
	private void requestLabels() {
		// Without a network no request is sent and no dialog is created; only a toast is shown.
		boolean networkAvailable = TelephoneUtil.isNetworkAvailable();
		if (networkAvailable == false) {
			ToastUtils.showToast(this,
					 PackageUtil.getIdentifierString(mContext, "cx_tip_network_error"));
		} else {
			mProgressDialog = CustomProgressDialog.createDialog(mContext)
					.show("", getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_loading")));
			// The user can cancel the dialog, but the request itself is not cancelled.
			mProgressDialog.setCancelable(true);
			LabelsParser parser = new LabelsParser();
			LabelsEntity entity = new LabelsEntity(LabelManageActivity.this, parser, new LabelsReceiverListener());
			entity.setRequestObj(new LabelsRequest());
			CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * 初始化ListView View的引用和安装事件
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		initTitle();
		mLabelsView = (ListView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_listview"));
		mLabelAdapter = new LabelAdapter(this, mLabels);
		mLabelsView.setAdapter(mLabelAdapter);
		mLabelsView.setOnItemClickListener(this);
		mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));
		mCreatView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_create_label"));
		
		mLeftView.setOnClickListener(this);
		mCreatView.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(PackageUtil.getIdentifierLayout(mContext, "cx_label_manage_layout"));
		
		// The sync service is bound before the first request.
		registerSyncServiceManager();
		
		//请求数据
		requestLabels();
		// mAccount is read after requestLabels has sent its request; the reply is handled later on
		// the callback, which uses mAccount.
		mAccount = CalendarSDK.getInstance(mContext).getCalAccount().getAccount();
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        DisplayUtil.applyTheme(this, contentView);
	}
	
	
	@Override
	protected void onDestroy() {
		// Null-checked because the service manager is created only in onCreate.
		if(mServiceManager != null) {
			mServiceManager.close();
		}
		super.onDestroy();
	}
	
}
