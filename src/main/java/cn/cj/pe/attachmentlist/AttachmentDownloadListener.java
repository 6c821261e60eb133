/*
 * Click handler for one attachment row's save action. It first calls collapseAndRefresh on the
 * owning fragment, then checks connectivity and either shows the service_error2 toast or queues a
 * download with AttachmentService. When the attachment's account supports API download, the queued
 * AttachmentItem carries the sender email, server name, INBOX folder, remote UID and token;
 * otherwise it carries the name, position and a local path from resolveLocalPath. After queueing,
 * the holder's save row is hidden and unhooked, and any exception ends in the same toast.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.attachment.AttachmentItem;
import cn.cj.pe.attachment.AttachmentService;

import com.melteza.account.util.AccountSetup;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class AttachmentDownloadListener implements View.OnClickListener {
    final AttachmentListFragment fragment;
    private AttachmentInfo2 attachment;
    private AttachmentViewHolder holder;

    public AttachmentDownloadListener(AttachmentListFragment fragment, final AttachmentInfo2 attachment, final AttachmentViewHolder holder) {
        this.fragment = fragment;
        this.attachment = attachment;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View clickedView) {
        try {
            AttachmentListFragment.collapseAndRefresh(fragment);
            // Two separate checks both give the same toast and queue nothing: neither a Wi-Fi nor
            // a mobile link, or a link whose network is not available.
            if (!NetworkUtil.isWifiConnected(fragment.getActivity()) && !NetworkUtil.isMobileConnected(fragment.getActivity())) {
                ToastUtil.makeText(fragment.getActivity(), R.string.service_error2, Toast.LENGTH_SHORT);
                ToastUtil.show();
            } else if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
                ToastUtil.makeText(fragment.getActivity(), R.string.service_error2, Toast.LENGTH_SHORT);
                ToastUtil.show();
            } else {
                Account2 attachmentAccount = null;
                attachmentAccount = attachment.resolveAccount(fragment.getActivity());
                // Marks the local attachment row keyed by attachment.type before anything is
                // queued; if resolveAccount returns null, the call throws and the catch shows the
                // error toast.
                attachmentAccount.getLocalStore().updateAttachmentState(String.valueOf(attachment.type));//更新下载状态
                AttachmentItem attachmentItem = null;
                // Resolves the account again, this time with the M9.instance context; a null
                // result falls through to the local-path branch below instead of throwing.
                Account2 eAccount = attachment.resolveAccount(M9.instance);
                // 优先网络下载（若账户支持）
                if (eAccount != null && eAccount.supportsApiDownload()) {
                    String from = eAccount.getEmail();
                    AccountSetup.getInstance();
                    // The remote UID comes from the local store keyed by attachment.status, and
                    // the position is passed as a decimal string.
                    attachmentItem = new AttachmentItem(from, AccountSetup.getServerName(eAccount), "INBOX", eAccount.getLocalStore().getRemoteUid(attachment.status), attachment.name, String.valueOf(attachment.position), eAccount.getToken());
                    AttachmentService.instance.enqueue(attachmentItem);
                } else {
                    String fileName = attachment.name;
                    // resolveLocalPath throws FileNotFoundException when neither storage directory
                    // holds the file, so nothing is queued and the catch shows the toast.
                    attachmentItem = new AttachmentItem(fileName, String.valueOf(attachment.position), AttachmentListFragment.resolveLocalPath(attachment.accountName, String.valueOf(attachment.type)));
                    AttachmentService.instance.enqueue(attachmentItem);
                }
                // Runs only after a successful enqueue; with the listener removed, a later tap on
                // this row's save area does nothing.
                holder.saveRow.setVisibility(View.GONE);
                holder.saveRow.setOnClickListener(null);
            }

        } catch (Exception e) {
            ToastUtil.makeText(fragment.getActivity(), R.string.service_error2, Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
    }
}
