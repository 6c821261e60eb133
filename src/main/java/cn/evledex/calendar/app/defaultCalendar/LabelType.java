package cn.evledex.calendar.app.defaultCalendar;

/**
 * 日历类型, sent as the "type" of a calendar list request; ALL sends none.
 */
public enum LabelType {
	ALL(""),
	OWN("1"),
	SHARED("3"),
	SUBSCRIBED("4");

	private final String value;

	LabelType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
