package cn.evledex.calendar.net.model.request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建日历: its name, colour, description, whether it is shared, and with whom.
 */
public class AddLabelRequest implements IContentRequest {

	/**
	 * 共享人: a mobile number or mail address, and how the invitation reaches them.
	 */
	public static class LabelShareInfo {
		public String shareUin;
		public int smsNotify;
		public int emailNotify;
	}

	public String labelName;
	public String color;
	public String description;
	public int isShare;
	public List<LabelShareInfo> labelShareInfos;

	@Override
	public String fmtRequestToXmlString() throws IOException {
		List<Object[]> infos = new ArrayList<Object[]>();
		if (labelShareInfos != null) {
			for (LabelShareInfo info : labelShareInfos) {
				infos.add(new Object[] { "shareUin", info.shareUin, "smsNotify", info.smsNotify,
						"emailNotify", info.emailNotify });
			}
		}
		return XmlObject.write("labelName", labelName, "color", color, "description", description,
				"isShare", isShare, "shareInfo", infos);
	}
}
