/*
 * Table model for contacts_state that pairs a system contact id with a version value, both as
 * text, plus an int id. The field names, spelled as they are here, are the column names afinal
 * maps.
 */
package com.melteza.contacts.dbmodel;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="contacts_state")
public class ContactsState {
	private int id;
	private String sysContact_verson;
	private String sysContact_id;
	public int getId() {
		return id;
	}
	public String getSysContact_id() {
		return sysContact_id;
	}
	public String getSysContact_verson() {
		return sysContact_verson;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSysContact_id(String sysContact_id) {
		this.sysContact_id = sysContact_id;
	}
	public void setSysContact_verson(String sysContact_verson) {
		this.sysContact_verson = sysContact_verson;
	}
}
