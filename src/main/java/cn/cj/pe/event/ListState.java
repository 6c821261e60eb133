/*
 * Holder for an expanded flag and a count, false and zero by default.
 */
package cn.cj.pe.event;

/**
 * 事件：列表状态
 *
 */
public final class ListState {
    public boolean expanded = false;
    public int count = 0;
}
