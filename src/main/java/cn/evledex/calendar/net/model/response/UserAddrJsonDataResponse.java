package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.Comparator;
import java.util.List;

/**
 * 个人通讯录
 */
public class UserAddrJsonDataResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String resultCode;
	public String resultMsg;
	public int totalRecord;
	public String userNumber;
	public List<Contact> contacts;

	/**
	 * 通讯录联系人: c name, p mobile, y mail; contactName is what the list shows and sorts by.
	 */
	public static class Contact implements ResultType {

		private static final long serialVersionUID = 1L;

		public String c;
		public String p;
		public String y;
		public String contactName;
		public String email;
		public boolean selected;
	}

	/**
	 * Orders contacts by contactName, ignoring case; a missing name sorts first.
	 */
	public static class ContactComparator implements Comparator<Contact> {

		@Override
		public int compare(Contact a, Contact b) {
			String x = a.contactName == null ? "" : a.contactName;
			String y = b.contactName == null ? "" : b.contactName;
			return x.compareToIgnoreCase(y);
		}
	}
}
