/*
 * Acts as the fallback suggestion list. getCount() reports one row only when the typed text
 * matches MOBILE_PATTERN. getString(2), the email column, returns that text with whatever part of
 * "@139.com" is still missing appended. Every other column reads as an empty string, and no column
 * reports null.
 */
package cn.cj.recipient;

import android.database.AbstractCursor;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cursor with at most one row: a 139.com mailbox address
 * completed from the typed mobile number.
 */
final class EmailSuggestionCursor extends AbstractCursor {
	/**
	 * Group 1 is a three-digit prefix from the listed ranges, followed by exactly eight word
	 * characters. Groups 3 to 6 capture an optional partial suffix of @, 1, 3 and 9, each on its
	 * own.
	 */
	private static Pattern MOBILE_PATTERN = Pattern.compile("^(13[4-9]|15[0-2]|15[7-9]|18[2-3]|18[7-8]|147|184)\\w{8}((@?)(1?)(3?)(9?))$");
	private String address;
	
	private String[] columns = { "_id", "name", "email" };
	
	public EmailSuggestionCursor(final String address) {
		this.address = address;
	}
	
	@Override
	public String[] getColumnNames() {
		return columns;
	}
	
	@Override
	public int getCount() {
		// Null or empty text gives zero rows, so the dropdown receives nothing from this cursor.
		return !TextUtils.isEmpty(address) &&
				MOBILE_PATTERN.matcher(address).find() ? 1 : 0;
	}
	
	/* numeric columns are always zero */
	@Override
	public double getDouble(final int column) {
		return 0;
	}

	@Override
	public float getFloat(final int column) {
		return 0;
	}

	@Override
	public int getInt(final int column) {
		return 0;
	}

	@Override
	public long getLong(final int column) {
		return 0;
	}

	@Override
	public short getShort(final int column) {
		return 0;
	}

	@Override
	public String getString(final int column) {
		// Only column 2 carries data. The nested checks find the first empty suffix group and
		// append the rest: nothing after the number adds "@139.com", "@1" adds "39.com", "@13"
		// adds "9.com", and "@139" adds ".com".
		if (column == 2) {
			String type = address;
			Matcher matcher = MOBILE_PATTERN.matcher(type);
			
            if (matcher.find() && matcher.group(1).length() != 0) {
                if (matcher.group(3).length() != 0) {
                        if (matcher.group(4).length() != 0) {
                                if (matcher.group(5).length() != 0) {
                                        if (matcher.group(6).length() == 0) {
                                                type = type + "9.com";
                                        } else {
                                                type = type + ".com";
                                        }
                                } else {
                                        type = type + "39.com";
                                }
                        } else {
                                type = type + "139.com";
                        }
                } else {
                        type = type + "@139.com";
                }
            }
			
			return type;
		}
		
		return "";
	}

	@Override
	public boolean isNull(final int column) {
		return false;
	}
	
}
