/*
 * Tells AlarmScheduler.listUids whether to return ongoing alarm keys or completed ones.
 */
package com.melteza.alarm;

public enum ListMode {
    ONGOING, COMPELET;
}
