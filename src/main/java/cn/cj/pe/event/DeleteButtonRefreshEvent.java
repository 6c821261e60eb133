package cn.cj.pe.event;

/**
 * 事件：刷新邮件删除按钮及事件
 * <p/>
 */
public final class DeleteButtonRefreshEvent {

}
