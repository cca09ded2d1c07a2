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

    public <T> Callback.Cancelable get(RequestParams params, Callback.ProgressCallback<T> callback) {
        Download<T> download = new Download<>(params, callback);
        new Thread(download).start();
        // The handle returned here cannot stop the download and onCancelled is never called,
        // unlike xUtils, where Cancelable.cancel() aborts the request and reports onCancelled.
        return download;
    }

    private static final class Download<T> implements Runnable, Callback.Cancelable {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final RequestParams params;
        private final Callback.ProgressCallback<T> callback;

        Download(RequestParams params, Callback.ProgressCallback<T> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            main.post(() -> callback.onWaiting());
            main.post(() -> callback.onStarted());
            File file = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
                int code = conn.getResponseCode();
                if (code >= 300) {
                    throw new IOException("HTTP " + code + " for " + params.getUri());
                }
                long total = conn.getContentLengthLong();
                long current = 0;
                long reported = 0;
                file = new File(System.getProperty("java.io.tmpdir"), fileName(conn));
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = SystemClock.uptimeMillis();
                        if (now - reported >= 300) {
                            reported = now;
                            loading(total, current);
                        }
                    }
                }
                loading(total, current);
                // The callback gets the File whatever result type it names, while xUtils converts
                // the download to that type.
                final T result = (T) file;
                main.post(() -> callback.onSuccess(result));
            } catch (final Throwable e) {
                if (file != null) {
                    file.delete();
                }
                main.post(() -> callback.onError(e, false));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                main.post(() -> callback.onFinished());
            }
        }

        private void loading(final long total, final long current) {
            main.post(() -> callback.onLoading(total, current, true));
        }

        private String fileName(HttpURLConnection conn) {
            // Auto-rename takes the name from the URL path only; xUtils takes it from the
            // response's Content-Disposition header.
            String name = params.isAutoRename() ? new File(conn.getURL().getPath()).getName() : "";
            return name.isEmpty() ? "download_" + Integer.toHexString(params.getUri().hashCode()) : name;
        }
    }
}
