package unnamed;


import cn.cj.pe.service.receiver.CheckUpdateReceiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Asks the update server (ConfigManager "update") for the latest version. The answer's first
 * line is the version ("LT2.2.0B..."), the second the download link. A failed request is tried
 * again while the receiver has retries left.
 */
public class UpdateCheckTask extends Thread {
    private final Object owner;
    private final UpdateListener listener;

    public UpdateCheckTask(Object owner, UpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        UpdateListener target = listener != null ? listener
                : CheckUpdateReceiver.getListener((CheckUpdateReceiver) owner);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    ConfigManager.getInstance().getServerUrl("update") + "/version").openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            String body = IOUtils.toString(in, "UTF-8");
            in.close();
            DisplayUtil.setLastUpdateCheckTime(System.currentTimeMillis());
            target.onUpdateResult(connection.getResponseCode(), body);
        } catch (Exception e) {
            if (owner instanceof CheckUpdateReceiver && CheckUpdateReceiver.decrementRetry() > 1) {
                new UpdateCheckTask(owner, listener).start();
            } else {
                target.onUpdateResult(-1, e.getMessage());
            }
        }
    }
}
