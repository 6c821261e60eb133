/*
 * Maps between server data and local database models in both directions. The list converters turn
 * server labels, schedules, square categories and square calendars into new Label, VEvent, CLabel
 * and LabelSquare objects, tagged with the account or category id. In the other direction, fill
 * copies a local VEvent's fields, plus its invitees read from the attendees table, into an add or
 * update request, and the remind converter copies only the reminder fields. All methods are static
 * and hold no state.
 */
package cn.evledex.calendar.sync;

import cn.evledex.calendar.database.dao.AttendeesDao;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.database.model.CLabel;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.database.model.LabelSquare;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.helper.EventUtils;
import cn.evledex.calendar.helper.RecurrenceUtils;
import cn.evledex.calendar.net.model.request.AddCalendarRequest;
import cn.evledex.calendar.net.model.request.SetRemindRequest;
import cn.evledex.calendar.net.model.request.UpdateCalendarRequest;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse.CalendarDetailVar;
import cn.evledex.calendar.net.model.response.CalendarSquareCategoryResponse.CalendarCategory;
import cn.evledex.calendar.net.model.response.LabelsResponse.LabelVar;
import cn.evledex.calendar.net.model.response.defaultCalendar.VEventDetailReponse.ScheduleDetailResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.VEventDetailReponse.Valarm;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Converts between the server's replies and requests and the local rows.
 */
public class ServiceUtil {

	/** 服务器日历 -> 本地Label */
	public static List<Label> converToLabelCollection(List<LabelVar> labels, String account) {
		// A null input gives an empty list, so callers can iterate the result directly.
		List<Label> result = new ArrayList<Label>();
		if (labels == null) {
			return result;
		}
		for (LabelVar v : labels) {
			Label label = new Label();
			label.setUser_id(account);
			label.setSeq_no(v.seqNo);
			label.setGid(v.gid);
			label.setLabel_name(v.labelName);
			label.setDescription(v.description);
			label.setColor(v.color);
			label.setLabel_type(v.labelType);
			label.setIs_share(v.isShare);
			label.setShare_type(v.shareType);
			label.setCal_type(v.calType);
			label.setIs_public(v.isPublic);
			label.setCalendarCount(v.calendarCount);
			label.setAuthor(v.author);
			result.add(label);
		}
		return result;
	}

	/** 服务器日程详情 -> 本地VEvent; a schedule without gid takes its seq_no as gid. */
	public static List<VEvent> converToEventList(List<CalendarDetailVar> calendars, String account) {
		List<VEvent> result = new ArrayList<VEvent>();
		for (CalendarDetailVar var : calendars) {
			CalendarDetailResponse response = new CalendarDetailResponse();
			response.calendarDetailVar = var;
			VEvent event = EventUtils.toVEvent(account, response);
			// Falls back to the seq_no when the converted event has no gid, so the gid column is
			// filled whenever seq_no is set.
			if (StringUtil.isNullOrEmpty(event.getGid())) {
				event.setGid(event.getSeq_no());
			}
			result.add(event);
		}
		return result;
	}

	/**
	 * 同步拉取的日程 -> 本地VEvent. The recurrence fields map back onto sendInterval and dateFlag
	 * as RecurrenceUtils.buildRRule writes them; the first alarm becomes the reminder.
	 */
	public static List<VEvent> converToEventListBatch(List<ScheduleDetailResponse> list, String account) {
		List<VEvent> result = new ArrayList<VEvent>();
		for (ScheduleDetailResponse d : list) {
			VEvent ev = new VEvent();
			ev.setUser_id(account);
			ev.setGid(d.gid);
			// Batch schedules carry only a gid, so it also serves as seq_no, the key that the
			// remind and update requests use.
			ev.setSeq_no(d.gid);
			ev.setLabelId(d.labelGid);
			ev.setTitle(d.title);
			ev.setContent(d.content);
			ev.setSite(d.location);
			ev.setAllDay(d.allDay);
			// The server's date-time strings are parsed with DateUtil.SERVER_FORMAT into epoch
			// milliseconds.
			ev.setDtstart(DateUtil.fmtStringToTimeMills(d.dtStart, DateUtil.getSimpleDateFormat(DateUtil.SERVER_FORMAT)));
			ev.setDtend(DateUtil.fmtStringToTimeMills(d.dtEnd, DateUtil.getSimpleDateFormat(DateUtil.SERVER_FORMAT)));
			ev.setCalendarType(String.valueOf(d.calendarType));
			ev.setModifyTime(d.modifyTime);
			setRecurrence(ev, d);
			// Only the first alarm is kept, and its presence turns the reminder on. Without alarms
			// the reminder fields keep the VEvent defaults.
			if (d.valarms != null && !d.valarms.isEmpty()) {
				Valarm alarm = d.valarms.get(0);
				ev.setEnable(1);
				ev.setBeforeType(alarm.beforeType);
				ev.setBeforeTime(String.valueOf(alarm.beforeTime));
				// Action 1 means an email reminder and action 2 an SMS. Any other value clears
				// both flags.
				ev.setRecMyEmail(alarm.action == 1 ? 1 : 0);
				ev.setRecMySms(alarm.action == 2 ? 1 : 0);
			}
			// Runs after setRecurrence, so the stored rrule is rebuilt from the sendInterval and
			// dateFlag just derived, not taken from the reply.
			ev.setRrule(RecurrenceUtils.buildRRule(ev.getSendInterval(), ev.getDateFlag()));
			result.add(ev);
		}
		return result;
	}

	private static void setRecurrence(VEvent ev, ScheduleDetailResponse d) {
		// Sets sendInterval (3 daily, 4 weekly, 5 monthly, 6 yearly, 0 once) and dateFlag in the
		// format buildRRule reads. A null freq counts as no repeat.
		String freq = d.freq == null ? "" : d.freq;
		if ("DAILY".equals(freq)) {
			ev.setSendInterval(3);
			ev.setDateFlag("1");
		} else if ("WEEKLY".equals(freq)) {
			// One character per weekday, in WEEK_DAY_CODES order, which is Calendar.DAY_OF_WEEK
			// minus one. BYDAY holding the Monday and Friday codes gives "0100010". Unknown codes
			// are ignored, and a missing BYDAY gives "0000000".
			char[] flag = "0000000".toCharArray();
			List<String> days = Arrays.asList(RecurrenceUtils.WEEK_DAY_CODES);
			for (String day : (d.byday == null ? "" : d.byday).split(",")) {
				int i = days.indexOf(day.trim());
				if (i >= 0) {
					flag[i] = '1';
				}
			}
			ev.setSendInterval(4);
			ev.setDateFlag(new String(flag));
		} else if ("MONTHLY".equals(freq)) {
			ev.setSendInterval(5);
			ev.setDateFlag(d.byMonthDay);
		} else if ("YEARLY".equals(freq)) {
			ev.setSendInterval(6);
			// Month and day are zero-padded to four digits, for example byMonth "3" and byMonthDay
			// "15" give "0315". A null or non-numeric part throws NumberFormatException out of the
			// whole batch.
			ev.setDateFlag(String.format("%02d%02d", Integer.parseInt(d.byMonth), Integer.parseInt(d.byMonthDay)));
		} else {
			// The once case leaves dateFlag unset.
			ev.setSendInterval(0);
		}
	}

	/** 本地日程 -> 新增日程请求, with the invitees stored for it. */
	public static AddCalendarRequest converToAddCalendarRequest(VEvent event, String account) {
		return fill(new AddCalendarRequest(), event, account);
	}

	/**
	 * Same fields as the add request, plus the seqNo that identifies the schedule to change.
	 */
	public static UpdateCalendarRequest converToUpdateCalendarRequest(VEvent event, String account, String seqNo) {
		UpdateCalendarRequest request = fill(new UpdateCalendarRequest(), event, account);
		request.seqNo = seqNo;
		return request;
	}

	/**
	 * Carries only the reminder settings, keyed by seqNo. The from value is passed through
	 * unchanged.
	 */
	public static SetRemindRequest converToSetRemindRequest(VEvent event, String account, String seqNo, String from) {
		SetRemindRequest request = new SetRemindRequest();
		request.seqNo = seqNo;
		request.from = from;
		request.enable = event.getEnable();
		request.beforeType = event.getBeforeType();
		request.beforeTime = event.getBeforeTime();
		request.recMySms = event.getRecMySms();
		request.recMyEmail = event.getRecMyEmail();
		return request;
	}

	/**
	 * Generic so that one copy routine serves AddCalendarRequest and its subclass
	 * UpdateCalendarRequest and returns the caller's type. Start and end are split into
	 * "yyyy-MM-dd" and "HHmm" in the default time zone, so 14:05 becomes "1405".
	 */
	private static <R extends AddCalendarRequest> R fill(R r, VEvent ev, String account) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(ev.getDtstart());
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(ev.getDtend());
		r.gid = ev.getGid();
		r.labelId = ev.getLabelId();
		r.title = ev.getTitle();
		r.content = ev.getContent();
		r.site = ev.getSite();
		r.startDate = DateUtil.getDateToString(start.getTime(), "yyyy-MM-dd");
		r.startTime = DateUtil.getDateToString(start.getTime(), "HHmm");
		r.endDate = DateUtil.getDateToString(end.getTime(), "yyyy-MM-dd");
		r.endTime = DateUtil.getDateToString(end.getTime(), "HHmm");
		r.allDay = ev.getAllDay();
		r.sendInterval = ev.getSendInterval();
		r.dateFlag = ev.getDateFlag();
		r.calendarType = ev.getCalendarType();
		r.enable = ev.getEnable();
		r.beforeType = ev.getBeforeType();
		r.beforeTime = ev.getBeforeTime();
		r.recMySms = ev.getRecMySms();
		r.recMyEmail = ev.getRecMyEmail();
		r.recMobile = ev.getRecMobile();
		r.recEmail = ev.getRecEmail();
		r.isCover = ev.getIsCover();
		StringBuilder uins = new StringBuilder();
		// Invitees are looked up by account and the event's local id. Their inviter uins are
		// joined with commas, with no trailing comma, and give "" when there are none.
		List<Attendees> attendees = DaoManagerFactory.getDaoManager()
				.getDataHelper(AttendeesDao.class, Attendees.class).queryAttendeesList(account, ev.getId());
		for (Attendees a : attendees) {
			if (uins.length() > 0) {
				uins.append(',');
			}
			uins.append(a.getInviterUin());
		}
		r.inviterUins = uins.toString();
		return r;
	}

	/** 日历广场分类 -> 本地CLabel */
	public static List<CLabel> convertToLabelCategory(List<CalendarCategory> categories) {
		List<CLabel> result = new ArrayList<CLabel>();
		if (categories == null) {
			return result;
		}
		for (CalendarCategory c : categories) {
			CLabel label = new CLabel();
			label.setSeqNo(c.seqNo);
			label.setName(c.name);
			label.setCalendarCount(c.calendarCount);
			result.add(label);
		}
		return result;
	}

	/** 日历广场分类下的日历 -> 本地LabelSquare of category cid */
	public static List<LabelSquare> convertCalendarSquareToLabelSquare(List<LabelVar> calendars, int cid) {
		// Each square calendar is tagged with the category id cid, and its seqNo becomes the
		// labelId. Its calendarCount is stored as the subscribe count.
		List<LabelSquare> result = new ArrayList<LabelSquare>();
		if (calendars == null) {
			return result;
		}
		for (LabelVar v : calendars) {
			LabelSquare square = new LabelSquare();
			square.setCid(cid);
			square.setLabelId(v.seqNo);
			square.setLabelName(v.labelName);
			square.setColor(v.color);
			square.setDescription(v.description);
			square.setAuthor(v.author);
			square.setSubscribeCount(v.calendarCount);
			result.add(square);
		}
		return result;
	}
}
