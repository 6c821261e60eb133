/*
 * In-memory group entry filled while the contact retrieve reply is parsed. GroupInfo elements give
 * an id, name and vip. GroupListInfo elements give an id and serial ids. fillGroupNames then
 * copies name and vip from the first kind onto the second kind when their ids match.
 */
package com.melteza.contacts.dbmodel;

import java.util.List;

public class ContactsGroupList {
	private String id;
	/**
	 * Raw SerialIds element text, stored as one unsplit string.
	 */
	private String serialIds;
	private String name;
	/**
	 * Holds GroupType text for GroupInfo entries; fillGroupNames copies it to list entries whose
	 * id matches, and gives null when no group has that id.
	 */
	private String vip;
	private String isClicked;
	public boolean isClickGroup ;//是否点击过该组
	private List<String> contactList;
	
	
	public List<String> getContactList() {
		return contactList;
	}
	public void setContactList(List<String> contactList) {
		this.contactList = contactList;
	}
	public String getVip() {
		return vip;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSerialIds() {
		return serialIds;
	}
	public void setSerialIds(String serialIds) {
		this.serialIds = serialIds;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIsClicked() {
		return isClicked;
	}
	public void setIsClicked(String isClicked) {
		this.isClicked = isClicked;
	}
	
	
}
