package cn.evledex.calendar.net.model.response.defaultCalendar;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 按token增量同步的一页: the gids deleted and updated since the token; isHasNextPage is 1 when more follow.
 */
public class SyncVEventListReponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public String syncToken;
	public int isHasNextPage;
	public List<SyncScheduleByTokenResponse> delCalendars;
	public List<SyncScheduleByTokenResponse> updateCalendars;

	/**
	 * 增量同步中改变了的一个日程
	 */
	public static class SyncScheduleByTokenResponse implements ResultType {

		private static final long serialVersionUID = 1L;

		public String gid;
		public String labelGid;
	}
}
