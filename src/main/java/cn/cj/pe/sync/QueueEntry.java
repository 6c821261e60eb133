/*
 * Orders queued commands: flagged entries sort before unflagged ones. Among entries with the same
 * flag, the one with the lower sequence sorts first; the sequence is taken from a shared counter
 * when the entry is created.
 */
package cn.cj.pe.sync;

final class QueueEntry implements Comparable {
    public Runnable runnable;
    public  SyncListener listener;
    public String tag;

    int sequence = ListenerRegistry.sequencer.getAndIncrement();
    int index = -1;
    boolean flagged = false;

    @Override
	public int compareTo(Object o) {
        QueueEntry entry = (QueueEntry)o;

        if (entry.flagged && !flagged) {
            return 1;
        } else if (!entry.flagged && flagged) {
            return -1;
        } else {
            return sequence - entry.sequence;
        }
    }
}
