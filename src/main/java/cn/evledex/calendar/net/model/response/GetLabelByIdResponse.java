/*
 * Receives one calendar's details. GetLabelByIdParser merges the keys of var into this class, so
 * the owner, name, colour, description and shareInfo list land in fields of the same names.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 日历详情
 */
public class GetLabelByIdResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public String uin;
	public String labelName;
	public String color;
	public String description;
	public String author;
	public String trueName;
	public int isPublic;
	public List<ShareInfo> shareInfo;

	/**
	 * 日历的一位共享人及其回复状态 (0 未回复, 1 接受, 2 拒绝)
	 */
	public static class ShareInfo implements ResultType {

		private static final long serialVersionUID = 1L;

		public String shareUin;
		public String shareTrueName;
		public int status;
	}
}
