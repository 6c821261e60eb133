/*
 * Holds one schedule as fields that match its table columns, with @Column giving the column name
 * where it differs from the field name, e.g. labelId is stored as label_id. VEventComparator
 * orders schedules by time. equals compares every field, while hashCode mixes only id, dtstart and
 * gid. Because those three are also checked by equals, equal objects always get equal hash codes.
 * toString prints a short subset of fields for logs.
 */
package cn.evledex.calendar.database.model;

import cn.evledex.library.base.CopyableEntity;
import cn.evledex.library.database.annotation.Column;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 日程: one row of the VEvent table. Text fields start empty so that a new local schedule can be
 * stored before the server has given it a seq_no.
 */
public class VEvent extends CopyableEntity<VEvent> {

	private static final long serialVersionUID = 1L;

	/** specialType of a birthday schedule. */
	public static final int SPECIALTYPE_BIRTHDAY = 1;

	/**
	 * Earlier start first; on the same start, the earlier end first.
	 */
	public static class VEventComparator implements Comparator<VEvent>, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Each comparison uses < and == rather than subtracting, so long values never overflow an
		 * int result, e.g. starts 100 and 200 give -1.
		 */
		@Override
		public int compare(VEvent a, VEvent b) {
			// The start decides the order whenever the starts differ; the end is only looked at
			// for a tie.
			if (a.dtstart != b.dtstart) {
				return a.dtstart < b.dtstart ? -1 : 1;
			}
			// Equal start and end give 0, so two different schedules with the same times tie. A
			// stable sort such as Collections.sort keeps those ties in their input order.
			return a.dtend < b.dtend ? -1 : (a.dtend == b.dtend ? 0 : 1);
		}
	}
	/**
	 * equals compares id too, so an unsaved copy with id 0 is not equal to its stored row.
	 */
	private int id;
	private String user_id = "";
	private String seq_no = "";
	@Column("is_invited")
	private int isInvitedCalendar;
	@Column("is_shared")
	private int isSharedCalendar;
	/**
	 * The unsubscribe reply handler deletes this label's cached events by matching this label_id
	 * column.
	 */
	@Column("label_id")
	private String labelId = "";
	@Column("label_name")
	private String labelName = "";
	private String color = "";
	private String title = "";
	private String content = "";
	private String site = "";
	/**
	 * dtstart and dtend drive VEventComparator, and dtstart also feeds hashCode, so changing
	 * either while the object sits in a hash set leaves it hard to find.
	 */
	private long dtstart;
	private long dtend;
	@Column("datedescript")
	private String dateDescript = "";
	@Column("rec_mysms")
	private int recMySms;
	@Column("rec_myemail")
	private int recMyEmail;
	@Column("rec_mobile")
	private String recMobile = "";
	@Column("rec_email")
	private String recEmail = "";
	@Column("send_interval")
	private int sendInterval;
	@Column("calendar_type")
	private String calendarType = "";
	@Column("date_flag")
	private String dateFlag = "";
	@Column("before_type")
	private int beforeType;
	@Column("before_time")
	private String beforeTime = "";
	private int enable;
	private String expend = "";
	@Column("come_from")
	private String comeFrom = "";
	/**
	 * dirty and deleted are compared in equals like every other field, so two copies that differ
	 * only in these flags are unequal.
	 */
	private int dirty;
	private int deleted;
	@Column("modify_time")
	private long modifyTime;
	@Column("iscover")
	private int isCover;
	/**
	 * hashCode uses gid and accepts null here, hashing it as 0.
	 */
	private String gid = "";
	/**
	 * SPECIALTYPE_BIRTHDAY (1) marks a birthday schedule. The default is 0, and this class gives
	 * no meaning to other values.
	 */
	private int specialType;
	@Column("is_subcalendar")
	private int isSubCalendar;
	private String rrule = "";
	private int allDay;
	private int hasLocalRemincer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSeq_no() {
		return seq_no;
	}

	public void setSeq_no(String seq_no) {
		this.seq_no = seq_no;
	}

	public int getIsInvitedCalendar() {
		return isInvitedCalendar;
	}

	public void setIsInvitedCalendar(int isInvitedCalendar) {
		this.isInvitedCalendar = isInvitedCalendar;
	}

	public int getIsSharedCalendar() {
		return isSharedCalendar;
	}

	public void setIsSharedCalendar(int isSharedCalendar) {
		this.isSharedCalendar = isSharedCalendar;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public long getDtstart() {
		return dtstart;
	}

	public void setDtstart(long dtstart) {
		this.dtstart = dtstart;
	}

	public long getDtend() {
		return dtend;
	}

	public void setDtend(long dtend) {
		this.dtend = dtend;
	}

	public void setDateDescript(String dateDescript) {
		this.dateDescript = dateDescript;
	}

	public int getRecMySms() {
		return recMySms;
	}

	public void setRecMySms(int recMySms) {
		this.recMySms = recMySms;
	}

	public int getRecMyEmail() {
		return recMyEmail;
	}

	public void setRecMyEmail(int recMyEmail) {
		this.recMyEmail = recMyEmail;
	}

	public String getRecMobile() {
		return recMobile;
	}

	public void setRecMobile(String recMobile) {
		this.recMobile = recMobile;
	}

	public String getRecEmail() {
		return recEmail;
	}

	public void setRecEmail(String recEmail) {
		this.recEmail = recEmail;
	}

	public int getSendInterval() {
		return sendInterval;
	}

	public void setSendInterval(int sendInterval) {
		this.sendInterval = sendInterval;
	}

	public String getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}

	public String getDateFlag() {
		return dateFlag;
	}

	public void setDateFlag(String dateFlag) {
		this.dateFlag = dateFlag;
	}

	public int getBeforeType() {
		return beforeType;
	}

	public void setBeforeType(int beforeType) {
		this.beforeType = beforeType;
	}

	public String getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(String beforeTime) {
		this.beforeTime = beforeTime;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setExpend(String expend) {
		this.expend = expend;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public int getDirty() {
		return dirty;
	}

	public void setDirty(int dirty) {
		this.dirty = dirty;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getIsCover() {
		return isCover;
	}

	public void setIsCover(int isCover) {
		this.isCover = isCover;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getSpecialType() {
		return specialType;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}

	public int getIsSubCalendar() {
		return isSubCalendar;
	}

	public void setIsSubCalendar(int isSubCalendar) {
		this.isSubCalendar = isSubCalendar;
	}

	public String getRrule() {
		return rrule;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public int getAllDay() {
		return allDay;
	}

	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}

	public int getHasLocalRemincer() {
		return hasLocalRemincer;
	}

	public void setHasLocalRemincer(int hasLocalRemincer) {
		this.hasLocalRemincer = hasLocalRemincer;
	}

	/**
	 * Compares every field, ints and longs with == and strings through same, so rows that differ
	 * only in a flag such as dirty or enable are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false without a separate check. A
		// subclass instance still passes this test.
		if (!(obj instanceof VEvent)) {
			return false;
		}
		VEvent o = (VEvent) obj;
		return id == o.id && same(user_id, o.user_id) && same(seq_no, o.seq_no)
				&& isInvitedCalendar == o.isInvitedCalendar && isSharedCalendar == o.isSharedCalendar && same(labelId, o.labelId)
				&& same(labelName, o.labelName) && same(color, o.color) && same(title, o.title)
				&& same(content, o.content) && same(site, o.site) && dtstart == o.dtstart
				&& dtend == o.dtend && same(dateDescript, o.dateDescript) && recMySms == o.recMySms
				&& recMyEmail == o.recMyEmail && same(recMobile, o.recMobile) && same(recEmail, o.recEmail)
				&& sendInterval == o.sendInterval && same(calendarType, o.calendarType) && same(dateFlag, o.dateFlag)
				&& beforeType == o.beforeType && same(beforeTime, o.beforeTime) && enable == o.enable
				&& same(expend, o.expend) && same(comeFrom, o.comeFrom) && dirty == o.dirty
				&& deleted == o.deleted && modifyTime == o.modifyTime && isCover == o.isCover
				&& same(gid, o.gid) && specialType == o.specialType && isSubCalendar == o.isSubCalendar
				&& same(rrule, o.rrule) && allDay == o.allDay && hasLocalRemincer == o.hasLocalRemincer;
	}

	/**
	 * Null-aware string equality: two nulls are equal, and null never equals a non-null string.
	 * Fields start empty, but the setters accept null.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// id * 31 is computed as an int, added to dtstart as a long, cut to the low 32 bits by the
		// cast, then XORed with gid's hash. E.g. id 2, dtstart 100 and a null gid give 62 + 100 =
		// 162, and 162 ^ 0 = 162.
		return (int) (id * 31 + dtstart) ^ (gid == null ? 0 : gid.hashCode());
	}

	@Override
	public String toString() {
		// Prints a subset of fields for logging. content, site, color, recMobile and recEmail are
		// left out.
		return "VEvent [id=" + id + ", gid=" + gid + ", seq_no=" + seq_no + ", user_id=" + user_id
				+ ", label=" + labelId + ", title=" + title + ", dtstart=" + dtstart + ", dtend="
				+ dtend + ", allDay=" + allDay + ", sendInterval=" + sendInterval + ", dateFlag="
				+ dateFlag + ", rrule=" + rrule + ", enable=" + enable + ", beforeType="
				+ beforeType + ", beforeTime=" + beforeTime + "]";
	}
}
