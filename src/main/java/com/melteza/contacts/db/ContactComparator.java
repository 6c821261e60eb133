/*
 * Orders contacts by their company value and, when those are equal, by display name;
 * String.valueOf makes a null name compare as the text "null".
 */
package com.melteza.contacts.db;

import com.melteza.contacts.model.ContactInfo;

import java.util.Comparator;

final class ContactComparator implements Comparator<ContactInfo> {
	ContactComparator() {
	}

	@Override
	public final int compare(ContactInfo info1, ContactInfo info2) {
		int i = info1.getCompany().compareTo(info2.getCompany());
		if (i == 0) {
			StringBuilder sb1 = new StringBuilder(
					String.valueOf(info1.getDisplayName()));
			StringBuilder sb2 = new StringBuilder(
					String.valueOf(info2.getDisplayName()));
			return sb1.toString().compareTo(sb2.toString());
		} else {
			return i;
		}
	}
}
