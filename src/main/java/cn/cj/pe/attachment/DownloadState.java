package cn.cj.pe.attachment;

public enum DownloadState {
    Waitting, 

	Downloading,// 正在下载

	Complete,// 下载完毕

	Fail, // 下载失败

	/**
	 * Checked before a queued request starts, and on error to tell a cancel from a failure.
	 */
	Cancle
	// 未下载时取消，或下载时取消
}
