/*
 * Turns upload transfer events into notifications. On success or error it shows a notification
 * that is cancelled after a delay, removes the item from the service's queuedItems by key, and
 * calls notify on service.lock so a thread waiting there can go on. Progress events update a
 * percentage notification at most once a second, except when progress equals the total.
 */
package cn.cj.pe.attachment;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.melteza.notfication.MailNotificationManager;
import com.melteza.statistics.StatsCollector;

/**
 * 上传附件监听器
 */
final class UploadListener implements McloudTransListener {

    /**
     * Time of the last shown progress notification in milliseconds. It starts at 0, so the first
     * progress event always passes the throttle.
     */
    private long lastProgressTime;

    final AttachmentService service;
    private AttachmentItem item;

    public UploadListener(AttachmentService service, AttachmentItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final int onMcloudTransEvent(Object userObject, McloudOperation mcloudOperation, McloudEvent event, McloudParam param, McloudTransNode[] nodes) {
        switch (event) {
            case success:
                StatsCollector.getInstance().onEvent("cloud_upload_succed");
                int notificationId = MailNotificationManager.getInstance().showUploadSuccess(item.getName(), item.getPath());
                MailNotificationManager.getInstance().cancelNotificationDelayed(notificationId);

                String message = "上传完毕:" + item.getName();
                service.queuedItems.remove(item.getKey());

                // notify may only be called while holding the lock's monitor, and it wakes a
                // single waiting thread.
                synchronized (service.lock) {
                    service.lock.notify();
                }
                break;
            case error:
                int errorNotificationId = MailNotificationManager.getInstance().showUploadFailed(item.getName(), item.getPath());
                MailNotificationManager.getInstance().cancelNotificationDelayed(errorNotificationId);

                String message2 = "上传失败:" + item.getPath();
                service.queuedItems.remove(item.getKey());
                String taskUpdateMessage = "任务从Map移除:" + item.getName();

                synchronized (service.lock) {
                    service.lock.notify();
                }
                break;
            case progress:
                long currentTime = System.currentTimeMillis();

                float progress = (float) param.paramLong[0];
                // The total is paramLong[1] scaled by 0.73077 and truncated, with a floor of 1 so
                // the division below never divides by zero; a raw total of 0 becomes 1.
                float total = Math.max(1, (int) (param.paramLong[1] * 0.73077f));
                // An event whose progress equals the total skips the throttle, so the final state
                // is always shown.
                if (progress != total) {
                    if (currentTime - this.lastProgressTime < 1000) {
                        // 限制频率
                        break;
                    }
                }
                // The percentage is clamped to 0..100. For example, progress 800 against a total
                // of 730 gives 109, which is shown as 100.
                int percent = (int) ((progress / total) * 100f);
                percent = Math.min(100, percent);
                percent = Math.max(0, percent);

                MailNotificationManager.getInstance().showUploadProgress(item.getName(), item.getPath(), percent);
                this.lastProgressTime = currentTime;
                break;
            default:
                break;
        }
        // Returns 0 for every event.
        return 0;
    }
}
