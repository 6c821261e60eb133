/*
 * Asks the user to confirm removing a calendar label, then sends one of three network requests
 * chosen by the label's cal_type and hands the reply to a listener. showDialog builds the request
 * object for cal_type 3 or 4, or passes to deleteLabel for any other type, which builds a
 * DelLabelRequest and picks the prompt from is_public and is_share. The dialog's confirm button
 * calls reqeustOperate, which branches on cal_type again to the matching request method. Each
 * request method shows a progress dialog and sends an entity through the CalendarSDK proxy.
 * LabelReceiver closes that dialog and calls the listener. showDialog must run before the confirm
 * step, since only it sets the request fields.
 */
package cn.evledex.calendar.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.net.entity.CancelSubscribeLabelEntity;
import cn.evledex.calendar.net.entity.DelLabelEntity;
import cn.evledex.calendar.net.entity.DelShareLabelEntity;
import cn.evledex.calendar.net.model.request.CancelSubscribeLabelRequest;
import cn.evledex.calendar.net.model.request.DelLabelRequest;
import cn.evledex.calendar.net.model.request.DelShareLabelRequest;
import cn.evledex.calendar.parsers.OperateCalendarParser;
import cn.evledex.calendar.ui.widget.CustomProgressDialog;
import cn.evledex.calendar.ui.widget.dialog.DialogButtonClickListener;
import cn.evledex.calendar.ui.widget.dialog.DialogCommon;
import cn.evledex.library.util.PackageUtil;

public class OperateLabelUtil {

    private Context mContext;

    /**
     * Fixed at construction; showDialog and reqeustOperate both read its cal_type, so the request
     * they build and the request they send belong to the same branch.
     */
    Label mLabel;
    /**
     * Built only in deleteLabel; the checkbox listener in setDialogStyle writes its isNotify
     * field.
     */
    DelLabelRequest mDelLabelRequest;
    /**
     * Built only by showDialog when cal_type is 3.
     */
    private DelShareLabelRequest mDelShareLabelRequest;
    /**
     * Built only by showDialog when cal_type is 4.
     */
    private CancelSubscribeLabelRequest mSubscribeLabelRequest;

    /**
     * Set by findScrollView and kept across calls; null until a ScrollView has been found.
     */
    private ScrollView mDialogScrollView;

    /**
     * Each request method replaces it, and LabelReceiver closes whichever dialog is current.
     */
    ProgressDialog mProgressDialog;
    /**
     * May be null; the reply is then dropped once the progress dialog is closed.
     */
    OnOperateListener mOperateListener;

    public interface OnOperateListener {
        void onOperate(NetEntity entity, Label label);
    }

    public OperateLabelUtil(Context mContext, Label label) {
        this.mContext = mContext;
        mLabel = label;
    }

    /**
     * Only the shared cases (is_share 1) pass true, so only they get the notify checkbox; for
     * example, is_public 0 and is_share 1 shows "cx_confirm_del_share_lable" with the checkbox.
     */
    private void deleteLabel(final Label label) {
        mDelLabelRequest = new DelLabelRequest(label.getSeq_no(), 0);
        if (label.getIs_public() == 1) {
            if (label.getIs_share() == 1) {
                showDeleteDialog(PackageUtil.getIdentifierString(mContext, "cx_confirm_del_public_share_lable"), true,
                        label);
            } else {
                showDeleteDialog(PackageUtil.getIdentifierString(mContext, "cx_confirm_del_public_lable"), false,
                        label);
            }
        } else {
            if (label.getIs_share() == 1) {
                showDeleteDialog(PackageUtil.getIdentifierString(mContext, "cx_confirm_del_share_lable"), true, label);
            } else {
                showDeleteDialog(PackageUtil.getIdentifierString(mContext, "cx_confirm_del_lable"), false, label);
            }
        }
    }

    /**
     * msg is a string resource id, resolved with getString; only the right (confirm) button starts
     * a request.
     */
    private void showDeleteDialog(int msg, boolean showCheckbox, final Label label) {
        DialogCommon dialog = new DialogCommon(mContext);
        dialog.setTitle(mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_delete_label_title")));
        dialog.setMessage(mContext.getString(msg));
        dialog.setLeftButtonText(mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_cancel")));
        dialog.setRightButtonText(mContext.getString(PackageUtil.getIdentifierString(mContext, "cx_confirm")));
        dialog.setOnDialogButtonClickListener(new DialogButtonClickListener() {

            @Override
            public void ClickRight() {
                reqeustOperate();
            }

            @Override
            public void ClickMid() {

            }

            @Override
            public void ClickLeft() {
            }
        });
        dialog.show();

        // Runs after show() so the dialog's window already holds the content view that
        // setDialogStyle searches.
        setDialogStyle(dialog, showCheckbox);
    }

    /**
     * Walks depth first and overwrites the field at each match, so the last ScrollView in walk
     * order wins; a ScrollView is itself searched because it is also a ViewGroup.
     */
    protected void findScrollView(ViewGroup parentView) {
        View childView = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            childView = parentView.getChildAt(i);
            if (childView instanceof ScrollView) {
                mDialogScrollView = (ScrollView) childView;
            }

            if (childView instanceof ViewGroup) {
                findScrollView((ViewGroup) childView);
            }
        }
    }

    /**
     * Sends mDelLabelRequest; the reply comes back through a new LabelReceiver.
     */
    public void reqeustDelMyLabel() {
        mProgressDialog = CustomProgressDialog.createDialog(mContext).show("", mContext.getString(
                PackageUtil.getIdentifierString(mContext, "cx_dialog_doing")));

        // Because the user can cancel this dialog, LabelReceiver checks isShowing before
        // dismissing it.
        mProgressDialog.setCancelable(true);
        OperateCalendarParser parser = new OperateCalendarParser();
        DelLabelEntity entity = new DelLabelEntity(mContext, parser, new LabelReceiver());
        entity.setRequestObj(mDelLabelRequest);
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * Depends on showDialog having set the request field for this cal_type, for example
     * mSubscribeLabelRequest when cal_type is 4.
     */
    protected void reqeustOperate() {
        // cal_type 3: shared label, 4: subscribed label, otherwise own label
        int cal_type = mLabel.getCal_type();
        if (cal_type == 3) {
            requestDealSharedLabel();
        } else if (cal_type == 4) {
            requestCancelSubLabel();
        } else {
            reqeustDelMyLabel();
        }
    }

    /**
     * An inner class, so it reads the outer mProgressDialog, mOperateListener and mLabel at reply
     * time; each request gets its own instance.
     */
    class LabelReceiver implements EntityListener {

        @Override
        public void onReceive(NetEntity entity) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (mOperateListener != null) {
                mOperateListener.onOperate(entity, mLabel);
            }
        }

    }

    public void requestCancelSubLabel() {
        mProgressDialog = CustomProgressDialog.createDialog(mContext).show("", mContext.getString(
                PackageUtil.getIdentifierString(mContext, "cx_dialog_doing")));

        mProgressDialog.setCancelable(true);
        OperateCalendarParser parser = new OperateCalendarParser();
        CancelSubscribeLabelEntity entity = new CancelSubscribeLabelEntity(mContext, parser, new LabelReceiver());
        entity.setRequestObj(mSubscribeLabelRequest);
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    public void requestDealSharedLabel() {
        mProgressDialog = CustomProgressDialog.createDialog(mContext).show("", mContext.getString(
                PackageUtil.getIdentifierString(mContext, "cx_dialog_doing")));

        mProgressDialog.setCancelable(true);
        OperateCalendarParser parser = new OperateCalendarParser();
        DelShareLabelEntity entity = new DelShareLabelEntity(mContext, parser, new LabelReceiver());
        entity.setRequestObj(mDelShareLabelRequest);
        CalendarSDK.getInstance(mContext).getCalendarProxy().sendRequest(entity);
    }

    /**
     * Does nothing if no ScrollView was found. The first child is left-aligned only when it is a
     * TextView. With showCheckbox, the inflated view is added to the ScrollView's parent, so it
     * sits beside the scroll area. Its listener sets isNotify to 1 when checked and 0 when
     * unchecked.
     */
    protected void setDialogStyle(Dialog dialog, boolean showCheckbox) {
        findScrollView((ViewGroup) dialog.getWindow().getDecorView());
        if (mDialogScrollView != null) {
            if (mDialogScrollView.getChildCount() > 0) {
                View view = mDialogScrollView.getChildAt(0);
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.LEFT);
                }
            }

            if (showCheckbox) {
                View cView = View.inflate(mContext,
                        PackageUtil.getIdentifierLayout(mContext, "cx_del_label_dialog_view"), null);
                CheckBox checkBox =
                        (CheckBox) cView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_send_checkbox"));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mDelLabelRequest.isNotify = 1;
                        } else {
                            mDelLabelRequest.isNotify = 0;
                        }
                    }
                });

                ((ViewGroup) mDialogScrollView.getParent()).addView(cView);
            }
        }
    }

    /**
     * Must be set before the user confirms, or the reply is not delivered.
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.mOperateListener = onOperateListener;
    }

    public void showDialog() {
        int cal_type = mLabel.getCal_type();
        if (cal_type == 3) {
            mDelShareLabelRequest = new DelShareLabelRequest(mLabel.getSeq_no());
            showDeleteDialog(PackageUtil.getIdentifierString(mContext, "cx_confirm_del_lable"), false, mLabel);
        } else if (cal_type == 4) {
            mSubscribeLabelRequest = new CancelSubscribeLabelRequest(mLabel.getSeq_no());
            showDeleteDialog(PackageUtil.getIdentifierString(mContext, "cx_confirm_cancel_sub_label"), false, mLabel);
        } else {
            deleteLabel(mLabel);
        }
    }

}
