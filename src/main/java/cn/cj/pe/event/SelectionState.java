/*
 * Holder for selected message ids, attachment ids and traffic records; each stays null until
 * assigned.
 */
package cn.cj.pe.event;

import java.util.ArrayList;

import cn.cj.recipient.helper.NetworkTrafficRecord;

/**
 * 事件状态对象，用以通知不同 UI 组件之间的状态变化
 */
public final class SelectionState {
    public long[] messageIds;
    public long[] attachmentIds;
    public ArrayList<NetworkTrafficRecord> parts;
}
