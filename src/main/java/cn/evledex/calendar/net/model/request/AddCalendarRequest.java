package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 新增日程: the schedule's fields as the server names them. Dates are "yyyy-MM-dd", times
 * "HHmm".
 */
public class AddCalendarRequest implements IContentRequest {

	/** The schedule's gid here, which the server keeps as its id (seqNo). */
	public String gid;
	public String labelId;
	public String title;
	public String content;
	public String site;
	public String startDate;
	public String startTime;
	public String endDate;
	public String endTime;
	public int allDay;
	public int sendInterval;
	public String dateFlag;
	public String calendarType;
	public int enable;
	public int beforeType;
	public String beforeTime;
	public int recMySms;
	public int recMyEmail;
	public String recMobile;
	public String recEmail;
	public int isCover;
	/** Invitees, mobile numbers or mail addresses separated by ','. */
	public String inviterUins;

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write(fields());
	}

	Object[] fields() {
		return new Object[] { "comeFrom", 7, "gid", gid, "labelId", labelId, "title", title, "content", content,
				"site", site, "startDate", startDate, "startTime", startTime, "endDate", endDate,
				"endTime", endTime, "allDay", allDay, "sendInterval", sendInterval, "dateFlag", dateFlag,
				"calendarType", calendarType, "enable", enable, "beforeType", beforeType,
				"beforeTime", beforeTime, "recMySms", recMySms, "recMyEmail", recMyEmail,
				"recMobile", recMobile, "recEmail", recEmail, "isCover", isCover,
				"inviterUins", inviterUins };
	}
}
