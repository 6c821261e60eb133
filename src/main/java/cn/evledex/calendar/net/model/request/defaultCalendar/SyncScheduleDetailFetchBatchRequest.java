/*
 * Builds the XML body that fetches several schedules at once. The constructor joins the gids into
 * one string, and the body sends comeFrom 7, labelGid and that string as the gid element.
 */
package cn.evledex.calendar.net.model.request.defaultCalendar;

import cn.evledex.calendar.net.model.request.IContentRequest;
import cn.evledex.calendar.net.model.request.XmlObject;

import java.io.IOException;
import java.util.List;

/**
 * 批量获取日程详情: the gids joined with ',', and the calendar's gid (empty for all calendars).
 */
public class SyncScheduleDetailFetchBatchRequest implements IContentRequest {

	private final String labelGid;
	private final String gids;

	public SyncScheduleDetailFetchBatchRequest(String labelGid, List<String> gidList) {
		this.labelGid = labelGid;
		StringBuilder sb = new StringBuilder();
		if (gidList != null) {
			for (String gid : gidList) {
				// A comma is added before every gid except the first, so ["a","b","c"] gives
				// "a,b,c". A null or empty list gives an empty string.
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(gid);
			}
		}
		this.gids = sb.toString();
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("comeFrom", 7, "labelGid", labelGid, "gid", gids);
	}
}
