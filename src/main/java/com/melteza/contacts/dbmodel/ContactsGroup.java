/*
 * Table model for contacts_group that afinal's annotation maps to SQLite; it holds an int id plus
 * a text group id, name and visibility. By afinal's default mapping, each field name becomes its
 * column name, so renaming a field changes the stored schema.
 */
package com.melteza.contacts.dbmodel;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="contacts_group")
public class ContactsGroup {
	private String groupid;
	private String name;
	private String visible;
	private int id;
	public String getGroupid() {
		return groupid;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSids() {
		return visible;
	}
	public String getVisible() {
		return visible;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSids(String visible) {
		this.visible = visible;
	}
	public void setVisible(String visible) {
		this.visible = visible;
	}
	
	
}
