/*
 * Holds a schedule's seqNo and calType and writes both, in that order, as the fields of the XML
 * request body.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取日程详情
 */
public class CalendarDetailRequest implements IContentRequest {

	private final String seqNo;
	private final String calType;

	public CalendarDetailRequest(String seqNo, String calType) {
		this.seqNo = seqNo;
		this.calType = calType;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNo", seqNo, "calType", calType);
	}
}
