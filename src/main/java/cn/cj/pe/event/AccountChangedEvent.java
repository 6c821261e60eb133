/*
 * Marker event; on receipt AttachmentListFragment clears its account filter and reloads.
 */
package cn.cj.pe.event;

/**
 * 事件：帐号发生变化，重新加载列表
 * <p/>
 */
public final class AccountChangedEvent {

    public AccountChangedEvent() {

    }
}
