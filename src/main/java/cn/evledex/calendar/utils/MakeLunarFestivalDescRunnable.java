/*
 * Turns a list of millisecond timestamps into one CellDay for each, in the same order, each
 * holding a short description and a flag saying whether that text is a festival name. The
 * timestamps are copied when the object is built; runImpl does the work and passes the whole list
 * to the callback in a single call. The callback runs on whatever thread runs runImpl, and it must
 * be set before that; otherwise the result is dropped.
 */
package cn.evledex.calendar.utils;

import cn.evledex.calendar.task.BaseRunnable;
import cn.evledex.calendar.ui.entity.CellDay;
import cn.evledex.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MakeLunarFestivalDescRunnable extends BaseRunnable {
    static final String TAG = "MakeLunarFestivalDescRunnable.java";
    private List<Long> mTimeInMillisList;
    private MakeLunarFestivalDescRunnable$ResultCallBack mCallBack;


    public MakeLunarFestivalDescRunnable(List<Long> timeInMillisList) {
        // The timestamps are copied into a new list, so later changes to the caller's list are not
        // seen; a null argument leaves the list empty, and the callback then gets an empty list.
        mTimeInMillisList = new ArrayList<Long>();
        if (!mTimeInMillisList.isEmpty()) {
            mTimeInMillisList.clear();
        }

        if (timeInMillisList != null) {
            mTimeInMillisList.addAll(timeInMillisList);
        }
    }

    /**
     * @return CellDay没有Tag
     */
    private CellDay getLunarHolidayText(Lunar lunar, Calendar solarCal) {
        boolean isFestivalDesc = true;
        CellDay cellDay = new CellDay();
        StringBuffer sb = new StringBuffer();
        if (lunar.isSFestival()) {
            sb.append(lunar.getSFestivalName());
        } else {
            if (lunar.isLFestival()) {
                sb.append(lunar.getLFestivalName());
            } else {
                String strSolarTerm = lunar.getTermString();
                if (!StringUtil.isNullOrEmpty(strSolarTerm)) {
                    sb.append(strSolarTerm);
                    isFestivalDesc = false;
                } else {
                    sb.append(lunar.getLunarDayWithMonthString());
                    isFestivalDesc = false;
                }
            }
        }
        cellDay.setDesc(sb.toString()).setFestival(isFestivalDesc);
        return cellDay;
    }

    @Override
    public void runImpl() {

        int size = mTimeInMillisList.size();
        // One Calendar is reused and reset for each timestamp instead of creating a new one every
        // time through the loop.
        Calendar calendar = Calendar.getInstance();
        List<CellDay> cellDayList = new ArrayList<CellDay>();
        for (int i = 0; i < size; i++) {

            Lunar lunar = new Lunar(mTimeInMillisList.get(i));
            calendar.setTimeInMillis(mTimeInMillisList.get(i));
            cellDayList.add(getLunarHolidayText(lunar, calendar));
        }
        if (mCallBack != null) {
            mCallBack.onResult(cellDayList);
        }
    }

    public void setResultCallBack(MakeLunarFestivalDescRunnable$ResultCallBack callBack) {
        mCallBack = callBack;
    }

}
