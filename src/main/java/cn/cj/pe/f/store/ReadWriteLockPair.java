package cn.cj.pe.f.store;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the read and write views of one fair ReentrantReadWriteLock, plus a public locked flag
 * that this class never reads or changes after construction.
 */
public final class ReadWriteLockPair {
    public boolean locked = false;
    public final Lock readLock;
    public final Lock writeLock;

    public ReadWriteLockPair() {
        // Both locks come from the same fair lock, so a writer excludes readers and waiting
        // threads are served roughly in arrival order.
        ReadWriteLock lock = new ReentrantReadWriteLock(true);
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

}
