// Stand-in for xUtils 2 DbException, written for this app: any failure of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
