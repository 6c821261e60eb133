package cn.cj.pe.event;

/**
 * 事件：主界面已销毁
 */
public final class MessageListDestroyedEvent {
}
