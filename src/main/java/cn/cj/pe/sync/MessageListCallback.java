/*
 * Callback that receives the messages loaded for one account and one download request.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.Message2;

import java.util.List;

interface MessageListCallback {
	public void onMessagesLoaded(Account2 account, DownloadRequest2 folder, List<Message2> messages);
}
