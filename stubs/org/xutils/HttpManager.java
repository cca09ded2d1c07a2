// Stand-in for xUtils3 HttpManager: get() downloads the URL into a file on a worker thread and reports to the callback on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpManager {

    HttpManager() {
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        Download<T> download = new Download<>(params, callback);
        new Thread(download).start();
        return download;
    }

    private static final class Download<T> implements Runnable, Callback.Cancelable {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private final Callback.ProgressCallback<T> progress;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        Download(RequestParams params, Callback.CommonCallback<T> callback) {
            this.params = params;
            this.callback = callback;
            this.progress = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<T>) callback : null;
        }

        @Override
        public void run() {
            if (progress != null) {
                main.post(() -> progress.onWaiting());
                main.post(() -> progress.onStarted());
            }
            File file = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
                connection = conn;
                int code = conn.getResponseCode();
                if (code >= 300) {
                    throw new IOException("HTTP " + code + " for " + params.getUri());
                }
                long total = conn.getContentLengthLong();
                long current = 0;
                long reported = 0;
                file = new File(folder(), fileName(conn));
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        long now = SystemClock.uptimeMillis();
                        if (now - reported >= 300) {
                            reported = now;
                            loading(total, current);
                        }
                    }
                }
                if (cancelled) {
                    throw new Callback.CancelledException("cancelled by user");
                }
                loading(total, current);
                final T result = (T) file;
                main.post(() -> callback.onSuccess(result));
            } catch (final Throwable e) {
                if (file != null) {
                    file.delete();
                }
                if (cancelled) {
                    final Callback.CancelledException cex = e instanceof Callback.CancelledException
                            ? (Callback.CancelledException) e : new Callback.CancelledException(String.valueOf(e));
                    main.post(() -> callback.onCancelled(cex));
                } else {
                    main.post(() -> callback.onError(e, false));
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                main.post(() -> callback.onFinished());
            }
        }

        private void loading(final long total, final long current) {
            if (progress != null) {
                main.post(() -> progress.onLoading(total, current, true));
            }
        }

        private File folder() {
            return x.app() != null ? x.app().getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        }

        private String fileName(HttpURLConnection conn) {
            String name = null;
            if (params.isAutoRename()) {
                String disposition = conn.getHeaderField("Content-Disposition");
                int i = disposition == null ? -1 : disposition.indexOf("filename=");
                if (i >= 0) {
                    name = disposition.substring(i + 9).split(";")[0].replace("\"", "").trim();
                } else {
                    name = conn.getURL().getPath();
                }
                name = new File(name).getName();
            }
            if (name == null || name.isEmpty()) {
                name = "download_" + Integer.toHexString(params.getUri().hashCode());
            }
            return name;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection conn = connection;
            if (params.isCancelFast() && conn != null) {
                conn.disconnect();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
