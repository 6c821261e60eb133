/*
 * Holds one attachment download: the account, message and attachment part, where the file is
 * saved, two optional listeners, the current request, its state and its progress counts.
 * DownloadListener2 updates the state, the request and the scaled total and downloaded counts as
 * the sync layer reports progress. It also reads the listeners and the notify flag to fan results
 * out.
 */
package cn.cj.pe.attachment;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.SyncListener;

public final class DownloadTask2 {

    private String key;
    private Account2 account;
    private Message2 message;
    private AttachmentPart attachment;
	private SyncListener listener;
	private SyncListener secondaryListener;
	private DownloadRequest2 request;
	private String filePath;
	private String fileName;
	private int index;
	private Object tag;
	/**
	 * False until setNotify(true); while false, DownloadListener2 shows no notifications and
	 * builds no notification actions.
	 */
	private boolean notify;
	private DownloadState state = DownloadState.Waitting;

    /**
     * Held in the scaled units that DownloadListener2 computes, not the totals first reported to
     * it.
     */
    private int total;
	private int downloaded;

	public DownloadTask2(Account2 account, Message2 message, AttachmentPart attachment,
			String filePath, String fileName, int index,
			SyncListener listener, DownloadState state) {
		// The key joins the account's UUID and the attachment id as text. The service's active and
		// finished maps are keyed by it, so two tasks for the same account and attachment share
		// one key.
		this.key = account.getUuid() + attachment.getId();
		this.account = account;
		this.message = message;
		this.attachment = attachment;
		this.filePath = filePath;
		this.fileName = fileName;
		this.index = index;
		this.listener = listener;
		this.tag = null;
		this.state = state;
	}

	public final Account2 getAccount() {
		return account;
	}

    public final void setTotal(int total) {
        this.total = total;
    }

	public final void setState(DownloadState state) {
		this.state = state;
	}

	public final void setListener(SyncListener listener) {
		this.listener = listener;
	}

	public final void setRequest(DownloadRequest2 request) {
		this.request = request;
	}

	public final void setNotify(boolean notify) {
		this.notify = notify;
	}

    public final Message2 getMessage() {
        return message;
    }

    public final void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public final void setSecondaryListener(SyncListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public final AttachmentPart getAttachment() {
        return attachment;
    }

    public final SyncListener getListener() {
		return listener;
	}

	public final SyncListener getSecondaryListener() {
		return secondaryListener;
	}

	public final Object getTag() {
		return tag;
	}

	public final DownloadRequest2 getRequest() {
		return request;
	}

	public final DownloadState getState() {
		return state;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final String getFileName() {
		return fileName;
	}

	public final int getIndex() {
		return index;
	}

	public final String getKey() {
		return key;
	}

    public final int getTotal() {
        return total;
    }

	public final int getDownloaded() {
		return downloaded;
	}

	public final boolean isNotify() {
		return notify;
	}
}
