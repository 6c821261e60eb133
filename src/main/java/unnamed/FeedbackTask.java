/*
 * Sends feedback text by HTTP POST on a new thread and reports the result on the main thread.
 * submit starts the thread, and post does the blocking request, returning whether the reply was
 * 2xx. The handler bound to the main looper then shows a toast and either finishes the screen or
 * enables the submit button again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeOpinonFeadbackActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends feedback to the feedback service (server "feedback" of ConfigManager) off the main
 * thread; the screen closes when it went, else it says so and stays.
 */
public class FeedbackTask {
    private final PeOpinonFeadbackActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FeedbackTask(PeOpinonFeadbackActivity activity, Object unused) {
        this.activity = activity;
    }

    public void submit(final String text) {
        new Thread(new Runnable() {
            public void run() {
                final boolean sent = post(text);
                // Toasts and views must be touched on the main thread, so the result is posted
                // through the main-looper handler.
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, sent ? R.string.pe_feedback_sent : R.string.pe_feedback_failed,
                                Toast.LENGTH_SHORT).show();
                        if (sent) {
                            activity.finish();
                        } else {
                            // The button is re-enabled only on failure, so the same text can be
                            // sent again.
                            PeOpinonFeadbackActivity.getSubmitButton(activity).setEnabled(true);
                        }
                    }
                });
            }
        }).start();
    }

    static boolean post(String text) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ConfigManager.getInstance().getServerUrl("feedback") + "/feedback");
            connection = (HttpURLConnection) url.openConnection();
            // Limits of 10 seconds for connecting and for reading stop an unanswering server from
            // holding the thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(text.getBytes("UTF-8"));
            out.close();
            // Integer division accepts any 2xx code: 201 / 100 = 2 passes, while 302 / 100 = 3
            // fails.
            return connection.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a refused connection, makes the result
            // false.
            return false;
        } finally {
            if (connection != null) {
                // The connection is released on both paths.
                connection.disconnect();
            }
        }
    }
}
