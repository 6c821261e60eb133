/*
 * Holds attachment usage counters. Every field starts at zero, and each setter replaces the value
 * instead of adding to it. A caller that counts uses must read the value, add to it and write it
 * back.
 */
package com.melteza.statistics.collect.datatype;

public class CountAttachmentTypeMIG {
	private int preview_in_mail;
	private int link_mail_detail;		
	private int search	;
	private int download_in_mail;
	private int download;
	private int to_cloud;
	/**
	 * 如在邮件内预览附件而使用的次数
	 */
	public int getPreview_in_mail() {
		return preview_in_mail;
	}
	/**
	 * 如通过三个选项卡进入邮件所在分组后的使用次数
	 */
	public int getLink_mail_detail() {
		return link_mail_detail;
	}
	/**
	 * 如通过点击搜索进入附件选项卡后再点击搜索的使用次数
	 */
	public int getSearch() {
		return search;
	}
	/**
	 * 如在邮件内下载附件而使用的次数
	 */
	public int getDownload_in_mail() {
		return download_in_mail;
	}
	/**
	 * 如在附件选项卡中下载附件而使用的次数
	 */
	public int getDownload() {
		return download;
	}
	/**
	 * 如在附件选项卡中保存云盘而使用的次数
	 */
	public int getTo_cloud() {
		return to_cloud;
	}
	/**
	 * The setters accept any int, including negative ones; nothing here checks ranges.
	 */
	public void setPreview_in_mail(int preview_in_mail) {
		this.preview_in_mail = preview_in_mail;
	}
	public void setLink_mail_detail(int link_mail_detail) {
		this.link_mail_detail = link_mail_detail;
	}
	public void setSearch(int search) {
		this.search = search;
	}
	public void setDownload_in_mail(int download_in_mail) {
		this.download_in_mail = download_in_mail;
	}
	public void setDownload(int download) {
		this.download = download;
	}
	public void setTo_cloud(int to_cloud) {
		this.to_cloud = to_cloud;
	}

}
