package cn.cj.pe.event;

/**
 * 事件：邮件详情已加载，列表可刷新
 */
public final class EmptyEventF {
}
