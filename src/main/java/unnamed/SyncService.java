/*
 * Runs submitted jobs one at a time in submission order, because the executor has one thread and
 * an unbounded queue. The futures list lets isBusy, cancel and clear see work that is queued or
 * running, and finished futures are pruned from it on each of these calls. Every public method
 * except getInstance synchronizes on the single instance, so the executor and the list change for
 * one caller at a time.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs the mail jobs (checks, syncs, sends) one after another on a background thread. */
public class SyncService {
    private static final SyncService instance = new SyncService();
    private ExecutorService executor;
    private final List<Future<?>> jobs = new ArrayList<Future<?>>();

    public static SyncService getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // A shut-down executor is replaced, so init can start the service again. The context is
        // not used, which is why submit can pass null.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    public synchronized Future<?> submit(Runnable job) {
        if (executor == null) {
            init(null);
        }
        // Pruning before each add keeps the list from growing with finished jobs.
        prune();
        Future<?> future = executor.submit(job);
        jobs.add(future);
        return future;
    }

    private void prune() {
        for (Iterator<Future<?>> it = jobs.iterator(); it.hasNext();) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
    }

    public synchronized boolean isBusy() {
        prune();
        return !jobs.isEmpty();
    }

    /** Stops the jobs that are running or waiting. */
    public synchronized void cancel() {
        for (Future<?> job : jobs) {
            // Passing true interrupts the running job; queued jobs are marked cancelled and do
            // nothing when their turn comes.
            job.cancel(true);
        }
        // Cancelled futures count as done, so this pruning empties the list.
        prune();
    }

    /** Drops the jobs that have not started. */
    public synchronized void clear() {
        if (executor == null) {
            return;
        }
        List<Runnable> waiting = new ArrayList<Runnable>();
        ((ThreadPoolExecutor) executor).getQueue().drainTo(waiting);
        for (Future<?> job : jobs) {
            if (waiting.contains(job)) {
                // Passing false is enough because these jobs never started, so there is no thread
                // to interrupt.
                job.cancel(false);
            }
        }
        prune();
    }
}
