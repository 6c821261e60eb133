package cn.cj.pe.event;

/**
 * 事件：重新应用皮肤样式
 *
 */
public final class MenuRefreshEvent {

}
