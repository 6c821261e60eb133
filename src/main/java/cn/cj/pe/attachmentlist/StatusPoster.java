/*
 * When run, sets the fragment's footer text to a fixed message; ThreadHandler.postStatus queues it
 * on the handler's thread.
 */
package cn.cj.pe.attachmentlist;

final class StatusPoster implements Runnable {
    final ThreadHandler handler;
    private final String message;

    StatusPoster(ThreadHandler threadhandler, String message) {
        handler = threadhandler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.fragment.setFooterText(message);
    }
}
