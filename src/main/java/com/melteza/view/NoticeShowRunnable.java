/*
 * Shows the notice at the current index, as text when its path is "1" and as an image otherwise.
 * It then advances the shared index and wraps it back to 0 once it reaches count.
 */
package com.melteza.view;

import com.melteza.managers.c.ItemInfo;

final class NoticeShowRunnable implements Runnable {
	final NoticeRotateTask task;

    NoticeShowRunnable(NoticeRotateTask noticeRotateTask) {
        this.task = noticeRotateTask;
    }

    public final void run() {
        ItemInfo item = task.notices.notices.get(task.notices.index);
        if ("1".equals(item.getPath()))
            task.notices.showTextNotice(item.getName(), item.getTime());
        else
            task.notices.showImageNotice(item.getName(), item.getTime(), item.getSummary());

        // With count 3, the index cycles 0, 1, 2, 0.
        task.notices.index += 1;
        if (task.notices.index >= task.notices.count)
            task.notices.index = 0;
    }
}
