package cn.cj.pe.event;

/**
 * 事件：已阅读邮件行数下标
 * <p/>
 */
public final class ReadPositionEvent {

}
