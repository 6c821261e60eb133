/*
 * At class load, fills a map with one Date per day, stepping a day at a time from a fixed start
 * date up to but not including a fixed end date. getDate returns null for any key outside that
 * range.
 */
package cn.evledex.calendar.datecache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateCache {

	private static final Map<DateKey, Date> dateMap = new HashMap<DateKey, Date>();
	
    static {
        Date starDate = DateHelper.parseDate("1950-01-01");
        Date endDate = DateHelper.parseDate("2049-01-01");
        while (DateHelper.compareDates(starDate, endDate) < 0) {
            dateMap.put(new DateKey(starDate), starDate);
            starDate = DateHelper.addDays(starDate, 1);
        }
    }
	
    public static Date getDate(DateKey key) {
    	return dateMap.get(key);
    }
}
