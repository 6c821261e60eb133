/*
 * Holds six counters for moving mail between folders and for flagging, each zero until set.
 * Setters store the given value as is, with no increment, range check or synchronization. The
 * caller must coordinate concurrent updates.
 */
package com.melteza.statistics.collect.datatype;

public class CountRemoveTypeMIG {
	private int customized;	//移动到自定义文件夹使用的次数
	private int inbox     ;	//移动到收件箱使用的次数
	private int star      ;	//设置旗标使用的次数
	private int sent      ;	//移动到已发送使用的次数
	private int draft     ;	//移动到草稿箱使用的次数
	private int sending   ;	//移动到发件箱使用的次数
	public int getCustomized() {
		return customized;
	}
	public int getInbox() {
		return inbox;
	}
	public int getStar() {
		return star;
	}
	public int getSent() {
		return sent;
	}
	public int getDraft() {
		return draft;
	}
	public int getSending() {
		return sending;
	}
	public void setCustomized(int customized) {
		this.customized = customized;
	}
	public void setInbox(int inbox) {
		this.inbox = inbox;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public void setSent(int sent) {
		this.sent = sent;
	}
	public void setDraft(int draft) {
		this.draft = draft;
	}
	public void setSending(int sending) {
		this.sending = sending;
	}
}
