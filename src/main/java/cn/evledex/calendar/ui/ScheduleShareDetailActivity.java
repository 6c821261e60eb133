/*
 * Shows the detail of a calendar event or calendar label that someone shared with the user, and
 * lets the user accept it, reject it, delete the message, or add the sharer to a white or black
 * list. onCreate reads the list entry from the intent, starts the detail request and wires up the
 * views. Each server call is built as a parser, an entity and a listener, and is sent through the
 * SDK proxy. Each listener posts only a code to mHandler, which runs on the main thread, dismisses
 * the progress dialog and updates the views. mMessage, mCurrentState and the exception button's
 * tag carry state between the detail response, the accept/reject flow and the list flow.
 */
package cn.evledex.calendar.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.net.entity.AddBlackWhiteItemEntity;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.calendar.net.entity.DelMessageEntity;
import cn.evledex.calendar.net.entity.GetBlackWhiteItemEntity;
import cn.evledex.calendar.net.entity.MessageDetailEntity;
import cn.evledex.calendar.net.entity.ProcessShareLabelEntity;
import cn.evledex.calendar.net.entity.UpdateInviteStatusEntity;
import cn.evledex.calendar.net.model.request.AddBlackWhiteItemRequest;
import cn.evledex.calendar.net.model.request.DelMessageRequest;
import cn.evledex.calendar.net.model.request.GetBlackWhiteItemRequest;
import cn.evledex.calendar.net.model.request.MessageDetailRequest;
import cn.evledex.calendar.net.model.request.UpdateInviteStatusRequest;
import cn.evledex.calendar.net.model.response.GetBlackWhiteItemResponse;
import cn.evledex.calendar.net.model.response.MessageDetailResponse;
import cn.evledex.calendar.net.model.response.MessageListResponse;
import cn.evledex.calendar.net.model.response.OperateCalendarResponse;
import cn.evledex.calendar.parsers.GetBlackWhiteItemParser;
import cn.evledex.calendar.parsers.MessageDetailParser;
import cn.evledex.calendar.parsers.OperateCalendarParser;
import cn.evledex.calendar.sync.ServiceManager;
import cn.evledex.calendar.sync.ServiceRequest;
import cn.evledex.calendar.ui.widget.CustomProgressDialog;
import cn.evledex.calendar.ui.widget.dialog.DialogButtonClickListener;
import cn.evledex.calendar.utils.DialogUtils;
import cn.evledex.calendar.utils.ToastUtils;
import cn.evledex.library.base.MessageDispatcher;
import cn.evledex.library.base.MessageObserver;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import java.util.Observable;

/**
 * 查看别人分享给自己的日历或日历标签消息的详情
 */
public class ScheduleShareDetailActivity extends BaseActivtiy implements View.OnClickListener {

    private static final String TAG = "ScheduleShareDetailActivity";
    private LoginReceiver mLoginReceiver;
    /**
     * Intent extra key under which the caller puts a serializable MessageListResponse.MessageVar;
     * without it no detail request is sent.
     */
    public static final String MESSAGE_KEY = "MessageVar";
    /**
     * Handler codes for the delete result, kept at 20 and 21 so they stay apart from the 0–7 codes
     * below that share mHandler.
     */
    public static final int MSG_DEL_SUCCESS = 20;
    public static final int MSG_DEL_FAILURE = 21;
    /**
     * List entry passed in by the caller; supplies the share sequence number, the sender text, the
     * creation time and the type used to pick the "not exist" toast.
     */
    MessageListResponse.MessageVar mMessageVar;

    Context mContext;
    ServiceRequest mServiceRequest;
    /**
     * Compared with the message type from the server and from the list entry; TYPE_LABEL picks
     * label wording, and any other value picks calendar wording.
     */
    private static final int TYPE_CALENDAR = 1;
    private static final int TYPE_LABEL = 2;

    /**
     * A detail with this type hides both the accept/reject buttons and the list button, and
     * requestDealMessage refuses to act on it.
     */
    private static final int TYPE_NOT_HANDLER_CALENDAR = 11; //不可接受的日历

    /**
     * These values serve twice: as operation codes sent in UpdateInviteStatusRequest and as
     * handler message codes, so the ACCEPT (0) or REJECT (1) that the listener posts back lands on
     * the matching handler case.
     */
    private static final int ACCEPT = 0; //接受邀请
    private static final int REJECT = 1; //拒绝邀请
    /**
     * Also stored as the exception button's tag; BLACK_LIST (3) or WHITE_LIST (4) there decides
     * which list request is sent and which dialog text is shown.
     */
    private static final int BLACK_LIST = 3; //加入黑名单
    private static final int WHITE_LIST = 4; //加入白名单
    private static final int MESSAGE_DETAIL = 2; //进入分享详情页面
    private static final int MSG_DETAIL_NOT_EXIST = 6;//分享的日历不存在
    private static final int LOADING_FAILED = 5; //加载分享数据失败
    private static final int OPERATE_FAILED = 7; //操作失败

    /**
     * mContainer receives the inflated event or label card; mMsgContainer wraps the whole message
     * and stays invisible until a detail arrives.
     */
    private LinearLayout mContainer;
    private LinearLayout mMsgContainer;
    private LinearLayout mTipLayout;
    private LayoutInflater mInflater;
    private ServiceManager mServiceManager;

    /**
     * Share status: -1 until loaded, then 0 pending, 1 accepted or 2 rejected; a pending state
     * adds an undo warning to the delete dialog.
     */
    int mCurrentState = -1;
    Button mBtnException;
    /**
     * Set from the runtime class of the detail var, to TYPE_CALENDAR or TYPE_LABEL; stays -1 when
     * the var is neither.
     */
    private int mCurrentType = -1;
    private MessageDetailResponse mMessage;

    private View mLeftView, mAcceptView, mRejectView;
    /**
     * Replaced each time a request shows a dialog; the handler dismisses whichever dialog is
     * current.
     */
    ProgressDialog mProgressDialog;
    
    /**
     * Copied from the list entry's seqno; identifies the share in both the detail request and the
     * delete request.
     */
    private String mShareNo;
    private ImageView mBtnDelete;
    private LinearLayout mBtnContainer;

    /**
     * Built on the main thread, so it is bound to the main looper; listeners can post from any
     * thread and the UI work still happens here. Messages posted during onCreate are handled only
     * after onCreate returns, by which time init has found the views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each result, success or failure, closes the progress dialog before anything else.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            switch (msg.what) {
                case REJECT:
                    setTipValues(REJECT);
                    break;

                // After an accept, a sync is started so the shared item shows up locally, then the
                // tip switches to the accepted state.
                case ACCEPT:
                    syncNow();
                    setTipValues(ACCEPT);
                    break;

                case MESSAGE_DETAIL:
                    addDetailLayout((MessageDetailResponse)msg.obj);
                    break;

                // The server reported the item missing; the toast wording follows the list entry's
                // type, and nothing is shown when no list entry was passed.
                case MSG_DETAIL_NOT_EXIST:
                    if (mMessageVar != null) {
                        if (mMessageVar.type == TYPE_LABEL) {
                            ToastUtils.showToast(ScheduleShareDetailActivity.this,
                                    PackageUtil.getIdentifierString(mContext, "cx_label_not_exist"));
                        } else {
                            ToastUtils.showToast(ScheduleShareDetailActivity.this,
                                    PackageUtil.getIdentifierString(mContext, "cx_calendar_not_exist"));
                        }
                    }
                    break;

                case LOADING_FAILED:
                    ToastUtils.showToast(ScheduleShareDetailActivity.this,
                            PackageUtil.getIdentifierString(mContext, "cx_loading_failed"));
                    break;

                // Reached both from the lookup in requestBlackWhiteItem and after a successful
                // black-list add; in both cases the button is disabled with the success text.
                case BLACK_LIST:
                    // 已处于黑名单中
                    setBtnExceptionValue(BLACK_LIST);
                    break;

                // Reached both from the lookup and after a successful white-list add; in both
                // cases a sync is started and the button is disabled.
                case WHITE_LIST:
                    // 已处于白名单中
                    syncNow();
                    setBtnExceptionValue(WHITE_LIST);
                    break;

                case OPERATE_FAILED:
                    ToastUtils.showToast(ScheduleShareDetailActivity.this,
                            PackageUtil.getIdentifierString(mContext, "cx_operate_failed_try_again"));
                    break;
                case MSG_DEL_SUCCESS:
                    ToastUtils.showToast(ScheduleShareDetailActivity.this, 
                        PackageUtil.getIdentifierString(mContext, "cx_del_success"));
                    // Closes the screen and reports the deletion back to the caller.
                    deleteMsgSuccess();
                    break;
                case MSG_DEL_FAILURE:
                    ToastUtils.showToast(ScheduleShareDetailActivity.this, 
                        PackageUtil.getIdentifierString(mContext, "cx_del_failure"));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Renders a server detail: it builds the event or label card, sets mCurrentType, then picks
     * the action area from the message type and status. For example, status 1 shows the accepted
     * tip and a white-list button tagged WHITE_LIST, while status 0 shows the accept/reject
     * buttons. It then asks whether the sharer is already listed, which may disable that button. A
     * null detail is only logged.
     */
    final void addDetailLayout(MessageDetailResponse message) {
        if (message == null) {
            EvtLog.d(TAG, "服务器返回空");
        } else {
            // Delete becomes available only once a detail is shown.
            mBtnDelete.setVisibility(View.VISIBLE);
            mMessage = message;
            if (mMessage.var instanceof MessageDetailResponse.CalendarVar) {
                MessageDetailResponse.CalendarVar var = (MessageDetailResponse.CalendarVar)mMessage.var;
                addEventLayout(var);
                mCurrentType = TYPE_CALENDAR;
                
            } else if (mMessage.var instanceof MessageDetailResponse.LabelVar){
                MessageDetailResponse.LabelVar var = (MessageDetailResponse.LabelVar)mMessage.var;
                addLabelLayout(var);
                mCurrentType = TYPE_LABEL;
            }
            // For this type mCurrentState stays -1, so the delete dialog adds no undo warning.
            if (message.type == TYPE_NOT_HANDLER_CALENDAR) {
                mBtnContainer.setVisibility(View.GONE);
                mBtnException.setVisibility(View.GONE);
            } else {
                int status = mMessage.var.status;
                if (status == 0) { // 待处理
                    mBtnContainer.setVisibility(View.VISIBLE);
                } else if (status == 1) { // 已接受
                    setTipValues(ACCEPT);
                } else if (status == 2) { // 已拒绝
                    setTipValues(REJECT);
                }
                // A status other than 0, 1 or 2 leaves the buttons at their initial visibility but
                // is still stored.
                mCurrentState = mMessage.var.status;
            }
            // Must run after mMessage is set above, because the request reads the sharer uin from
            // mMessage.var.
            requestBlackWhiteItem();
            mMsgContainer.setVisibility(View.VISIBLE);
        }

    }
    
    /**
     * Fills the event card. The count line is formatted with the number of conflicting events, so
     * three conflictVars give the format string the argument 3. The start and end times go through
     * the lunar formatter with the event's calendar type.
     */
    private void addEventLayout(MessageDetailResponse.CalendarVar calendar) {
        TextView countTV = (TextView)findViewById(PackageUtil.getIdentifierId(mContext, "cx_msg_event_count"));
        countTV.setText(String.format(getString(PackageUtil.getIdentifierString(mContext, "cx_arrage_events_this_moment")),
                        calendar.conflictVars.size()));
        countTV.setVisibility(View.VISIBLE);
        LinearLayout eventLayout = (LinearLayout)mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_event_layout"),
                null);
        TextView theme = (TextView)eventLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_theme"));
        TextView content = (TextView)eventLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_content"));
        TextView place = (TextView)eventLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_address"));
        TextView startTime = (TextView)eventLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_start_time"));
        TextView endTime = (TextView)eventLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_end_time"));
        
        theme.setText(calendar.title);
        content.setText(calendar.content);
        place.setText(calendar.site);
        
        startTime.setText(CalendarUtil.formatLunarDateTime(this, calendar.dtstart, calendar.calendarType));
        endTime.setText(CalendarUtil.formatLunarDateTime(this, calendar.dtend, calendar.calendarType));
        // Each call appends a new card, so a second detail response adds a second card below the
        // first.
        mContainer.addView(eventLayout, getLayoutParams());
    }

    /**
     * Fills the label card with the label name, the event count and a color swatch.
     */
    private void addLabelLayout(MessageDetailResponse.LabelVar label) {
        LinearLayout labelLayout = (LinearLayout)mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_label_layout"), null);
        TextView theme = (TextView)labelLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_theme"));
        TextView totalNumber = (TextView)labelLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_content"));
        ImageView typeTV = (ImageView)labelLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_label_image"));
        theme.setText(label.labelName);
        
        totalNumber.setText(String.format(getString(PackageUtil.getIdentifierString(mContext, "cx_events_of_this_calendar")), label.calendarCount));
        // The server's color string is parsed here; a parse failure is printed and leaves the
        // swatch unchanged, and the card is still added.
        try {
            typeTV.setBackgroundColor(DisplayUtil.parseColor(mContext, label.color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContainer.addView(labelLayout, getLayoutParams());
    }

    /**
     * Asks for confirmation before deleting: ClickRight sends the delete request, and ClickMid and
     * ClickLeft do nothing. With mCurrentState 0 the text is the confirm string, a newline, then
     * the undo string.
     */
    private void deleteMessage() {
        String message = getString(PackageUtil.getIdentifierString(mContext, "cx_delete_msg_confirm"));
        if (mCurrentState == 0) {
            message += "\n" + getString(PackageUtil.getIdentifierString(mContext, "cx_delete_undo_msg"));
        }
        DialogUtils.creataAlertDialog(this, 
            getString(PackageUtil.getIdentifierString(mContext, "cx_delete_label")), message,
            getString(PackageUtil.getIdentifierString(mContext, "cx_confirm")), 
            getString(PackageUtil.getIdentifierString(mContext, "cx_cancel")),
            new DialogButtonClickListener() {

                @Override
                public void ClickRight() {
                    requestDeleteMessage();
                }

                @Override
                public void ClickMid() {
                    //do nothing 
                }

                @Override
                public void ClickLeft() {
                    //do nothing
                }
            }).show();
    }

    /**
     * Returns RESULT_OK with delete_event set to true so the caller can tell the message was
     * removed, then closes.
     */
    final void deleteMsgSuccess() {
        Intent intent = new Intent();
        intent.putExtra("delete_event", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Finds the views, fills the header from the list entry, registers the observer, binds the
     * sync service and hooks up the clicks. It reads mMessageVar directly, so it expects the
     * intent extra to be present.
     */
    private void init() {
        TextView title = (TextView)findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_textview"));
        title.setText(PackageUtil.getIdentifierString(mContext, "cx_detail_infor"));
        mBtnDelete = (ImageView)findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_right"));
        mBtnDelete.setImageResource(PackageUtil.getIdentifierDrawable(mContext, "cx_delete"));
        // Hidden until addDetailLayout shows it, so delete cannot be tapped before a detail
        // exists.
        mBtnDelete.setVisibility(View.INVISIBLE);

        mInflater = getLayoutInflater();
        mMsgContainer = (LinearLayout)findViewById(PackageUtil.getIdentifierId(mContext, "cx_msg_container"));
        mMsgContainer.setVisibility(View.INVISIBLE);
        
        mTipLayout = (LinearLayout)findViewById(PackageUtil.getIdentifierId(mContext, "cx_msg_tip_layout"));
        mContainer = (LinearLayout)findViewById(PackageUtil.getIdentifierId(mContext, "cx_container"));
        mBtnException = (Button)findViewById(PackageUtil.getIdentifierId(mContext, "cx_btn_exception"));
        mBtnContainer = (LinearLayout)findViewById(PackageUtil.getIdentifierId(mContext, "cx_btn_container"));
        TextView msgUser = (TextView)findViewById(PackageUtil.getIdentifierId(mContext, "cx_msg_user"));
        msgUser.setText(mMessageVar.message);
        
        TextView msgTime = (TextView)findViewById(PackageUtil.getIdentifierId(mContext, "cx_msg_time"));
        msgTime.setText(CalendarUtil.formatShortDateTime(mMessageVar.createTime));

        // Registered here and removed in onDestroy; while it is registered, a matching dispatcher
        // message reloads the detail.
        mLoginReceiver = new LoginReceiver(this);
        mLoginReceiver.addObserver();

        // mServiceRequest stays null until the service connects, and syncNow does nothing until
        // then.
        mServiceManager = new ServiceManager(this, new ServiceRequest.Callback() {
            @Override
            public void onServiceConnected(ServiceRequest serviceRequest) {
                mServiceRequest = serviceRequest;
            }
        });

        mLeftView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_title_btn_left"));
        mAcceptView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_btn_accept"));
        mRejectView = findViewById(PackageUtil.getIdentifierId(mContext, "cx_btn_reject"));

        mLeftView.setOnClickListener(this);
        mAcceptView.setOnClickListener(this);
        mRejectView.setOnClickListener(this);
        mBtnException.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    /**
     * Sends the list request chosen by the button tag: WHITE_LIST sends list type 1 and any other
     * tag sends type 2. The tag is unboxed from Integer, so setTipValues must have set it first.
     * After a reject the tag is BLACK_LIST (3), so type 2 is sent with the sharer uin, and on
     * success the listener posts 3 to the handler.
     */
    final void requestAddException() {
        int requestType = (Integer)mBtnException.getTag();
        OperateCalendarParser parser = new OperateCalendarParser();
        BaseEntity entity = new AddBlackWhiteItemEntity(this, parser, 
                new AddBlackWhiteItemReceiverListener(this));
        AddBlackWhiteItemRequest request = null;
        if(requestType == WHITE_LIST) {
            EvtLog.d(TAG, "添加白名单");
            showProgressDialog(WHITE_LIST);
            if (mMessage != null) {
                // 1 为白名单
                request = new AddBlackWhiteItemRequest(mMessage.var.uin, 1);
            }
        } else {
            EvtLog.d(TAG, "添加黑名单");
            showProgressDialog(BLACK_LIST);
            if (mMessage != null) {
                // 2 为黑名单
                request = new AddBlackWhiteItemRequest(mMessage.var.uin, 2);
            }
        }
        entity.setRequestObj(request);
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * Asks whether the sharer uin is already on a white or black list; only an answer of type 1 or
     * 2 changes the UI.
     */
    private void requestBlackWhiteItem() {
        GetBlackWhiteItemParser parser = new GetBlackWhiteItemParser();
        BaseEntity entity = new GetBlackWhiteItemEntity(this, parser, new GetBlackWhiteItemReceiverListener(this));
        entity.setRequestObj(new GetBlackWhiteItemRequest(mMessage.var.uin));
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * Sends accept or reject for the share, and does nothing without a loaded detail or for the
     * non-handleable type. Calendar messages use UpdateInviteStatusEntity and label messages use
     * ProcessShareLabelEntity; both carry the share seqno and the operation code. The listener
     * keeps the operation so the handler can show the right tip.
     */
    private void requestDealMessage(int operation) {
        if(mMessage == null || mMessage.type == TYPE_NOT_HANDLER_CALENDAR) {
            return;
        }
        showProgressDialog(operation);
        OperateCalendarParser parser = new OperateCalendarParser();
        BaseEntity entity = null;
        if (mMessage.type == TYPE_CALENDAR) {
            entity = new UpdateInviteStatusEntity(this, parser, 
                    new UpdateInviteStatusReceiverListener(this, operation));
        } else if (mMessage.type == TYPE_LABEL) {
            entity = new ProcessShareLabelEntity(this, parser, 
                    new UpdateInviteStatusReceiverListener(this, operation));
        }
        
        entity.setRequestObj(new UpdateInviteStatusRequest(mMessage.var.seqno, operation));
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }
    
    /**
     * Deletes the share message by its sequence number; the listener posts MSG_DEL_SUCCESS or
     * MSG_DEL_FAILURE.
     */
    final void requestDeleteMessage() {
        OperateCalendarParser parser = new OperateCalendarParser();
        BaseEntity entity =  new DelMessageEntity(this, parser, new DelMessageReceiverListener(this));
        entity.setRequestObj(new DelMessageRequest(mShareNo));
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * 获取请求详情数据
     */
    final void requestDetailData() {
        // Shows the loading text; the handler dismisses it when any result code arrives.
        showProgressDialog(getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_loading")));
        MessageDetailParser parser = new MessageDetailParser();
        BaseEntity entity = new MessageDetailEntity(this, parser, new MessageDetailReceiverListener(this));

        entity.setRequestObj(new MessageDetailRequest(mShareNo));
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * 已经在黑名单或白名单中 按钮的显示
     * 
     * @param what
     *            BLACK_LIST 为黑名单，否则为白名单
     */
    final void setBtnExceptionValue(int what) {
        // Disabled so the sharer cannot be added twice; the text shows the success message for the
        // given list.
        mBtnException.setEnabled(false);
        int color = getResources().getColor(PackageUtil.getIdentifierColor(mContext, "cx_attendees_invite_accept"));
        mBtnException.setTextColor(color);
        if (what == BLACK_LIST) {
            mBtnException.setText(PackageUtil.getIdentifierString(mContext, "cx_add_black_success"));
        } else {
            mBtnException.setText(PackageUtil.getIdentifierString(mContext, "cx_add_white_success"));
        }
    }

    /**
     * Switches the action area to the outcome of accept or reject: the tip shows an icon and text,
     * the two buttons are hidden, and the list button is shown and tagged. Accept leads to the
     * white-list option and any other value to the black-list option.
     */
    final void setTipValues(int what) {
        mTipLayout.setVisibility(View.VISIBLE);
        ImageView tipIcon = (ImageView)mTipLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_tip_icon"));
        TextView tipMsg = (TextView)mTipLayout.findViewById(PackageUtil.getIdentifierId(mContext, "cx_tip_text"));
        mBtnContainer.setVisibility(View.GONE);
        mBtnException.setVisibility(View.VISIBLE);
        if (what == ACCEPT) {
            tipIcon.setImageResource(PackageUtil.getIdentifierDrawable(mContext, "cx_ic_accept"));
            tipMsg.setText(PackageUtil.getIdentifierString(mContext, "cx_accepted_and_added"));
            mBtnException.setText(PackageUtil.getIdentifierString(mContext, "cx_add_white_list"));
            mBtnException.setTag(WHITE_LIST);
        } else {
            tipIcon.setImageResource(PackageUtil.getIdentifierDrawable(mContext, "cx_ic_reject"));
            tipMsg.setText(PackageUtil.getIdentifierString(mContext, "cx_rejected"));
            mBtnException.setText(PackageUtil.getIdentifierString(mContext, "cx_add_black_list"));
            mBtnException.setTag(BLACK_LIST);
        }
    }

    /**
     * Reads the same tag as requestAddException, which the dialog's ClickRight calls, so the tag
     * decides both the wording here and the request that is sent.
     */
    private void showAddExceptionDialog() {
        int requestType = (Integer)mBtnException.getTag();
        DialogButtonClickListener listener = new DialogButtonClickListener() {

            @Override
            public void ClickRight() {
                requestAddException();
            }

            @Override
            public void ClickMid() {
                // do nothing
            }

            @Override
            public void ClickLeft() {
                // do nothing
            }
        };
        if(requestType == BLACK_LIST) {
            DialogUtils.creataAlertDialog(this,
                getString(PackageUtil.getIdentifierString(mContext, "cx_add_black_dialog_title")),
                getString(PackageUtil.getIdentifierString(mContext, "cx_add_black_dialog_content")),
                getString(PackageUtil.getIdentifierString(mContext, "cx_add")),
                getString(PackageUtil.getIdentifierString(mContext, "cx_cancel")),
                listener).show();
        } else {
            DialogUtils.creataAlertDialog(this,
                getString(PackageUtil.getIdentifierString(mContext, "cx_add_white_dialog_title")),
                getString(PackageUtil.getIdentifierString(mContext, "cx_add_white_dialog_content")),
                getString(PackageUtil.getIdentifierString(mContext, "cx_add")),
                getString(PackageUtil.getIdentifierString(mContext, "cx_cancel")),
                listener).show();
        }
    }

    /**
     * Shows the same in-progress text whatever operation is passed; cancellable, so the user can
     * close it before a reply arrives.
     */
    private void showProgressDialog(int operation) {
        mProgressDialog = CustomProgressDialog.createDialog(mContext).show("",
                getString(PackageUtil.getIdentifierString(mContext, "cx_dialog_doing")));
        mProgressDialog.setCancelable(true);

    }
    
    private void showProgressDialog(String message) {
        mProgressDialog = CustomProgressDialog.createDialog(mContext).show("",
                message);
        mProgressDialog.setCancelable(true);

    }

    /**
     * Does nothing until the sync service has connected.
     */
    final void syncNow() {
        if (mServiceRequest != null) {
            mServiceRequest.syncNow();
        }
    }

    /**
     * Dispatches by view identity to the back, accept, reject, list and delete actions.
     */
    @Override
    public void onClick(View v) {
        if (v == mLeftView) {
            finish();
        } else if (v == mAcceptView) {
            // 接受邀请
            requestDealMessage(ACCEPT);
        } else if (v == mRejectView) {
            // 拒绝邀请
            requestDealMessage(REJECT);
        } else if (v == mBtnException) {
            showAddExceptionDialog();
        } else if (v == mBtnDelete) {
            deleteMessage();
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(PackageUtil.getIdentifierLayout(mContext, "cx_share_detail_layout"));

        // The list entry may be missing; then no detail request is sent and mShareNo stays null.
        mMessageVar = (MessageListResponse.MessageVar)getIntent().getSerializableExtra(MESSAGE_KEY);
        if (mMessageVar != null) {
            mShareNo = mMessageVar.seqno;

            requestDetailData();
        }
        init();
        DisplayUtil.applyTheme(this, (ViewGroup)this.getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service manager is created in init, so it is closed here only when it exists.
        if (mServiceManager != null) {
            mServiceManager.close();
        }
        // Unregisters from the dispatcher so no reload is started for a destroyed activity.
        mLoginReceiver.deleteObserver();
    }

    /**
     * 添加黑名单或白名单
     */
    static class AddBlackWhiteItemReceiverListener implements EntityListener {

        final ScheduleShareDetailActivity activity;

        AddBlackWhiteItemReceiverListener(ScheduleShareDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(NetEntity entity) {
            // On success it posts the button tag back, so the handler case (3 or 4) matches the
            // list that was requested; a failure or an empty body posts OPERATE_FAILED.
            AddBlackWhiteItemEntity addEntity = (AddBlackWhiteItemEntity)entity;
            if (addEntity.success && (addEntity.mType != null)) {
                EvtLog.d(TAG, ((OperateCalendarResponse)addEntity.mType).toString());
                int requestType = (Integer)activity.mBtnException.getTag();
                activity.mHandler.sendEmptyMessage(requestType);

            } else {
                activity.mHandler.sendEmptyMessage(OPERATE_FAILED);
            }
        }

    }

    /**
     * Turns the delete reply into MSG_DEL_SUCCESS when the entity succeeded with a body, and into
     * MSG_DEL_FAILURE otherwise.
     */
    static class DelMessageReceiverListener implements EntityListener {
        final ScheduleShareDetailActivity activity;

        DelMessageReceiverListener(ScheduleShareDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(NetEntity entity) {
            DelMessageEntity delEntity = (DelMessageEntity)entity;
            if (delEntity.success && (delEntity.mType != null)) {
                EvtLog.d(TAG, "删除消息成功：" + ((OperateCalendarResponse)delEntity.mType).toString());
                activity.mHandler.sendEmptyMessage(MSG_DEL_SUCCESS);

            } else {
                activity.mHandler.sendEmptyMessage(MSG_DEL_FAILURE);
            }
        }

    }

    /**
     * 获取分享的日历或标签是否已经处于黑名单或白名单
     */
    static class GetBlackWhiteItemReceiverListener implements EntityListener {

        final ScheduleShareDetailActivity activity;

        GetBlackWhiteItemReceiverListener(ScheduleShareDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(NetEntity entity) {
            // A failure, an empty body or a type other than 1 or 2 posts nothing, which leaves the
            // button enabled with the text setTipValues gave it.
            GetBlackWhiteItemEntity bwlistEntity = (GetBlackWhiteItemEntity)entity;
            if (bwlistEntity.success && (bwlistEntity.mType != null)) {
                GetBlackWhiteItemResponse bwResp = (GetBlackWhiteItemResponse)bwlistEntity.mType;
                EvtLog.d(TAG, bwResp.toString());
                if (bwResp.type == 1) { //白名单
                    activity.mHandler.sendEmptyMessage(WHITE_LIST);
                } else if (bwResp.type == 2) {//黑名单
                    activity.mHandler.sendEmptyMessage(BLACK_LIST);
                }
            }
        }

    }

    /**
     * Watches dispatcher codes 65536 and 65537; only 65536 reloads the detail, and the other is
     * received without effect.
     */
    static class LoginReceiver implements MessageObserver {
        final ScheduleShareDetailActivity activity;

        LoginReceiver(ScheduleShareDetailActivity activity) {
            this.activity = activity;
        }

        public void addObserver() {
            MessageDispatcher.getInstance(activity.mContext).addObserver(65536, this);
            MessageDispatcher.getInstance(activity.mContext).addObserver(65537, this);
        }

        public void deleteObserver() {
            MessageDispatcher.getInstance(activity.mContext).removeObserver(65536, this);
            MessageDispatcher.getInstance(activity.mContext).removeObserver(65537, this);
        }

        @Override
        public void update(Observable observable, Object data) {
            // Expects the dispatcher to pass an android.os.Message as the data argument.
            Message message = (Message)data;
            if (message.what == 65536) {
                activity.requestDetailData();
            }
        }
    }

    /**
     * 从服务器获取数据
     */
    static class MessageDetailReceiverListener implements EntityListener {

        final ScheduleShareDetailActivity activity;

        MessageDetailReceiverListener(ScheduleShareDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Maps the detail reply to handler codes. An errorCode of 200, on either the parsed body
         * or the failed entity, is treated as the item no longer existing, and any other failure
         * posts LOADING_FAILED. A successful entity with no body posts nothing, so the loading
         * dialog stays up.
         */
        @Override
        public void onReceive(NetEntity netEntity) {
            MessageDetailEntity entity = (MessageDetailEntity)netEntity;
            if (entity.success) {
                if (entity.mType != null) {
                    MessageDetailResponse response = (MessageDetailResponse)entity.mType;

                    if (response.errorCode == 200) {
                        // 该日历不存在
                        activity.mHandler.sendEmptyMessage(MSG_DETAIL_NOT_EXIST);
                    } else {
                        EvtLog.d(TAG, response.toString());
                        // Message.obtain takes a pooled message; the response rides in obj to
                        // addDetailLayout.
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_DETAIL;
                        msg.obj = response;
                        activity.mHandler.sendMessage(msg);
                    }
                }
            } else if (entity.errorCode == 200) {
                // 该日历不存在
                EvtLog.d(TAG, "此日历或活动不存在");
                activity.mHandler.sendEmptyMessage(MSG_DETAIL_NOT_EXIST);
            } else {
                // 加载失败
                activity.mHandler.sendEmptyMessage(LOADING_FAILED);
            }
        }

    }

    /**
     * 接受 拒绝
     */
    static class UpdateInviteStatusReceiverListener implements EntityListener {

        final ScheduleShareDetailActivity activity;

        /**
         * The operation this listener was made for, ACCEPT or REJECT; it sets mCurrentState and is
         * posted as the handler code.
         */
        private int type;

        public UpdateInviteStatusReceiverListener(ScheduleShareDetailActivity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onReceive(NetEntity entity) {
            UpdateInviteStatusEntity updateEntity = (UpdateInviteStatusEntity)entity;
            if (updateEntity.success && (updateEntity.mType != null)) {
                EvtLog.d(TAG, ((OperateCalendarResponse)updateEntity.mType).toString());
                EvtLog.d(TAG, "接受拒绝响应：" + type);
                // Uses the same status numbers as the server, so a later delete dialog no longer
                // warns about a pending share.
                if (type == ACCEPT) {
                    activity.mCurrentState = 1; // 已接受
                } else if (type == REJECT) {
                    activity.mCurrentState = 2; // 已拒绝
                }
                activity.mHandler.sendEmptyMessage(type);

            } else {
                // A failure or an empty body keeps the buttons as they were and shows the retry
                // toast.
                activity.mHandler.sendEmptyMessage(OPERATE_FAILED);
            }
        }

    }
}
