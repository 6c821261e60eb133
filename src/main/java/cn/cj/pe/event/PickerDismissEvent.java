package cn.cj.pe.event;

/**
 * 事件：附件选择框已关闭
 */
public final class PickerDismissEvent {
}
