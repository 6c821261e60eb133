/*
 * Status values returned by AlarmScheduler.queryStatus for one message.
 */
package com.melteza.alarm;

public enum TaskStatus {
    ALARM, TASK, COMPLETE, NONE;
}
