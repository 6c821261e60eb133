package cn.cj.pe.event;

/**
 * 事件：重置列表的阅读记录
 */
public final class ResetRecordEvent {
}
