/*
 * Runs HttpAdapter against a bare JDK HTTP server that answers every request with one fixed status
 * and body, to check the texts onError receives.
 */
package com.elrivio.jamnas2016;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpAdapterTest {
    HttpServer server;

    /** What onError receives from a server that answers every request with this status and body. */
    String errorFrom(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is the string's char count, which equals its byte count only for ASCII
            // bodies like the ones used below.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        HttpAdapter.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AtomicReference<String> error = new AtomicReference<>();
        new HttpAdapter().getKegiatan("getKegiatan", new HttpAdapter.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                // A success is recorded too, so the wait ends and the failing assertion shows the
                // reply.
                error.set("no error: " + results);
            }

            @Override
            public void onError(String results) {
                error.set(results);
            }
        });
        StubServerTest.waitFor(() -> error.get() != null);
        return error.get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void errorStatusAndNonJsonRepliesReachOnError() throws Exception {
        assertEquals("Server error 500", errorFrom(500, "{}"));
        // The first server is stopped here because errorFrom replaces the field and @After stops
        // only the last one.
        server.stop(0);
        assertEquals("Balasan server tidak terbaca: <html>down</html>", errorFrom(200, "<html>down</html>"));
    }
}
