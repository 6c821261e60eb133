// Stand-in for the image loader (obfuscated name): loads images from uris into ImageViews.
package com.e.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.e.a.b.a.n;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

/**
 * One process-wide loader. Uris may be http(s)://, file://, content:// or plain paths. Images are
 * read on the loader's threads, decoded no larger than the view (or the configured size, or the
 * screen) and shown on the main thread if the view still waits for the same uri.
 */
public class f_2 {

    private static f_2 instance;

    private g config;
    private ExecutorService executor;
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private final Object pauseLock = new Object();
    private boolean paused;

    public static synchronized f_2 a() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** Sets the configuration every later load uses. */
    public synchronized void a(g configuration) {
        if (config == null || config.threadCount != configuration.threadCount) {
            executor = Executors.newFixedThreadPool(configuration.threadCount);
        }
        config = configuration;
    }

    public synchronized boolean isInited() {
        return config != null;
    }

    public void a(String uri, ImageView view, d_2 options) {
        display(uri, view, options, null);
    }

    public void a(String uri, ImageView view, n listener) {
        display(uri, view, null, listener);
    }

    /** Holds back loads that have not started until resume. */
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void display(final String uri, final ImageView view, d_2 opts, n listener) {
        final g cfg;
        final ExecutorService exec;
        synchronized (this) {
            if (config == null) {
                throw new IllegalStateException("ImageLoader must be configured before use");
            }
            cfg = config;
            exec = executor;
        }
        final d_2 options = opts != null ? opts : cfg.defaultOptions;
        if (listener != null) {
            listener.a(uri, view);
        }
        if (uri == null || uri.length() == 0) {
            pending.remove(view);
            if (options.emptyUriRes != 0) {
                view.setImageResource(options.emptyUriRes);
            } else {
                view.setImageDrawable(null);
            }
            return;
        }
        final int[] size = targetSize(cfg, view);
        final String key = cfg.oneSizePerUri ? uri : uri + "_" + size[0] + "x" + size[1];
        Bitmap cached = options.cacheInMemory ? cfg.memoryCache.a(key) : null;
        if (cached != null) {
            pending.remove(view);
            options.displayer.a(cached, view);
            return;
        }
        pending.put(view, uri);
        if (options.loadingRes != 0) {
            view.setImageResource(options.loadingRes);
        } else if (options.resetViewBeforeLoading) {
            view.setImageDrawable(null);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        exec.execute(new Runnable() {
            public void run() {
                waitWhilePaused();
                Bitmap bitmap = null;
                try {
                    bitmap = load(cfg, uri, options, size[0], size[1]);
                } catch (IOException e) {
                    // shown as a failure below
                } catch (OutOfMemoryError e) {
                    // shown as a failure below
                }
                if (bitmap != null && options.cacheInMemory) {
                    cfg.memoryCache.a(key, bitmap);
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    public void run() {
                        if (!uri.equals(pending.get(view))) {
                            return;
                        }
                        pending.remove(view);
                        if (result != null) {
                            options.displayer.a(result, view);
                        } else if (options.failRes != 0) {
                            view.setImageResource(options.failRes);
                        }
                    }
                });
            }
        });
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static int[] targetSize(g cfg, ImageView view) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            w = cfg.memoryMaxWidth;
            h = cfg.memoryMaxHeight;
        }
        if (w <= 0 || h <= 0) {
            DisplayMetrics dm = cfg.context.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        return new int[] { w, h };
    }

    private static Bitmap load(g cfg, String uri, d_2 options, int width, int height) throws IOException {
        byte[] data;
        boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
        if (remote && options.cacheOnDisk && cfg.diskCache != null) {
            File file = cfg.diskCache.a(uri);
            if (!file.exists()) {
                byte[] fetched = read(cfg.context, uri);
                writeDiskCache(cfg, file, fetched);
            }
            data = readFile(file);
        } else {
            data = read(cfg.context, uri);
        }
        return decode(data, width, height, options.scaleType, options.bitmapConfig);
    }

    private static void writeDiskCache(g cfg, File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            Bitmap bounded = cfg.diskFormat == null ? null
                    : decode(data, cfg.diskMaxWidth, cfg.diskMaxHeight, com.e.a.b.a.g.IN_SAMPLE_POWER_OF_2,
                            Bitmap.Config.ARGB_8888);
            if (bounded != null) {
                bounded.compress(cfg.diskFormat, 100, out);
            } else {
                out.write(data);
            }
        } finally {
            out.close();
        }
    }

    static byte[] read(Context context, String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            in = new URL(uri).openStream();
        } else if (uri.startsWith("content://") || uri.startsWith("android.resource://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(uri));
        } else if (uri.startsWith("file://")) {
            in = new FileInputStream(Uri.parse(uri).getPath());
        } else {
            in = new FileInputStream(uri);
        }
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try {
            return IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        return read(null, file.getPath());
    }

    /** Decodes the image no larger than needed for width x height; null if it isn't an image. */
    public static Bitmap decode(byte[] data, int width, int height, com.e.a.b.a.g scaleType, Bitmap.Config config) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config;
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= width
                && bounds.outHeight / (opts.inSampleSize * 2) >= height) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap != null && scaleType == com.e.a.b.a.g.EXACTLY_STRETCHED) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        }
        return bitmap;
    }
}
