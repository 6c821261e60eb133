/*
 * Receives the user's main data. The aliases arrive in uidList, and each MailUid carries only a
 * name.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 用户主数据: the account's mail aliases.
 */
public class UserMainDataResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<MailUid> uidList;

	/**
	 * 邮件用户的一个别名
	 */
	public static class MailUid implements ResultType {

		private static final long serialVersionUID = 1L;

		public String name;
	}
}
