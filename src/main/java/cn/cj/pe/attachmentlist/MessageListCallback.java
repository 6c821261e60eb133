/*
 * Callbacks from the message list to its host for account changes, message actions, selection and
 * move requests. MessageHandler calls onMessageOpened for code 7 and onClear for code 5.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.mail.Message2;

public interface MessageListCallback {
    void onAccountChanged(Account2 account);

    void onClear();

    void composeNewMessage(Account2 account);

    void onMessageDeleted(Message2 message);

    void onMessageFlagged(Message2 message);

    void onReplyAll(Message2 message);

    void onMessageOpened(MessageReference messageReference);

    void onMessageRead(Message2 message);

    void onMessageSelected(Account2 account, String folder, long messageId);

    boolean onMoveRequested(Account2 account, String folder, String destination, int count);

    void onThreadSelected(Account2 account, String folder, long messageId, long threadId);
}
