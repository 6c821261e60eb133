/*
 * Describes one attachment: owner user id, uid and date as strings, which stay null until set, and
 * size as a long that starts at zero.
 */
package com.melteza.statistics.collect.datatype;

public class StatsAttachmentTypeMIG {
	private String  user_id;        //附件所属邮箱用户ID
	private String  uid ;           //附件在邮箱中的ID
    private String  date;          //附件日期
    private long    size;          //附件大小
	public String getUser_id() {
		return user_id;
	}
	public String getUid() {
		return uid;
	}
	public String getDate() {
		return date;
	}
	public long getSize() {
		return size;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setSize(long size) {
		this.size = size;
	}
	
}
