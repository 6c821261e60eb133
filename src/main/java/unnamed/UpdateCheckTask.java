package unnamed;

import android.app.Activity;

import cn.cj.pe.service.receiver.CheckUpdateReceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            DisplayUtil.setLastUpdateCheckTime(System.currentTimeMillis());
            target.onUpdateResult(connection.getResponseCode(), body.toString("UTF-8"));
        } catch (Exception e) {
            if (owner instanceof CheckUpdateReceiver && CheckUpdateReceiver.decrementRetry() > 1) {
                new UpdateCheckTask(owner, listener).start();
            } else {
                target.onUpdateResult(-1, e.getMessage());
            }
        }
    }
}
