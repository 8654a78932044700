// Stand-in for xUtils 2 HttpHandler, written for this app: one request over HttpURLConnection, callbacks on the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class HttpHandler<T> implements Runnable {
    private static final long PROGRESS_STEP = 128 * 1024;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final File target; // download target; null: the body is read as a String
    private final boolean autoResume;
    private volatile HttpURLConnection conn;
    private boolean cancelled;
    private boolean finished;

    public HttpHandler(String method, String url, RequestParams params, RequestCallBack<T> callBack, int timeout,
            File target, boolean autoResume) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.timeout = timeout;
        this.target = target;
        this.autoResume = autoResume;
    }

    /** onStart on the main thread, then the request on the executor. */
    public HttpHandler<T> start(final Executor executor) {
        Runnable go = new Runnable() {
            @Override
            public void run() {
                if (!isDone()) {
                    callBack.onStart();
                    executor.execute(HttpHandler.this);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            go.run();
        } else {
            main.post(go);
        }
        return this;
    }

    /** Aborts the request and calls onCancelled once; no success/failure follows. No-op when already done. */
    public void cancel() {
        synchronized (this) {
            if (cancelled || finished) {
                return;
            }
            cancelled = true;
        }
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
        callBack.onCancelled();
    }

    private synchronized boolean isDone() {
        return cancelled || finished;
    }

    @Override
    public void run() {
        if (isDone()) {
            return;
        }
        try {
            deliver(execute(), null);
        } catch (HttpException e) {
            deliver(null, e);
        } catch (Exception e) {
            deliver(null, new HttpException(e));
        }
    }

    private Object execute() throws Exception {
        String q = params == null ? null : params.query();
        String full = q == null ? url
                : url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + q;
        HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
        conn = c;
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setInstanceFollowRedirects(true);
            c.setRequestMethod(method);
            if (params != null) {
                for (String[] h : params.headers) {
                    c.addRequestProperty(h[0], h[1]);
                }
            }
            long have = target != null && autoResume && target.isFile() ? target.length() : 0;
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            byte[] body = params == null ? null : params.body(c);
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                // The body goes out in one write with no onLoading calls, so isUploading is never
                // true in this stub, while xUtils reports upload progress through it.
                c.setFixedLengthStreamingMode(body == null ? 0 : body.length);
                OutputStream os = c.getOutputStream();
                if (body != null) {
                    os.write(body);
                }
                os.close();
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                String reason = c.getResponseMessage();
                throw new HttpException(reason == null || reason.length() == 0 ? "HTTP " + code : reason);
            }
            if (code != 206) {
                have = 0;
            }
            long total = c.getContentLengthLong();
            OutputStream out;
            if (target != null) {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                out = new FileOutputStream(target, have > 0);
                total = total < 0 ? -1 : total + have;
            } else {
                out = new ByteArrayOutputStream();
            }
            long current = have;
            long reported = have;
            InputStream in = c.getInputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    // Download progress is throttled by bytes read, once per 128 KiB, not by the
                    // callback's time-based rate as in xUtils.
                    if (current - reported >= PROGRESS_STEP) {
                        reported = current;
                        progress(total, current);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            progress(total, current);
            if (target != null) {
                return target;
            }
            return new String(((ByteArrayOutputStream) out).toByteArray(), charset(c.getContentType()));
        } finally {
            c.disconnect();
        }
    }

    private static String charset(String contentType) {
        int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return i < 0 ? "UTF-8" : contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
    }

    private void progress(final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isDone()) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void deliver(final Object result, final HttpException error) {
        main.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                synchronized (HttpHandler.this) {
                    if (cancelled || finished) {
                        return;
                    }
                    finished = true;
                }
                if (error == null) {
                    // Only the result is set here; xUtils' ResponseInfo also carries the status
                    // code, reason phrase and headers.
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                } else {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }
}
