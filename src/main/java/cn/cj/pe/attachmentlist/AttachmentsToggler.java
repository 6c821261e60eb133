/*
 * Runnable that disables attachments in the message view and, only when refresh is true, posts the
 * fetching-attachment toast through the fragment's ToastHandler.
 */
package cn.cj.pe.attachmentlist;

final class AttachmentsToggler implements Runnable {
    private final boolean refresh;
    final MessageCallbacks owner;

    AttachmentsToggler(MessageCallbacks owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        this.owner.fragment.messageView.setAttachmentsEnabled(false);
        if (this.refresh) {
            this.owner.fragment.uiHandler.showFetchingToast();
        }
    }
}
