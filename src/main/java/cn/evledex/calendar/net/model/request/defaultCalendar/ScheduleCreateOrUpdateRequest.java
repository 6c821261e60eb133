/*
 * Builds the XML body for creating or editing a schedule. The Builder gathers scalar fields plus
 * optional lists of Valarms and InviteInfo. build() passes the Builder to the constructor, which
 * copies every field except comeFrom. fmtRequestToXmlString writes the scalars as typed,
 * name-attributed children of one object element, in a fixed order. It then appends a valarms
 * array and an inviteInfo array, each only when its list is non-empty.
 */
package cn.evledex.calendar.net.model.request.defaultCalendar;

import android.util.Xml;

import cn.evledex.calendar.net.model.request.IContentRequest;
import cn.evledex.library.e.DataEntity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 任务创建-编辑，实体
 * 
 */
public class ScheduleCreateOrUpdateRequest implements IContentRequest {

	/**
	 * comeFrom has no Builder counterpart, so its fixed value is sent in every request.
	 */
	private String comeFrom = String.valueOf(7);
	/**
	 * The constructor always overwrites this initializer and the empty-string ones below with the
	 * Builder's values. Their defaults therefore take effect only through the Builder.
	 */
	private String labelGid = String.valueOf(10);
	private String gid = "";
	private String title = "";
	private String content = "";
	private String location = "";
	private String dtStart = "";
	private String dtEnd = "";
	private String freq = "";
	private String until = "";
	private String byday = "";
	private String byMonthDay = "";
	private String byYearDay = "";
	private String byWeekNo = "";
	private String byMonth = "";
	/**
	 * Both here and in the Builder this defaults to 10. That value is sent unless setCalendarType
	 * is called.
	 */
	private int calendarType = 10;
	/**
	 * These hold the same list objects the Builder was given, since no copy is made. Changes to
	 * those lists before serialization appear in the XML.
	 */
	private List<Valarms> valarmsLists;
	private List<InviteInfo> inviteInfos;
	/**
	 * In the Builder these four ints default to 0. They are always serialized, so an unset value
	 * is sent as "0".
	 */
	private int allday;
	private int count;
	private int interval;
	private int sequence;
	
	/*-----------构造方法------*/
	ScheduleCreateOrUpdateRequest(Builder builder) {
		// Every field is taken from the Builder except comeFrom.
		this.valarmsLists = builder.valarmsLists;
		this.inviteInfos = builder.inviteInfos;
		this.labelGid = builder.labelGid;
		this.gid = builder.gid;
		this.title = builder.title;
		this.content = builder.content;
		this.allday = builder.allday;
		this.location = builder.location;
		this.dtStart = builder.dtStart;
		this.dtEnd = builder.dtEnd;
		this.freq = builder.freq;
		this.until = builder.until;
		this.count = builder.count;
		this.interval = builder.interval;
		this.byday = builder.byday;
		this.sequence = builder.sequence;
		this.byMonthDay = builder.byMonthDay;
		this.byYearDay = builder.byYearDay;
		this.byWeekNo = builder.byWeekNo;
		this.byMonth = builder.byMonth;
		this.calendarType = builder.calendarType;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		// A new serializer and writer are made on each call, so the method can be called
		// repeatedly.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writerXml = new StringWriter();
		xmlSerializer.setOutput(writerXml);
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag(null, "object");
		xmlSerializer.startTag(null, "int").attribute("", "name", "comeFrom").text(comeFrom).endTag(null, "int");
		xmlSerializer.startTag(null, "string").attribute("", "name", "gid").text(gid).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "labelGid").text(String.valueOf(labelGid)).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "title").text(String.valueOf(title)).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "content").text(content).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "location").text(location).endTag(null, "string");
		// The XML key is "allDay" with a capital D, unlike the field name. Renaming the field must
		// not change this string.
		xmlSerializer.startTag(null, "int").attribute("", "name", "allDay").text(String.valueOf(allday)).endTag(null, "int");
		xmlSerializer.startTag(null, "string").attribute("", "name", "dtStart").text(dtStart).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "dtEnd").text(String.valueOf(dtEnd)).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "freq").text(String.valueOf(freq)).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "until").text(String.valueOf(until)).endTag(null, "string");
		// count, interval and sequence are always emitted, even at 0. The string fields are
		// likewise always emitted, even when empty.
		xmlSerializer.startTag(null, "int").attribute("", "name", "count").text(String.valueOf(count)).endTag(null, "int");
		xmlSerializer.startTag(null, "int").attribute("", "name", "interval").text(String.valueOf(interval)).endTag(null, "int");
		xmlSerializer.startTag(null, "string").attribute("", "name", "byday").text(byday).endTag(null, "string");
		xmlSerializer.startTag(null, "int").attribute("", "name", "sequence").text(String.valueOf(sequence)).endTag(null, "int");
		xmlSerializer.startTag(null, "string").attribute("", "name", "byMonthDay").text(byMonthDay).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "byYearDay").text(byYearDay).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "byWeekNo").text(byWeekNo).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "byMonth").text(byMonth).endTag(null, "string");
		xmlSerializer.startTag(null, "int").attribute("", "name", "calendarType").text(String.valueOf(calendarType)).endTag(null, "int");
		// Valarms
		if (valarmsLists != null && valarmsLists.size() != 0) {
			xmlSerializer.startTag(null, "array");
			// XmlPull accepts attributes only straight after startTag, before any child or text.
			// This call must therefore stay directly after startTag("array").
			xmlSerializer.attribute(null, "name", "valarms");
			for (Valarms v : valarmsLists) {
				xmlSerializer.startTag(null, "object");
				// Each alarm becomes one nested object with three int children, written in the
				// order action, beforeType, beforeTime.
				xmlSerializer.startTag(null, "int").attribute("", "name", "action").text(String.valueOf(v.action)).endTag(null, "int");
				xmlSerializer.startTag(null, "int").attribute("", "name", "beforeType").text(String.valueOf(v.beforeType)).endTag(null, "int");
				xmlSerializer.startTag(null, "int").attribute("", "name", "beforeTime").text(String.valueOf(v.beforeTime)).endTag(null, "int");
				xmlSerializer.endTag(null, "object");
			}
			xmlSerializer.endTag(null, "array");
		}
		// inviteInfo
		if (inviteInfos != null && inviteInfos.size() != 0) {
			xmlSerializer.startTag(null, "array");
			xmlSerializer.attribute(null, "name", "inviteInfo");
			for (InviteInfo i : inviteInfos) {
				xmlSerializer.startTag(null, "object");
				xmlSerializer.startTag(null, "int").attribute("", "name", "notify").text(String.valueOf(i.notify)).endTag(null, "int");
				// inviterUin is written as text with no null check or String.valueOf wrapping.
				xmlSerializer.startTag(null, "string").attribute("", "name", "inviterUin").text(i.inviterUin).endTag(null, "string");
				xmlSerializer.endTag(null, "object");
			}
			xmlSerializer.endTag(null, "array");
		}
		xmlSerializer.endTag(null, "object");
		xmlSerializer.endDocument();
		return writerXml.toString();
	}

	/**
	 * Holds mutable request state. The five constructor arguments are required; everything else is
	 * set through chained setters that return this. The getters expose the current values before
	 * build().
	 */
	public static class Builder {
		String labelGid = String.valueOf(10);
		String gid = "";
		String title = "";
		String content = "";
		String location = "";
		String dtStart = "";
		String dtEnd = "";
		String freq = "";
		String until = "";
		String byday = "";
		String byMonthDay = "";
		String byYearDay = "";
		String byWeekNo = "";
		String byMonth = "";
		int calendarType = 10;
		List<Valarms> valarmsLists;
		int allday;
		int count;
		int interval;
		int sequence;
		List<InviteInfo> inviteInfos;

		public Builder(String labelGid,String gid,String title,String dtStart,String dtEnd) {
			this.labelGid = labelGid;
			this.gid = gid;
			this.title = title;
			this.dtStart = dtStart;
			this.dtEnd = dtEnd;
		}
		
		/**
		 * Each call builds a new request from the Builder's current state, so one Builder can
		 * produce several requests.
		 */
		public ScheduleCreateOrUpdateRequest build() {
			return new ScheduleCreateOrUpdateRequest(this);
		}

		public Builder setLabelGid(String labelGid) {
			this.labelGid = labelGid;
			return this;
		}

		public Builder setGid(String gid) {
			this.gid = gid;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setLocation(String location) {
			this.location = location;
			return this;
		}

		public Builder setDtStart(String dtStart) {
			this.dtStart = dtStart;
			return this;
		}

		public Builder setDtEnd(String dtEnd) {
			this.dtEnd = dtEnd;
			return this;
		}

		public Builder setFreq(String freq) {
			this.freq = freq;
			return this;
		}

		public Builder setUntil(String until) {
			this.until = until;
			return this;
		}

		public Builder setByday(String byday) {
			this.byday = byday;
			return this;
		}

		public Builder setByMonthDay(String byMonthDay) {
			this.byMonthDay = byMonthDay;
			return this;
		}

		public Builder setByYearDay(String byYearDay) {
			this.byYearDay = byYearDay;
			return this;
		}

		public Builder setByWeekNo(String byWeekNo) {
			this.byWeekNo = byWeekNo;
			return this;
		}

		public Builder setByMonth(String byMonth) {
			this.byMonth = byMonth;
			return this;
		}

		public Builder setCalendarType(int calendarType) {
			this.calendarType = calendarType;
			return this;
		}

		/**
		 * Stores the caller's list reference. It is not copied here or in build().
		 */
		public Builder setValarmsLists(List<Valarms> valarmsLists) {
			this.valarmsLists = valarmsLists;
			return this;
		}

		public Builder setAllday(int allday) {
			this.allday = allday;
			return this;
		}

		public Builder setCount(int count) {
			this.count = count;
			return this;
		}

		public Builder setInterval(int interval) {
			this.interval = interval;
			return this;
		}

		public Builder setSequence(int sequence) {
			this.sequence = sequence;
			return this;
		}

		public Builder setInviteInfos(List<InviteInfo> inviteInfos) {
			this.inviteInfos = inviteInfos;
			return this;
		}

		public String getTitle() {
			return title;
		}
		
		public String getContent() {
			return content;
		}
		
		public String getLocation() {
			return location;
		}
		
		public String getDtStart() {
			return dtStart;
		}
		
		public String getDtEnd() {
			return dtEnd;
		}
		
		public int getAllday() {
			return allday;
		}
		
		public String getFreq() {
			return freq;
		}

		public String getUntil() {
			return until;
		}

		public String getByday() {
			return byday;
		}

		public String getByMonthDay() {
			return byMonthDay;
		}

		public String getByYearDay() {
			return byYearDay;
		}

		public String getByWeekNo() {
			return byWeekNo;
		}

		public String getByMonth() {
			return byMonth;
		}

		public int getCount() {
			return count;
		}

		public int getInterval() {
			return interval;
		}

		public int getSequence() {
			return sequence;
		}

		public String getLabelGid() {
			return labelGid;
		}

		public String getGid() {
			return gid;
		}

		public int getCalendarType() {
			return calendarType;
		}

		public List<Valarms> getValarmsLists() {
			return valarmsLists;
		}

		public List<InviteInfo> getInviteInfos() {
			return inviteInfos;
		}

	}

	/**
	 * 提醒设置实体
	 */
	public static class Valarms implements DataEntity {
		/**
		 * Serialized as int elements inside each valarms object.
		 */
		int action;
		int beforeType;
		int beforeTime;

		/**
		 * Private, so only code inside ScheduleCreateOrUpdateRequest can create Valarms instances.
		 */
		private Valarms(int action, int beforeType, int beforeTime) {
			this.action = action;
			this.beforeType = beforeType;
			this.beforeTime = beforeTime;
		}

	}

	/**
	 * 参与人
	 */
	public static class InviteInfo implements DataEntity {
		/**
		 * notify is serialized as an int and inviterUin as a string inside each inviteInfo object.
		 */
		int notify;
		String inviterUin = "";

		/**
		 * Private, so only code inside ScheduleCreateOrUpdateRequest can create InviteInfo
		 * instances.
		 */
		private InviteInfo(int notify, String inviterUin) {
			this.notify = notify;
			this.inviterUin = inviterUin;
		}

	}

}
