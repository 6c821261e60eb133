/*
 * Builds the XML body that fetches one calendar's basic data by gid. A fixed comeFrom of 7 is sent
 * first as an int element.
 */
package cn.evledex.calendar.net.model.request.defaultCalendar;

import cn.evledex.calendar.net.model.request.IContentRequest;
import cn.evledex.calendar.net.model.request.XmlObject;

import java.io.IOException;

/**
 * 获取一个日历的基本信息
 */
public class CalendarFetchDetailRequest implements IContentRequest {

	private final String gid;

	public CalendarFetchDetailRequest(String gid) {
		this.gid = gid;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("comeFrom", 7, "gid", gid);
	}
}
