/*
 * Runnable wrapper around an overridable execute hook that does nothing here.
 */
package cn.cj.pe.bind;

public class RunOnceTask implements Runnable {

    private boolean started = false;

    public RunOnceTask() {

    }

    public void execute() {

    }

    public final void executeOnce() {
        execute();
    }

    @Override
    public void run() {
        // run executes only on its first call; executeOnce calls execute directly without checking
        // or setting started.
        if (!started) {
            started = true;
            execute();
        }
    }

}
