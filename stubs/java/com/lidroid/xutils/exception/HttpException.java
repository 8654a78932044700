// Stand-in for xUtils 2 HttpException, written for this app: message is the cause's toString() or the HTTP status reason.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
