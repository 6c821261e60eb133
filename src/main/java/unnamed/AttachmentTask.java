package unnamed;

import android.app.Activity;

/**
 * A piece of work of a screen that can be cancelled: its callback runs with a request code, at
 * once on the main thread or on a thread of its own.
 */
public class AttachmentTask {
    private final Activity activity;
    private volatile TaskCallback callback;
    private Thread thread;
    private volatile boolean cancelled;

    public AttachmentTask(Activity activity, TaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start(boolean onMainThread, final int code) {
        cancelled = false;
        if (onMainThread) {
            run(code);
            return;
        }
        thread = new Thread(new Runnable() {
            public void run() {
                AttachmentTask.this.run(code);
            }
        });
        thread.start();
    }

    private void run(int code) {
        TaskCallback cb = callback;
        if (!cancelled && cb != null && !activity.isFinishing()) {
            cb.run(code);
        }
    }

    public void cancel() {
        cancelled = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void stop() {
        cancel();
    }

    /** Drops the callback; the task does nothing more. */
    public void release() {
        callback = null;
        thread = null;
    }

    public void close() {
        cancel();
        release();
    }
}
