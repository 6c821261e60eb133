/*
 * Describes one mail with six string fields, all null until set. Unlike StatsAttachmentTypeMIG,
 * the byte size is kept as a String. Callers must convert it before doing arithmetic, and no
 * format is enforced here.
 */
package com.melteza.statistics.collect.datatype;

public class StatsEmailTypeMIG {
	private String user_id       ; //邮件所属邮箱用户ID
	private String uid           ; //邮件在邮箱中唯一ID
	private String size          ; //邮件大小（字节）
	private String date          ; //邮件日期
	private String sender        ; //邮件发件人
	private String flag          ; //邮件状态
	public String getUser_id() {
		return user_id;
	}
	public String getUid() {
		return uid;
	}
	public String getSize() {
		return size;
	}
	public String getDate() {
		return date;
	}
	public String getSender() {
		return sender;
	}
	public String getFlag() {
		return flag;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
}
