/*
 * Holds a schedule's seqNo and its local modifyTime string, passed through unparsed, and writes
 * both as XML fields in that order.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 删除日程; modifyTime是本地最后修改时间 "yyyy-MM-dd HH:mm:ss"
 */
public class DelCalendarRequest implements IContentRequest {

	private final String seqNo;
	private final String modifyTime;

	public DelCalendarRequest(String seqNo, String modifyTime) {
		this.seqNo = seqNo;
		this.modifyTime = modifyTime;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNo", seqNo, "modifyTime", modifyTime);
	}
}
