// Stand-in for afinal's FinalHttp: HTTP requests on a background thread, results on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 10 * 1000;

    public void get(String url, AjaxCallBack<?> callBack) {
        send("GET", url, null, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
        send("POST", url, params, null, callBack);
    }

    /** Sent with every later request of this client. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Connect and read timeout in milliseconds. */
    public void configTimeout(int millis) {
        timeout = millis;
    }

    /** Saves the response body of a GET of the url to the target file. */
    public void download(String url, String target, AjaxCallBack<?> callBack) {
        send("GET", url, null, new File(target), callBack);
    }

    private void send(final String method, final String url, final AjaxParams params, final File target,
            final AjaxCallBack<?> callBack) {
        final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
        final int requestTimeout = timeout;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        EXECUTOR.execute(new Runnable() {
            public void run() {
                Object result;
                try {
                    result = execute(method, url, params, target, requestHeaders, requestTimeout, main, callBack);
                } catch (final HttpStatusException e) {
                    deliverFailure(main, callBack, e, e.status, e.getMessage());
                    return;
                } catch (final Exception e) {
                    deliverFailure(main, callBack, e, 0, String.valueOf(e.getMessage()));
                    return;
                }
                final Object value = result;
                main.post(new Runnable() {
                    @SuppressWarnings({ "unchecked", "rawtypes" })
                    public void run() {
                        if (callBack != null) {
                            ((AjaxCallBack) callBack).onSuccess(value);
                        }
                    }
                });
            }
        });
    }

    private static void deliverFailure(Handler main, final AjaxCallBack<?> callBack, final Throwable error,
            final int status, final String message) {
        main.post(new Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, status, message);
                }
            }
        });
    }

    /**
     * Makes a single attempt, so any exception fails the request at once. afinal's FinalHttp
     * instead retries a failed request, five times by default, before it reports onFailure.
     */
    private static Object execute(String method, String url, AjaxParams params, File target,
            Map<String, String> headers, int timeout, Handler main, final AjaxCallBack<?> callBack)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if ("POST".equals(method)) {
                byte[] body = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
                if (!headers.containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new HttpStatusException(status, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            try {
                if (target == null) {
                    return readText(in, conn.getContentType());
                }
                saveTo(in, target, conn.getContentLength(), main, callBack);
                return target;
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String readText(InputStream in, String contentType) throws IOException {
        byte[] bytes = IOUtils.toByteArray(in);
        String charset = "UTF-8";
        if (contentType != null) {
            int i = contentType.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                charset = contentType.substring(i + 8).replace("\"", "").split(";")[0].trim();
            }
        }
        return new String(bytes, charset);
    }

    private static void saveTo(InputStream in, File target, final long total, Handler main,
            final AjaxCallBack<?> callBack) throws IOException {
        File dir = target.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
                done += n;
                final long current = done;
                main.post(new Runnable() {
                    public void run() {
                        if (callBack != null) {
                            callBack.onLoading(total > 0 ? total : current, current);
                        }
                    }
                });
            }
        } finally {
            out.close();
        }
    }

    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message == null ? "HTTP " + status : message);
            this.status = status;
        }
    }
}
