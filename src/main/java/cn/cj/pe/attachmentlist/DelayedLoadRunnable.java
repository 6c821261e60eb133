/*
 * Carries a status text to the fragment's showStatus when run; MessageHandler.postLoad posts it so
 * that the call happens on the handler's thread.
 */
package cn.cj.pe.attachmentlist;

final class DelayedLoadRunnable implements Runnable {
    final MessageHandler handler;
    private final String searchString;

    DelayedLoadRunnable(MessageHandler messageHandler, String searchString) {
        this.handler = messageHandler;
        this.searchString = searchString;
    }

    @Override
    public final void run() {
        this.handler.fragment.showStatus(this.searchString);
    }
}
