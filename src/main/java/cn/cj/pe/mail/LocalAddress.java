/*
 * Holds one email address with an optional display name, parses address lists with Android's RFC
 * 822 tokenizer and turns them back into header text or short friendly names. The parse methods
 * build instances from tokens, drop tokens with no address and turn empty names into null. The
 * setters then strip one layer of angle brackets from the address, and one layer of double quotes
 * plus backslash escapes from the name. Equality and hashing use only the address and ignore case,
 * while equalsPerfectly also compares the name exactly.
 */
package cn.cj.pe.mail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.synolor.emailcommon.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.LocalAddressCreator;

/**
 * 处理邮件地址格式
 */

public class LocalAddress implements Parcelable {

	public static final Parcelable.Creator CREATOR = new LocalAddressCreator();

	private static final LocalAddress[] EMPTY_ADDRESS_ARRAY = new LocalAddress[0];

	private static final Pattern REMOVE_OPTIONAL_BRACKET = Pattern
			.compile("^<?([^>]+)>?$");

	/**
	 * Strips one optional pair of surrounding double quotes; the inside may be empty, so "\"\""
	 * becomes an empty string.
	 */
	private static final Pattern REMOVE_OPTIONAL_DQUOTE = Pattern
			.compile("^\"?([^\"]*)\"?$");

	/**
	 * Replaces a backslash-escaped backslash or double quote with the bare character, so \"
	 * becomes ".
	 */
	private static final Pattern UNQUOTE = Pattern.compile("\\\\([\\\\\"])");

	/**
	 * Returns the shared empty array, never null, for null or empty input. Tokens with an empty
	 * address are skipped, so the result can be shorter than the token count.
	 */
	public static LocalAddress[] parse(String addressList) {
		LocalAddress[] addresses;
		if (addressList == null || addressList.length() == 0) {
			addresses = EMPTY_ADDRESS_ARRAY;
		} else {
			Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressList);
			List<LocalAddress> addressList2 = new ArrayList<>();
			for (Rfc822Token token : tokens) {
				String address = token.getAddress();
				if (!TextUtils.isEmpty(address)) {
					String personal = token.getName();
					if (TextUtils.isEmpty(personal)) {
						personal = null;
					}
					addressList2.add(new LocalAddress(address, personal));
				}
			}
			addresses = addressList2
					.toArray(new LocalAddress[addressList2.size()]);
		}
		return addresses;
	}

	/**
	 * Returns null for null input or when the first token has no address; any tokens after the
	 * first are ignored.
	 */
	public static LocalAddress parseAddress(String address) {
		LocalAddress addr = null;

		if (address != null) {
			Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
			if (tokens != null && tokens.length > 0) {
				Rfc822Token token = tokens[0];
				String mail = token.getAddress();
				if (!TextUtils.isEmpty(mail)) {
					String personal = token.getName();
					if (TextUtils.isEmpty(personal)) {
						personal = null;
					}

					addr = new LocalAddress(mail, personal);
				}
			}
		}

		return addr;
	}

	public static String toFriendly(String addressList) {
		return toFriendly(parse(addressList));
	}

	public static String toFriendly(List<LocalAddress> addresses) {
		return toFriendly(addresses
				.toArray(new LocalAddress[addresses.size()]));
	}

	/**
	 * Returns null, not an empty string, for a null or empty array; otherwise it joins the
	 * friendly names with ", ".
	 */
	public static String toFriendly(LocalAddress[] addresses) {
		String result = null;
		if (addresses != null && addresses.length != 0) {
			if (addresses.length == 1) {
				result = addresses[0].toFriendly();
			} else {
				StringBuilder sb = new StringBuilder(addresses[0].toFriendly());
				for (int i = 1; i < addresses.length; i++) {
					sb.append(", ").append(addresses[i].toFriendly());
				}
				result = sb.toString();
			}
		}
		return result;
	}

	public static String toString(List<LocalAddress> addresses) {
		return toString(addresses.toArray(new LocalAddress[addresses.size()]));
	}

	public static String toString(LocalAddress[] addresses) {
		return toString(addresses, ",");
	}

	/**
	 * Uses the same null rule as toFriendly, but joins the parts with the given separator and adds
	 * no space; the two-argument overload passes ",".
	 */
	public static String toString(LocalAddress[] addresses, String seperate) {
		String result = null;
		if (addresses != null && addresses.length != 0) {
			if (addresses.length == 1) {
				result = addresses[0].toString();
			} else {
				StringBuilder stringBuilder = new StringBuilder(
						addresses[0].toString());
				for (int i = 1; i < addresses.length; i++) {
					stringBuilder.append(seperate).append(
							addresses[i].toString());
				}
				result = stringBuilder.toString();
			}
		}
		return result;
	}

	public int mId;
	public int mAppendType;
	protected String mAddress;
	protected String mPersonal;

	/**
	 * The address must not be null, because setAddress runs a regex matcher on it; both values are
	 * normalised by their setters.
	 */
	public LocalAddress(int id, String address, String personal) {
		this.mId = id;
		setAddress(address);
		setPersonal(personal);
	}

	public LocalAddress(String address) {
		setAddress(address);
	}

	public LocalAddress(String address, String personal) {
		this(0, address, personal);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LocalAddress ? getAddress().equalsIgnoreCase(
				((LocalAddress) o).getAddress()) : super.equals(o);
	}

	@Override
	public int hashCode() {
		// Passes each char through upper then lower case before the usual multiply-by-31 hash, so
		// addresses equal under equalsIgnoreCase get the same hash; a null address hashes to 0.
		String address = getAddress();
		int h = 0;
		if (address != null) {
			for (int i = 0; i < address.length(); i++) {
				h = 31 * h + Character.toLowerCase(Character
						.toUpperCase(address.charAt(i)));
			}
		}
		return h;
	}

	/**
	 * Requires a case-sensitive match of both address and name; two nulls count as equal.
	 */
	public boolean equalsPerfectly(Object o) {
		if (o instanceof LocalAddress) {
			LocalAddress otherAddress = (LocalAddress) o;

			if (TextUtils.equals(mAddress, otherAddress.mAddress)
					&& TextUtils.equals(mPersonal, otherAddress.mPersonal)) {
				return true;
			}
		}

		return false;
	}

	public String getAddress() {
		return mAddress;
	}

	public int getAddressId() {
		return mId;
	}

	public int getAppendType() {
		return mAppendType;
	}

	public String getPersonal() {
		return mPersonal;
	}

	public void setAddress(String address) {
		this.mAddress = REMOVE_OPTIONAL_BRACKET.matcher(address).replaceAll(
				"$1");

	}

	public void setAppendType(int appendType) {
		this.mAppendType = appendType;
	}

	/**
	 * "\"Bob\"" becomes Bob. A name that ends up empty is stored as null, so toString and
	 * toFriendly treat it as absent.
	 */
	public void setPersonal(String personal) {
		if (personal != null) {
			personal = REMOVE_OPTIONAL_DQUOTE.matcher(personal).replaceAll("$1");
			personal = UNQUOTE.matcher(personal).replaceAll("$1");
			if (personal.length() == 0) {
				personal = null;
			}
		}
		this.mPersonal = personal;
	}

	public String toFriendly() {
		String friendly = null;
		if (mPersonal != null && mPersonal.length() > 0) {
			friendly = mPersonal;
		} else {
			int pos = mAddress.indexOf("@");
			if (pos >= 1) {
				friendly = mAddress.substring(0, pos);
			} else
				friendly = mAddress;
		}
		return friendly;
	}

	@Override
	public String toString() {
		String result;
		// A missing name, or one equal to the address, gives the bare address.
		if (mPersonal == null || mPersonal.equals(mAddress)) {
			result = mAddress;
		} else if (mPersonal.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
			result = Utility.quoteString(mPersonal) + " <" + mAddress + ">";
		} else {
			result = mPersonal + " <" + mAddress + ">";
		}
		return result;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Whatever reads the parcel must read the two strings and then the two ints in this same
		// order.
		out.writeString(getAddress());
		out.writeString(getPersonal());
		out.writeInt(mId);
		out.writeInt(mAppendType);
	}

}
