/*
 * Has no fields; its XML body holds only the fixed comeFrom value 7.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取用户的日历(标签)列表
 */
public class LabelsRequest implements IContentRequest {


	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("comeFrom", 7);
	}
}
