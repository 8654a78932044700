// Stand-in for xUtils 2 RequestParams, written for this app: headers, query-string params (URL, every method) and upload files.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String charset;
    final List<String[]> headers = new ArrayList<String[]>();
    private List<NameValuePair> queryStringParams;
    private final List<Object[]> files = new ArrayList<Object[]>(); // name, File, mime, charset

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    public void addQueryStringParameter(NameValuePair nameValuePair) {
        if (queryStringParams == null) {
            queryStringParams = new ArrayList<NameValuePair>();
        }
        queryStringParams.add(nameValuePair);
    }

    public void addQueryStringParameter(List<NameValuePair> nameValuePairs) {
        for (NameValuePair pair : nameValuePairs) {
            addQueryStringParameter(pair);
        }
    }

    public void addBodyParameter(String key, File file) {
        addBodyParameter(key, file, null, null);
    }

    public void addBodyParameter(String key, File file, String mimeType) {
        addBodyParameter(key, file, mimeType, null);
    }

    public void addBodyParameter(String key, File file, String mimeType, String charset) {
        files.add(new Object[] { key, file, mimeType, charset });
    }

    /** null when nothing was added. */
    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /** "a=1&b=2" URL-encoded, or null. */
    String query() throws IOException {
        if (queryStringParams == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : queryStringParams) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), charset)).append('=');
            sb.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), charset));
        }
        return sb.toString();
    }

    /** Multipart body of the files (sets the Content-Type), or null when there are none. */
    byte[] body(HttpURLConnection conn) throws IOException {
        if (files.isEmpty()) {
            return null;
        }
        String boundary = "xUtilsBoundary" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] f : files) {
            File file = (File) f[1];
            String type = f[2] == null ? "application/octet-stream" : (String) f[2];
            if (f[3] != null) {
                type += "; charset=" + f[3];
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(charset));
            // The multipart body is built in memory from each whole file before it is sent,
            // whereas xUtils streams it from the files.
            out.write(Files.readAllBytes(file.toPath()));
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(charset));
        return out.toByteArray();
    }
}
