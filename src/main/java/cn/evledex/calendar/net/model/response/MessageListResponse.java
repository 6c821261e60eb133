/*
 * Receives one page of schedule messages: count beside code and summary, and the page's items in
 * vars. Each item has a seqno, a type, the message text, its creation time and a status.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 日程消息列表
 */
public class MessageListResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public int count;
	public List<MessageVar> vars;

	/**
	 * 日程消息列表的一项; status 0 未读.
	 */
	public static class MessageVar implements ResultType {

		private static final long serialVersionUID = 1L;

		public String seqno;
		public int type;
		public String message;
		public String createTime;
		public int status;
	}
}
