package cn.cj.pe.event;

/**
 * 事件：HTML MailViewer 初始化完成
 * <p/>
 */
public final class HtmlViewerReadyEvent {

}
