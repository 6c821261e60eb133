package com.melteza.contacts.dbmodel;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The single row that records the version of the device address book last imported
 * (sys_version) and the version of the local contact data saved with it.
 */
@Table(name="contacts_version")
public class ContactsVersion {
	private int id;
	private String sys_version;
	private String version;
}
