/*
 * Receives the user's calendar list, which LabelsParser moves from var into labels. LabelVar is
 * also the item type of the square-calendar and search replies, so changing a field here affects
 * all three.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 用户的日历(标签)列表
 */
public class LabelsResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<LabelVar> labels;

	/**
	 * 服务器上的一个日历(标签)
	 */
	public static class LabelVar implements ResultType {

		private static final long serialVersionUID = 1L;

		public String seqNo;
		public String gid;
		public String labelName;
		public String description;
		public String color;
		public int labelType;
		public int isShare;
		public int shareType;
		public int calType;
		public int isPublic;
		public int calendarCount;
		public String author;
		public String createTime;
		public String modifyTime;
	}
}
