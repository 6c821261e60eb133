package cn.cj.pe.sync;

import java.util.concurrent.atomic.AtomicInteger;

//添加Runnable任务 使计数器数量增加
final class CounterIncrementTask implements Runnable {
    private final AtomicInteger counter;
    final MessageFinishedListener owner;

    CounterIncrementTask(MessageFinishedListener owner, AtomicInteger counter) {
        this.owner = owner;
        this.counter = counter;
    }


    /**
     * Handed to storeSmallMessage; each run adds one to the shared progress counter.
     */
    @Override
    public void run() {
        counter.incrementAndGet();
    }
}
