/*
 * Callback that receives the CellDay list built by MakeLunarFestivalDescRunnable.
 */
package cn.evledex.calendar.utils;

import cn.evledex.calendar.ui.entity.CellDay;

import java.util.List;

public interface MakeLunarFestivalDescRunnable$ResultCallBack {
    public abstract void onResult(List<CellDay> cellDays);
}
