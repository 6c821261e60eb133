package com.melteza.contacts.dbmodel;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One phone number, email address or photo of a contacts_raw row; type is "phone", "email" or
 * "img".
 */
@Table(name="contacts_data")
public class ContactsData {
	private int id;
	private String contacts_raw_id;
	private String type;
	private String data;
	public String getContacts_raw_id() {
		return contacts_raw_id;
	}
	public String getType() {
		return type;
	}
	public String getData() {
		return data;
	}
	public void setContacts_raw_id(String contacts_raw_id) {
		this.contacts_raw_id = contacts_raw_id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setData(String data) {
		this.data = data;
	}
}
