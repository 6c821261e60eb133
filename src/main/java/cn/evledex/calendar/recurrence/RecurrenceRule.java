package cn.evledex.calendar.recurrence;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A repeat rule as RecurrenceUtils.buildRRule writes it ("DAILY;", "WEEKLY;BYDAY=MO,FR",
 * "MONTHLY;BYMONTHDAY=15", "YEARLY;BYMONTH=3;BYMONTHDAY=15", or "" for once), with the start of
 * the first occurrence.
 */
public class RecurrenceRule {

	private Date startDate;
	private String freq = "";
	private final Map<String, String> parts = new HashMap<String, String>();

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setRule(String rule) {
		freq = "";
		parts.clear();
		if (rule == null) {
			return;
		}
		for (String part : rule.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				if (part.trim().length() > 0) {
					freq = part.trim();
				}
			} else {
				parts.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
	}

	/** DAILY, WEEKLY, MONTHLY, YEARLY, or "" for an event that does not repeat. */
	public String getFreq() {
		return freq;
	}

	/** The value of a part such as BYDAY, or null. */
	public String getPart(String name) {
		return parts.get(name);
	}
}
