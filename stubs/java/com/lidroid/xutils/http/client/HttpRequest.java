// Stand-in for xUtils 2 HttpRequest, written for this app: only its HttpMethod enum (name = verb).
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public static enum HttpMethod { GET, POST }
}
