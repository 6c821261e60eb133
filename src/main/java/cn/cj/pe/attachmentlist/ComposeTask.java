/*
 * Runnable that opens MessageCompose for a message and an account, using the activity reached
 * through the SendCallback's owner chain. Any exception from reaching the activity or starting
 * compose is printed and dropped.
 */
package cn.cj.pe.attachmentlist;

import android.support.v4.app.FragmentActivity;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.mail.Message2;

final class ComposeTask implements Runnable {
    final SendCallback fragment;
    private final Account2 account;
    private final Message2 part;

    ComposeTask(final SendCallback fragment, Account2 account, Message2 part) {
        this.fragment = fragment;
        this.account = account;
        this.part = part;
    }

    @Override
    public final void run() {
        try {
            FragmentActivity activity = fragment.owner.owner.getActivity();
            MessageCompose.actionCompose(activity, part, account);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
