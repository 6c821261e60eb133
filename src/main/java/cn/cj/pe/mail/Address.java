package cn.cj.pe.mail;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * An e-mail address with an optional display name. Lists are stored and parsed in RFC 822 form,
 * e.g. "Zhang San" <zs@139.com>, ls@139.com.
 */
public class Address {
	private static final Address[] EMPTY = new Address[0];

	private String address;
	private String personal;

	public Address(String address) {
		this(address, null);
	}

	public Address(String address, String personal) {
		this.address = address;
		this.personal = TextUtils.isEmpty(personal) ? null : personal;
	}

	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	public String getPersonal() { return personal; }

	public void setPersonal(String personal) { this.personal = personal; }

	public String getName() { return getPersonal(); }

	/**
	 * The display name, or the address when there is none.
	 */
	public String getDisplayName() {
		return personal != null ? personal : address;
	}

	/**
	 * Parses an address list; encoded words in display names are decoded. Unparsable entries are
	 * skipped, so the result is never null.
	 */
	public static Address[] parse(String list) {
		if (TextUtils.isEmpty(list)) return EMPTY;
		List<Address> result = new ArrayList<Address>();
		try {
			for (InternetAddress ia : InternetAddress.parseHeader(list, false)) {
				if (!TextUtils.isEmpty(ia.getAddress())) result.add(new Address(ia.getAddress(), ia.getPersonal()));
			}
		} catch (AddressException e) {
			for (String part : list.split("[,;]")) {
				if (part.trim().length() > 0) result.add(new Address(part.trim()));
			}
		}
		return result.toArray(EMPTY);
	}

	public static Address[] parseEncoded(String list) { return parse(list); }

	public static Address[] parseList(String list) { return parse(list); }

	/**
	 * The form used in stored lists and message headers, with the display name encoded when it is
	 * not plain ASCII.
	 */
	public String toHeaderValue() {
		if (personal == null) return address;
		try {
			return new InternetAddress(address, personal, "UTF-8").toString();
		} catch (UnsupportedEncodingException e) {
			return address;
		}
	}

	/**
	 * Unencoded RFC 822 form: "Name" <address>, or the bare address.
	 */
	@Override
	public String toString() {
		if (personal == null) return address;
		return "\"" + personal.replace("\\", "\\\\").replace("\"", "\\\"") + "\" <" + address + ">";
	}

	public static String toString(Address[] addresses) {
		if (addresses == null) return null;
		return TextUtils.join(", ", addresses);
	}

	/**
	 * Header form of a list, joined with ", ".
	 */
	public static String joinAddresses(Address[] addresses) {
		if (addresses == null) return null;
		StringBuilder sb = new StringBuilder();
		for (Address a : addresses) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(a.toHeaderValue());
		}
		return sb.toString();
	}

	/** The bare addresses, joined with ", ". */
	public static String toAddressString(Address[] addresses) {
		if (addresses == null) return null;
		StringBuilder sb = new StringBuilder();
		for (Address a : addresses) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(a.getAddress());
		}
		return sb.toString();
	}

	/**
	 * Display names (or addresses) joined with ", " for showing in the UI.
	 */
	public static CharSequence toDisplayString(Address[] addresses) {
		if (addresses == null) return null;
		StringBuilder sb = new StringBuilder();
		for (Address a : addresses) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(a.getDisplayName());
		}
		return sb.toString();
	}

	public static CharSequence toDisplayText(Address[] addresses) { return toDisplayString(addresses); }

	@Override
	public boolean equals(Object o) {
		return o instanceof Address && TextUtils.equals(address, ((Address) o).address)
				&& TextUtils.equals(personal, ((Address) o).personal);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}
}
