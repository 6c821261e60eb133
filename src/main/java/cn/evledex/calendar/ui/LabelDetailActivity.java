/*
 * Shows the detail screen for one calendar label. onCreate reads the Label passed by launch, sets
 * the title icon and sends a GetLabelById request. The network listener stores the response in
 * mLabelDetail and posts a message to mHandler, which dismisses the progress dialog and then
 * either shows a toast or fills the views through setValuesForUI. The view fields are bound in
 * onContentChanged, which setContentView triggers before initTitle and requestLabels run. The
 * right title button opens OperateLabelUtil's dialog, and a successful operation deletes the
 * label's local events and finishes with RESULT_OK.
 */
package cn.evledex.calendar.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.calendar.net.entity.CancelSubscribeLabelEntity;
import cn.evledex.calendar.net.entity.GetLabelByIdEntity;
import cn.evledex.calendar.net.model.request.GetLabelByIdRequest;
import cn.evledex.calendar.net.model.response.GetLabelByIdResponse;
import cn.evledex.calendar.parsers.GetLabelByIdParser;
import cn.evledex.calendar.ui.widget.CustomProgressDialog;
import cn.evledex.calendar.utils.OperateLabelUtil;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;
import cn.evledex.library.util.TelephoneUtil;

import java.util.List;

public class LabelDetailActivity extends BaseActivtiy implements
		View.OnClickListener {
	public final static String TAG = LabelDetailActivity.class.getSimpleName();
	/**
	 * Intent extra that controls whether the right title button is visible; when the extra is
	 * absent, onContentChanged defaults it to true.
	 */
	private static final String SHOW_OPERATE_KEY = "SHOW_OPERATE";
	/**
	 * Message codes for mHandler, chained so the five values are distinct (1 to 5).
	 */
	private static final int LOADING_SUCCESS = 1;
	private static final int LOADING_FAILED = LOADING_SUCCESS + 1;
	private static final int DELETE_SUCCESS = LOADING_FAILED + 1;
	private static final int DELETE_FAILED = DELETE_SUCCESS + 1;
	private static final int CANCEL_FAILED = DELETE_FAILED + 1;

	/**
	 * Read from the intent in onCreate; stays null if the extra is missing, in which case
	 * requestLabels returns early and initTitle leaves the icon untouched.
	 */
	private Label mLabel;

	ProgressDialog mProgressDialog;

	private ImageView mColorView;
	private TextView mTitleView;
	private TextView mContentView;
	private TextView mLabelAuthorView;
	private TextView mLabelAuthorTitleView;
	private LinearLayout mAuthorContainer;

	private RelativeLayout mAttendeesContainer;
	private TextView mAttendeesEmptyView;
	private LinearLayout mAttendeesContainerView;
	private View mLeftView;
	private View mRightView;

	Context mContext;

	/**
	 * Written by mLabelDetailListener just before it posts LOADING_SUCCESS and read by
	 * setValuesForUI and setAttendeesContainerView.
	 */
	GetLabelByIdResponse mLabelDetail;

	OperateLabelUtil.OnOperateListener mOnOperateListener = new OperateLabelUtil.OnOperateListener() {
		@Override
		public void onOperate(NetEntity entity, Label label) {

			// On success the label's events are removed locally by user id and seq_no before
			// DELETE_SUCCESS is posted, so the screen only finishes after that cleanup.
			if (((BaseEntity) entity).success) {
				CalendarSDK.getInstance(mContext).getCalendarController()
						.deleteEventByLabel(label.getUser_id(),
						label.getSeq_no());
				mHandler.sendEmptyMessage(DELETE_SUCCESS);
			} else {
				// The entity type picks the failure toast: a cancel-subscribe entity gets the
				// cancel text, and any other entity gets the delete text.
				if (entity instanceof CancelSubscribeLabelEntity) {
					mHandler.sendEmptyMessage(CANCEL_FAILED);
				} else {
					mHandler.sendEmptyMessage(DELETE_FAILED);
				}
			}
		}

	};

	EntityListener mLabelDetailListener = new EntityListener() {

		@Override
		public void onReceive(NetEntity netEntity) {
			GetLabelByIdEntity getLabelByIdEntity = (GetLabelByIdEntity) netEntity;
			// A response whose success flag is set but whose mType is null is still reported as
			// LOADING_FAILED.
			if (getLabelByIdEntity.success && getLabelByIdEntity.mType != null) {
				mLabelDetail = (GetLabelByIdResponse) getLabelByIdEntity.mType;
				mHandler.sendEmptyMessage(LOADING_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(LOADING_FAILED);
			}
		}

	};

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity (the main thread); listener callbacks therefore touch views only through this
	 * handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so the loading dialog is closed whether the result came
			// from the load request or from a label operation.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (msg.what == LOADING_FAILED) {
				ToastUtils.showToast(LabelDetailActivity.this,
						PackageUtil.getIdentifierString(mContext, "cx_loading_failed"));
			} else if (msg.what == LOADING_SUCCESS) {
				setValuesForUI();
			} else if (msg.what == DELETE_FAILED) {
				ToastUtils.showToast(LabelDetailActivity.this,
						PackageUtil.getIdentifierString(mContext, "cx_del_lable_failed"));
			} else if (msg.what == DELETE_SUCCESS) {
				// Tells the caller that started this screen through launch that the label was
				// removed.
				setResult(RESULT_OK);
				LabelDetailActivity.this.finish();
			} else if (msg.what == CANCEL_FAILED) {
				ToastUtils.showToast(LabelDetailActivity.this,
						PackageUtil.getIdentifierString(mContext, "cx_cancel_lable_failed"));
			}
		};
	};

	private void initTitle() {
		((TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview")))
				.setText(PackageUtil.getIdentifierString(mContext, "cx_label_detail"));

		// 设置删除与取消的icon
		ImageView btnRight = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext,
				"cx_title_btn_right"));
		if (mLabel != null) {
			// A label with cal_type 4 gets the cx_cancel icon; every other type gets cx_delete.
			if (mLabel.getCal_type() == 4) {
				btnRight.setImageResource(PackageUtil.getIdentifierDrawable(mContext,
						"cx_cancel"));
			} else {
				btnRight.setImageResource(PackageUtil.getIdentifierDrawable(mContext,
						"cx_delete"));
			}
		}
	}

	private void requestLabels() {
		// Without a seq_no no request is sent, so setValuesForUI never runs and the content
		// container is not made visible by this code.
		if (mLabel == null || mLabel.getSeq_no() == null) {
			return;
		}
		// The network check comes before the dialog is created, so an offline user sees only the
		// toast and no spinner.
		if (!TelephoneUtil.isNetworkAvailable()) {
			ToastUtils.showToast(this,
					PackageUtil.getIdentifierString(mContext, "cx_tip_network_error"));
			return;
		}
		mProgressDialog = CustomProgressDialog.createDialog(mContext)
				.show("",
						getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_loading")));
		// The user may dismiss the dialog while the request keeps running; a later response still
		// reaches mHandler and updates the screen.
		mProgressDialog.setCancelable(true);
		GetLabelByIdParser parser = new GetLabelByIdParser();
		GetLabelByIdEntity getLabelByIdEntity = new GetLabelByIdEntity(this,
				parser, mLabelDetailListener);
		getLabelByIdEntity.setRequestObj(new GetLabelByIdRequest(mLabel
				.getSeq_no()));
		CalendarSDK.getInstance(mContext).getCalendarProxy()
				.sendRequest(getLabelByIdEntity);
	}

	private void setAttendeesContainerView() {

		// Holds the label's share entries, one row each; each entry's status is later used as an
		// index into the status strings and colors.
		List<GetLabelByIdResponse.ShareInfo> mList = mLabelDetail.shareInfo;
		// An empty list is shown as empty, just like a null list.
		if (mList == null || mList.isEmpty()) {
			mAttendeesEmptyView.setVisibility(View.VISIBLE);
			mAttendeesContainerView.removeAllViews();
			return;
		}

		mAttendeesEmptyView.setVisibility(View.GONE);

		Resources res = getResources();
		String[] status = res.getStringArray(PackageUtil.getIdentifierArray(mContext,
				"cx_attendees_status"));
		// Indexed by attendee status, so status must lie in 0..2 here: 0 means not answered, 1
		// accepted, 2 refused, matching the three colour resources.
		int[] colors = new int[] {
				res.getColor(PackageUtil.getIdentifierColor(mContext,
						"cx_attendees_invite_not_feedback")),
				res.getColor(PackageUtil.getIdentifierColor(mContext,
						"cx_attendees_invite_accept")),
				res.getColor(PackageUtil.getIdentifierColor(mContext,
						"cx_attendees_invite_refuse"))};

		// Old rows are cleared before refilling so that a repeated load does not duplicate
		// attendees.
		mAttendeesContainerView.removeAllViews();

		View v = null;
		for (GetLabelByIdResponse.ShareInfo mAttendees : mList) {
			// The entry whose shareUin equals the label's uin is skipped. For example, a list
			// holding only that entry adds no rows and falls through to the empty view at the end.
			if (!mLabelDetail.uin.equals(mAttendees.shareUin)) {
				v = LayoutInflater.from(this).inflate(
						PackageUtil.getIdentifierLayout(mContext,
								"cx_attendees_item"), null);
				TextView name = (TextView) v.findViewById(PackageUtil
						.getIdentifierId(mContext, "cx_name"));
				TextView statusView = (TextView) v.findViewById(PackageUtil
						.getIdentifierId(mContext, "cx_status"));

				// Falls back to shareUin when the true name is null or empty.
				name.setText(!StringUtil.isNullOrEmpty(mAttendees.shareTrueName) ? mAttendees.shareTrueName : mAttendees.shareUin);
				statusView.setText(status[mAttendees.status]);
				statusView.setTextColor(colors[mAttendees.status]);
				mAttendeesContainerView.addView(v);
			}
		}

		// Covers the case where every entry was filtered out by the uin check.
		if (mAttendeesContainerView.getChildCount() <= 0) {
			mAttendeesEmptyView.setVisibility(View.VISIBLE);
		}
	}

	final void setValuesForUI() {
		if (mLabelDetail == null) {
			return;
		}
		findViewById(PackageUtil.getIdentifierId(mContext, "cx_container")).setVisibility(
				View.VISIBLE);

		// A color string that cannot be parsed only leaves the color view unchanged; without the
		// catch, the title, description and author would not be filled either.
		try {
			mColorView.setBackgroundColor(DisplayUtil.parseColor(mContext, mLabelDetail.color));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTitleView.setText(mLabelDetail.labelName);
		mContentView.setText(mLabelDetail.description);

		// cal_type 3 shows the share title with the trueName author line, 4 shows the public title
		// with the creator line, and both hide the divider; only the remaining types show the
		// attendees section.
		if (mLabel.getCal_type() == 3) {
			mLabelAuthorTitleView.setText(PackageUtil.getIdentifierString(mContext, "cx_share_label"));
			String tip = getString(PackageUtil.getIdentifierString(mContext,
					"cx_label_auchor"))
					+ mLabelDetail.trueName;
			mLabelAuthorView.setText(tip);
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_container_divider_horizontal")).setVisibility(View.GONE);
		} else if (mLabel.getCal_type() == 4) {
			mLabelAuthorTitleView.setText(PackageUtil.getIdentifierString(mContext, "cx_public_label"));
			String tip = getString(PackageUtil.getIdentifierString(mContext,
					"cx_label_creator"))
					+ mLabelDetail.author;
			mLabelAuthorView.setText(tip);
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_container_divider_horizontal")).setVisibility(View.GONE);
		} else {
			mLabelAuthorTitleView.setText(PackageUtil.getIdentifierString(mContext, "cx_public_label"));
			// For other types the author line appears only when isPublic is 1; otherwise the
			// author block and the divider are hidden.
			if (mLabelDetail.isPublic == 1) {
				String tip = getString(PackageUtil.getIdentifierString(mContext,
						"cx_label_auchor"))
						+ mLabelDetail.author;
				mLabelAuthorView.setText(tip);
			} else {
				mAuthorContainer.setVisibility(View.GONE);
				findViewById(PackageUtil.getIdentifierId(mContext, "cx_container_divider_horizontal")).setVisibility(View.GONE);
			}
			mAttendeesContainer.setVisibility(View.VISIBLE);
			setAttendeesContainerView();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button finishes without setting a result.
		if (v == mLeftView) {
			finish();
		 } else if (v == mRightView) {
			// A fresh OperateLabelUtil is built on each click for the current mLabel, and its
			// outcome comes back through mOnOperateListener.
			OperateLabelUtil util = new OperateLabelUtil(this, mLabel);
			util.setOnOperateListener(mOnOperateListener);
			util.showDialog();
		}
	}

	/**
	 * Called from setContentView, so every view field is bound before initTitle and requestLabels
	 * run; ids are resolved by name at runtime through PackageUtil.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mColorView = (ImageView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_iv_color"));
		mTitleView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_tv_title"));
		mContentView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_instruction"));
		mLabelAuthorView = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_creator"));
		this.mLabelAuthorTitleView = (TextView) findViewById(PackageUtil
				.getIdentifierId(mContext, "cx_label_author_title"));
		this.mAuthorContainer = (LinearLayout) findViewById(PackageUtil
				.getIdentifierId(mContext, "cx_container_author"));
		this.mAttendeesContainer = (RelativeLayout) findViewById(PackageUtil
				.getIdentifierId(mContext, "cx_rl_attendees"));
		this.mAttendeesEmptyView = (TextView) findViewById(PackageUtil
				.getIdentifierId(mContext, "cx_tv_attendees_empty"));
		this.mAttendeesContainerView = (LinearLayout) findViewById(PackageUtil
				.getIdentifierId(mContext, "cx_rl_attendees_container"));
		this.mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));
		this.mRightView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right"));
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		// Hides the operate button when the launcher passed showOperate as false.
		mRightView.setVisibility(getIntent().getBooleanExtra(SHOW_OPERATE_KEY, true) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens the detail of a label for the label screen's result (LABEL_DETAIL_CODE, OK once it is
	 * deleted); showOperate offers its delete, quit or unsubscribe button.
	 */
	public static void launch(Context context, Label label, boolean showOperate) {
		// context must be an Activity, because the method casts it in order to start this screen
		// for a result.
		Intent intent = new Intent(context, LabelDetailActivity.class);
		// The label travels as a Serializable extra; the "LABEL_ID" key must match the one read in
		// onCreate.
		intent.putExtra("LABEL_ID", label);
		intent.putExtra(SHOW_OPERATE_KEY, showOperate);
		((Activity) context).startActivityForResult(intent, LabelManageActivity.LABEL_DETAIL_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before setContentView, because onContentChanged, which that call triggers,
		// passes mContext to every id lookup.
		mContext = this;
		setContentView(PackageUtil.getIdentifierLayout(mContext,
				"cx_label_detail_layout"));
		Intent intent = getIntent();
		if (intent != null) {
			mLabel = (Label) intent.getSerializableExtra("LABEL_ID");
		}
		// Runs after mLabel is read, because both the title icon choice and the request depend on
		// it.
		initTitle();
		requestLabels();
		//系统状态栏适配
		DisplayUtil.applyTheme(this,(ViewGroup)getWindow().getDecorView());
	}

}
