/*
 * Runs as the retry action of a failed-download notification. It takes the task back out of the
 * service's finished tasks under the same key and restarts it with startDownload, shows a toast if
 * the service refuses, and then posts a ReloadEvent on the default EventBus.
 */
package cn.cj.pe.attachment;

import android.text.TextUtils;
import android.widget.Toast;

import cn.cj.recipient.R;
import cn.cj.pe.event.ReloadEvent;
import com.melteza.notfication.RetryAction;
import com.melteza.util.ToastUtil;

import de.greenrobot.event.EventBus;

final class RemoveTaskAction extends RetryAction {

	private final DownloadTask2 task;

	final DownloadListener2 listener;

	RemoveTaskAction(DownloadListener2 downloadlistener,DownloadTask2 task) {
		listener = downloadlistener;
		this.task=task;
	}

	@Override
	public final void run() {

		String key = task.getKey();
		if (!TextUtils.isEmpty(key)) {
			// 将finishedTasks中的task重新下载，就不需要重新创建task
            DownloadTask2 ltask = listener.service.finishedTasks
					.remove(key);
			boolean success = listener.service.startDownload(ltask);
            if (!success) {
                ToastUtil.makeText(listener.service,
                            R.string.service_error2, Toast.LENGTH_LONG);
				ToastUtil.show();
			}
		}

		// Posted whether or not a restart was tried or succeeded.
		EventBus.getDefault().post(new ReloadEvent());
	}
}
