/*
 * Relays progress and results of one attachment download, held in a DownloadTask2, to the system
 * notification, the owning AttachmentService and up to two listeners stored on the task. Progress
 * is rescaled before it is stored on the task or passed on, and progress notifications are
 * throttled. On success or failure the task's key is moved from the service's active tasks to its
 * finished ones. The notification then gets an action: an open dialog after success, a restart
 * through RemoveTaskAction after failure. shouldProcess gates the start of each request on the
 * task's state.
 */
package cn.cj.pe.attachment;

import android.app.PendingIntent;
import android.content.Intent;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.SyncListener;
import com.melteza.notfication.MailNotificationManager;

final class DownloadListener2 extends SyncListener {
    /**
     * Package-private so the notification actions can reach the service's strings, context and
     * task maps through this listener.
     */
    final AttachmentService service;

    private final DownloadTask2 task;

    /**
     * Time of the last progress notification in milliseconds; starting at 0 lets the first
     * progress callback notify at once.
     */
    long lastNotifyTime = 0;

    DownloadListener2(AttachmentService service, DownloadTask2 task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public final void onMessageProgress(Account2 account,
            Message2 message, MailItem part, int downloaded,
            final int total, int progressPercentage) {
        long now = System.currentTimeMillis();

        // The reported total is scaled down and floored to at least 1, so the division below never
        // divides by zero. Example: total 1000 gives 730.77, cast to 730; downloaded 365 then
        // gives (365 / 730) * 100 = 50 percent.
        float effectiveTotal = total * 0.73077F;
		effectiveTotal = Math.max(1, (int) effectiveTotal);
        float effectiveProgress = downloaded;

		// new progress that fits effectiveTotal
        progressPercentage = (int) ((effectiveProgress / effectiveTotal) * 100);
        // The caller's percentage is replaced and clamped to 0..99, so progress alone never shows
        // 100. With total 1000 and downloaded 800, the raw value 109 becomes 99; completion is
        // reported through onMessageResult instead.
        progressPercentage = Math.max(0, Math.min(99, progressPercentage));

        // TODO: for debug
        String message2 = "newProgressPercentage:" + progressPercentage;

        // The task stores the scaled figures, so anything reading getTotal or getDownloaded sees
        // the same numbers the listeners receive.
        task.setTotal((int) effectiveTotal);
        task.setDownloaded((int) effectiveProgress);

		// At most one progress notification per second; callbacks in between only update the task
		// and the listeners.
		if (task.isNotify() && (now - this.lastNotifyTime >= 1000)) {
		    MailNotificationManager
                    .getInstance()
                    .showDownloadProgress(account.getEmail(),
                                          String.valueOf((((AttachmentPart) part)
                                                  .getId())), task.getFilePath(),
                                          (int) effectiveTotal, (int) effectiveProgress);
            this.lastNotifyTime = now;
		}

		if (task.getListener() != null) {
            task.getListener().onMessageProgress(account, message, part,
                    (int) effectiveProgress, (int) effectiveTotal,
                                                 progressPercentage);
		}

        if (task.getSecondaryListener() != null) {
            task.getSecondaryListener().onMessageProgress(account, message,
                                                          part,
                    (int) effectiveProgress, (int) effectiveTotal,
                                                          progressPercentage);
		}
    }

    @Override
    public final void onMessageResult(Account2 account,
            Message2 message, MailItem part, Object tag) {
        // The task leaves the active map and joins the finished ones before its state turns
        // Complete and before either listener is called.
        service.moveToFinished(task.getKey());
        service.tasks.remove(task.getKey());
        task.setState(DownloadState.Complete);

        if (task.getListener() != null) {
            task.getListener().onMessageResult(account, message, part,
                    tag);
		}

        if (task.getSecondaryListener() != null) {
            task.getSecondaryListener().onMessageResult(account, message, part,
                    tag);
        }

        if (task.isNotify()) {
            // buildOpenIntent may return null. Then no PendingIntent is made, and the success
            // notification carries an OpenFileDialogAction instead.
            Intent intent = service.buildOpenIntent(account, (AttachmentPart) part, task.getFilePath(),
                    task.getFileName());

            PendingIntent pintent = null;
            if (intent != null) {
                // The current time cast to int serves as the request code, and FLAG_CANCEL_CURRENT
                // replaces any existing matching PendingIntent.
                pintent = PendingIntent.getActivity(service,
                        (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }
            if (pintent != null) {
                MailNotificationManager.getInstance().showDownloadSuccess(
                        account.getEmail(),
                        String.valueOf(((AttachmentPart) part).getId()),
                        task.getFilePath(), pintent);
            } else {
                MailNotificationManager.getInstance().showDownloadSuccessWithAction(account.getEmail(),
                        String.valueOf(((AttachmentPart) part).getId()),
                        task.getFilePath(), new OpenFileDialogAction(this,task));
            }
        }
    }

    @Override
    public final void onMessageResultText(Account2 account,
            Message2 message, MailItem part, Object tag, String e) {

        // A cancelled task keeps its Cancle state; its notification says so and goes away shortly. Any other error
        // marks it Fail with a retry action.
        if (task.getState() == DownloadState.Cancle) {
            if (task.isNotify()) {
                int id = MailNotificationManager.getInstance()
                        .showDownloadCancelable(account.getEmail(),
                                String.valueOf(((AttachmentPart) part)
                                        .getId()), task.getFilePath());
				// Uses the id returned by showDownloadCancelable so that this notification is
				// removed after a delay.
				MailNotificationManager.getInstance().cancelNotificationDelayed(id);
			}

		} else {
            task.setState(DownloadState.Fail);
            if (task.isNotify()) {
                MailNotificationManager.getInstance().showDownloadFailed(account.getEmail(),
                        String.valueOf(((AttachmentPart) part).getId()),
                        task.getFilePath(), new RemoveTaskAction(this,task));
			}
		}

		// Both the cancelled and failed paths store the task among the finished ones;
		// RemoveTaskAction later takes it back out from there to restart it.
		service.moveToFinished(task.getKey());
		service.tasks.remove(task.getKey());

		if (task.getListener() != null) {
            task.getListener().onMessageResultText(account, message,
                                                   part, tag, e);
        }

        if (task.getSecondaryListener() != null) {
            task.getSecondaryListener().onMessageResultText(
                    account, message, part, tag, e);
		}
    }


    @Override
    public final void onMessageResultFlag(Account2 account,
            Message2 message, MailItem part, Object tag, boolean certain) {

        // Resets the notification to 0 of 100. Unlike the other results, this changes neither the
        // task's state nor the service's maps.
        if (task.isNotify()) {
            MailNotificationManager.getInstance().showDownloadProgress(
                    account.getEmail(),
                    String.valueOf(((AttachmentPart) part).getId()),
                    task.getFilePath(), 100, 0);
		}

        if (task.getListener() != null) {
            task.getListener().onMessageResultFlag(account, message, part, tag,
                                                   certain);
        }

        if (task.getSecondaryListener() != null) {
            task.getSecondaryListener().onMessageResultFlag(account,
                    message, part, tag, certain);
        }
    }


    @Override
    public final boolean shouldProcess(DownloadRequest2 request) {

        // 用户主动取消进行了下载等待
        if (task.getState() == DownloadState.Cancle) {
            return false;
        }

        // Otherwise the task becomes Downloading and keeps the request it now serves.
        task.setState(DownloadState.Downloading);
        task.setRequest(request);

		return true;
    }

}
