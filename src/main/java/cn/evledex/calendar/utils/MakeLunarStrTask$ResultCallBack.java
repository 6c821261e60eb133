/*
 * Callback that receives the two strings built by MakeLunarStrTask.
 */
package cn.evledex.calendar.utils;

public interface MakeLunarStrTask$ResultCallBack {
    public abstract void onResult(String[] lunarTexts);
}
