// Stand-in for xUtils 2 ResponseInfo, written for this app: the result of a request (body String or downloaded File).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
