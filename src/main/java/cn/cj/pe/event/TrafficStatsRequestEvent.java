package cn.cj.pe.event;

/**
 * 事件：请求当前的流量统计
 */
public final class TrafficStatsRequestEvent {
}
