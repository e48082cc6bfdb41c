package com.elrivio.jamnas2016;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * Holds the Volley request queue that HttpAdapter sends through, and reads the server's address.
 */
public class AppController extends Application {
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Replies are never cached: each request goes to the server.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        HttpAdapter.serverUrl = getString(R.string.server_url);
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
