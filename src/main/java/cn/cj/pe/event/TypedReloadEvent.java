package cn.cj.pe.event;

/**
 * 事件：重新加载根据类型加载邮件列表
 *
 */
public final class TypedReloadEvent {

}
