package cn.cj.pe.event;

/**
 * 事件：账户已删除
 */
public final class AccountRemovedEvent {
}
