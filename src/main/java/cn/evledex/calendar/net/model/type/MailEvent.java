/*
 * Carries a mail reminder between the server reply and the save request. from turns a
 * GetMailCalendarResponse.MailEventType into a MailEvent, and PutMailCalendarRequest reads it back
 * through the getters. Each setter returns the same object, so an event can be built in one
 * chained expression.
 */
package cn.evledex.calendar.net.model.type;

import cn.evledex.calendar.net.model.response.GetMailCalendarResponse.MailEventType;

import java.io.Serializable;

/**
 * 邮件重要日程: a reminder the user set on a mail (mid). Setters return this so calls chain.
 */
public class MailEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Text fields start empty, so an event sent without setting them produces empty string
	 * elements. A null passed to a setter is also written as empty by XmlObject.
	 */
	private String mid = "";
	private String title = "";
	private String content = "";
	/**
	 * Both times start at zero, and XmlObject sends them as int elements.
	 */
	private long dtStart;
	private long dtEnd;
	private String recMobile = "";
	private int enable;
	private int recMySms;
	private int recMyEmail;

	/** The event the server sent, or null for none. */
	public static MailEvent from(MailEventType type) {
		// A reply with no event gives null here, so callers must check the result before using it.
		if (type == null) {
			return null;
		}
		// Copies all nine fields in one chain. A null text field from the server replaces the
		// empty default.
		return new MailEvent().setMid(type.mid).setTitle(type.title).setContent(type.content)
				.setDtStart(type.dtStart).setDtEnd(type.dtEnd).setRecMobile(type.recMobile)
				.setEnable(type.enable).setRecMySms(type.recMySms).setRecMyEmail(type.recMyEmail);
	}

	public String getMid() {
		return mid;
	}

	public MailEvent setMid(String mid) {
		this.mid = mid;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public MailEvent setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getContent() {
		return content;
	}

	public MailEvent setContent(String content) {
		this.content = content;
		return this;
	}

	public long getDtStart() {
		return dtStart;
	}

	public MailEvent setDtStart(long dtStart) {
		this.dtStart = dtStart;
		return this;
	}

	public long getDtEnd() {
		return dtEnd;
	}

	public MailEvent setDtEnd(long dtEnd) {
		this.dtEnd = dtEnd;
		return this;
	}

	public String getRecMobile() {
		return recMobile;
	}

	public MailEvent setRecMobile(String recMobile) {
		this.recMobile = recMobile;
		return this;
	}

	public int getEnable() {
		return enable;
	}

	public MailEvent setEnable(int enable) {
		this.enable = enable;
		return this;
	}

	public int getRecMySms() {
		return recMySms;
	}

	public MailEvent setRecMySms(int recMySms) {
		this.recMySms = recMySms;
		return this;
	}

	public int getRecMyEmail() {
		return recMyEmail;
	}

	public MailEvent setRecMyEmail(int recMyEmail) {
		this.recMyEmail = recMyEmail;
		return this;
	}
}
