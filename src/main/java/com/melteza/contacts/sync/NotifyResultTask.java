/*
 * Runnable posted by notifyResult. It reads listener when it runs, so a listener assigned after
 * posting still gets the manager and password through onContactsLoaded.
 */
package com.melteza.contacts.sync;

final class NotifyResultTask implements Runnable {
    final ContactSyncManager manager;
    private final String message;
    NotifyResultTask(ContactSyncManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onContactsLoaded(manager.self, message);
        }
    }
}
