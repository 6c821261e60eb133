package cn.cj.pe.event;

/**
 * 事件：按下返回键，由当前列表先处理
 */
public final class BackKeyEvent {
}
