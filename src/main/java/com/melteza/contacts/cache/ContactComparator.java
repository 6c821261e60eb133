/*
 * Orders contacts by company and, when companies are equal, by display name.
 */
package com.melteza.contacts.cache;

import com.melteza.contacts.model.ContactInfo;

import java.util.Comparator;

final class ContactComparator implements Comparator {
	
	ContactComparator() {
		super();
	}

	@Override
	public final int compare(Object leftobj, Object rightobj) {
		int result = -1;
		com.melteza.contacts.model.ContactInfo left = (com.melteza.contacts.model.ContactInfo) leftobj;
		com.melteza.contacts.model.ContactInfo right = (com.melteza.contacts.model.ContactInfo) rightobj;
		// A null contact or a null company on either side makes compare return -1, whichever
		// argument it is.
		if (left == null || right == null || left.getCompany() == null
				|| right.getCompany() == null)
			return result;
		result = left.getCompany().compareTo(right.getCompany());
		if (result == 0) {
			// Appending a null display name to a StringBuilder yields the text "null", so such a
			// contact sorts as that word instead of throwing.
			String leftname = new StringBuilder()
					.append(left.getDisplayName()).toString();
			String rightname = new StringBuilder().append(
					right.getDisplayName()).toString();
			result = leftname.compareTo(rightname);
		}
		return result;
	}

}
