/*
 * The reload flag selects a full re-query (no-argument constructor) or a redraw only (byte
 * constructor, which leaves it false).
 */
package cn.cj.pe.event;

/**
 * 事件：强制重新加载列表
 * <p/>
 */
public final class ReloadEvent {

    private boolean reload;

    public ReloadEvent() {
        reload = true;
    }

    // 不要求重新加载，仅刷新列表
    public ReloadEvent(byte ignored) {

    }

    public final boolean isReload() {
        return reload;
    }
}
