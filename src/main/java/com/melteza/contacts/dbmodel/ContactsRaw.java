/*
 * Table model for contacts_raw, persisted through afinal's annotation mapping, where each field
 * name is the column name. It keeps a cloud contact id, the system contact id and photo, a group
 * id, mail, time and sort keys as text, with an int row id.
 */
package com.melteza.contacts.dbmodel;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="contacts_raw")
public class ContactsRaw {
	private String web_contact; //云通讯录id
	private String name;
	private String vip;
	private String temp_mail;
	/**
	 * Kept as text, so comparing times needs parsing first; string order matches time order only
	 * if every stored value has one fixed-width format.
	 */
	private String lasttime;
	private String sys_contact_photo;
	private String group_id;
	private String sys_contact_id;
	/**
	 * Two sort keys are stored side by side; a change to how one is produced needs the other kept
	 * consistent if both are used for ordering.
	 */
	private String sort_key;
	/**
	 * Int id, the same key type as the contacts_group and contacts_state models.
	 */
	private int id;
	private String simple_sort_key;
	public String getGroup_id() {
		return group_id;
	}
	public int getId() {
		return id;
	}
	public String getLasttime() {
		return lasttime;
	}
	public String getName() {
		return name;
	}
	public String getSimple_sort_key() {
		return simple_sort_key;
	}
	public String getSort_key() {
		return sort_key;
	}
	public String getSys_contact_id() {
		return sys_contact_id;
	}
	public String getSys_contact_photo() {
		return sys_contact_photo;
	}
	public String getTemp_mail() {
		return temp_mail;
	}
	public String getVip() {
		return vip;
	}
	public String getWeb_contact() {
		return web_contact;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSimple_sort_key(String simple_sort_key) {
		this.simple_sort_key = simple_sort_key;
	}
	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
	public void setSys_contact_id(String sys_contact_id) {
		this.sys_contact_id = sys_contact_id;
	}
	public void setSys_contact_photo(String sys_contact_photo) {
		this.sys_contact_photo = sys_contact_photo;
	}
	public void setTemp_mail(String temp_mail) {
		this.temp_mail = temp_mail;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public void setWeb_contact(String web_contact) {
		this.web_contact = web_contact;
	}
	
	
}
