package com.elrivio.jamnas2016;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.JamnasServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server of stubs/ on a free port and points HttpAdapter at it. */
public abstract class StubServerTest {
    JamnasServer server;

    @Before
    public void startServer() throws IOException {
        serve("stubs/kegiatan.txt");
    }

    void serve(String kegiatanFile) throws IOException {
        server = new JamnasServer(0, kegiatanFile);
        HttpAdapter.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        AppController.getRequestQueue().cancelAll(request -> true);
        AppController.getRequestQueue().stop();
        server.stop();
    }

    /** Runs the main looper, where Volley delivers its replies, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
