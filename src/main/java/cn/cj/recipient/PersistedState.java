/*
 * Serializable holder of plain fields; a new instance starts with timestamp -1, enabled true, and
 * position and all counters at zero.
 */
package cn.cj.recipient;

import java.io.Serializable;

public final class PersistedState implements Serializable {
  public long timestamp;
  public int  count;
  public int  position;
  public boolean enabled;
  public int  unreadMessageCount;
  public int  flaggedMessageCount;

  public PersistedState() {
    timestamp = -1;
    count     = 0;
    position  = 0;
    enabled   = true;
  }
}
