package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 修改日程: the fields of a new schedule plus the server seq_no it replaces.
 */
public class UpdateCalendarRequest extends AddCalendarRequest {

	public String seqNo;

	@Override
	public String fmtRequestToXmlString() throws IOException {
		Object[] base = fields();
		Object[] all = new Object[base.length + 2];
		System.arraycopy(base, 0, all, 0, base.length);
		all[base.length] = "seqNo";
		all[base.length + 1] = seqNo;
		return XmlObject.write(all);
	}
}
