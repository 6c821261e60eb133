package cn.cj.pe.event;

/**
 * 事件：立即记录一次网络流量
 */
public final class ConnectionUpdateEvent {
}
