// Stand-in for xUtils 2 HttpUtils, written for this app: sends requests and downloads on a thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xUtils-http");
            t.setDaemon(true);
            return t;
        }
    });
    /** Connect and read timeout in ms. */
    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method.toString(), url, params, callBack, timeout, null, false).start(EXECUTOR);
    }

    /** Streams url into target (resuming a non-empty file when autoResume); the result is the File. autoRename is not done. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        return new HttpHandler<File>("GET", url, null, callBack, timeout, new File(target), autoResume).start(EXECUTOR);
    }
}
