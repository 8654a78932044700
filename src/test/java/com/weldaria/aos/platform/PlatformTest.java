/*
 * Drives the platform layer under Robolectric with real I/O. HttpRequestUtil talks to a JDK
 * HttpServer on a loopback port and reports through a RequestDataCallBack, and BaseDaos stores
 * Note rows in the app's database. Callbacks write into the shared result array, and await idles
 * the main looper between polls so queued callbacks can run.
 */
package com.weldaria.aos.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.aos.platform.http.RequestDataCallBack;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform's jobs for the app: HTTP through HttpRequestUtil, and the local database through BaseDaos. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Table(name = "Note")
    public static class Note {
        public int id;
        public String name;
        public int rank;
    }

    /**
     * Index 0 holds the body of the last success and index 1 the message of the last failure;
     * result[0] is reset before each later request.
     */
    private final String[] result = new String[2];

    private RequestDataCallBack callBack() {
        return new RequestDataCallBack(RuntimeEnvironment.getApplication(), 1) {
            public void handleMethod(String string) { result[0] = string; }
            public void failure(HttpException e, String msg) { result[1] = msg; }
            public void loading(long total, long current, boolean isUploading) { }
        };
    }

    private void await() throws InterruptedException {
        // This polls up to 200 times at 25 ms, about five seconds, and stops as soon as either
        // slot is filled.
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestsReachTheServerAndFailuresAreReported() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler echoes the method, the raw query and the Accept header, so one string shows
        // how the request was built.
        server.createContext("/echo", ex -> {
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("Accept")).getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        try {
            new HttpRequestUtil().http_request(HttpRequest.HttpMethod.GET, url, new ParamsData().add("a", "1").add("b", "合肥"), callBack());
            await();
            // GET parameters go into the query, percent-encoded as UTF-8: the two Chinese
            // characters become six %XX bytes.
            assertEquals("GET a=1&b=%E5%90%88%E8%82%A5 application/json", result[0]);
            result[0] = null;
            new HttpRequestUtil().http_request(HttpRequest.HttpMethod.POST, url + "?x=y", new ParamsData().add("a", "2"), callBack());
            await();
            // POST parameters also end up in the query, after the URL's own x=y.
            assertEquals("POST x=y&a=2 application/json", result[0]);
        } finally {
            server.stop(0);
        }
        result[0] = null;
        // With the server stopped, the same URL fails: no success arrives, and the failure message
        // mentions the refused connection.
        new HttpRequestUtil().http_request(HttpRequest.HttpMethod.GET, url, new ParamsData(), callBack());
        await();
        assertNull(result[0]);
        assertTrue(result[1], result[1].contains("refused"));
    }

    @Test
    public void savedRowsAreFoundByColumn() {
        BaseDaos<Note> dao = new BaseDaos<Note>(RuntimeEnvironment.getApplication(), Note.class);
        // An empty table gives null from both finders, not an empty list.
        assertNull(dao.findAllData());
        assertNull(dao.findData("name", "a"));
        for (int i = 1; i <= 3; i++) {
            Note n = new Note();
            n.name = "n" + i;
            n.rank = i;
            dao.saveData(n);
        }
        assertEquals(3, dao.findAllData().size());
        assertEquals(2, dao.findData("name", "n2").rank);
        assertEquals("n3", dao.findData("rank", 3).name);
        // The three-argument form takes an operator and returns a list; rank > 1 matches n2 and
        // n3, so two rows are deleted and one is left.
        ArrayList<Note> high = dao.findData("rank", ">", 1);
        assertEquals(2, high.size());
        dao.deleteAllData(high);
        assertEquals(1, dao.findAllData().size());
    }
}
