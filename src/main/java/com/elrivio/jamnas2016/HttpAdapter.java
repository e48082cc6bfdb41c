/*
 * Each call builds a POST form and queues it on AppController's shared Volley queue, addressed to
 * serverUrl. The reply body is parsed as JSON and passed to onSuccess. A reply that is not JSON,
 * an HTTP error status or no connection reaches onError as a single text instead.
 */
package com.elrivio.jamnas2016;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts form fields to the server and hands its JSON reply to a VolleyCallback. Field "tag" names
 * the call.
 */
public class HttpAdapter {

    /** The server's address, from R.string.server_url. */
    public static String serverUrl;

    /**
     * Volley delivers replies on the main thread, so both methods may touch views.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject results);
        void onError(String results);
    }

    public void getKegiatan(String tag, VolleyCallback callback) {
        post(callback, "tag", tag);
    }

    public void sendPanic(String tag, String pesan, String jenis, String user, double longitude,
                          double latitude, VolleyCallback callback) {
        // Coordinates are sent as decimal text, so -6.2 becomes "-6.2".
        post(callback, "tag", tag, "pesan", pesan, "jenis", jenis, "user", user,
                "longitude", String.valueOf(longitude), "latitude", String.valueOf(latitude));
    }

    public void sendAbsen(String tipe, String kegiatan, String kode, String panitia, VolleyCallback callback) {
        post(callback, "tag", tipe, "kegiatan", kegiatan, "kode", kode, "panitia", panitia);
    }

    /**
     * fields alternate name and value, so ("tag", "getKegiatan") gives params {tag=getKegiatan}. A
     * name given twice keeps its last value.
     */
    private void post(final VolleyCallback callback, String... fields) {
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        StringRequest request = new StringRequest(Request.Method.POST, serverUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            callback.onSuccess(new JSONObject(response));
                        } catch (JSONException e) {
                            callback.onError("Balasan server tidak terbaca: " + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A reply with a status such as 500 gives "Server error 500". With no
                        // reply at all, as when nothing listens, the text names the Volley error.
                        callback.onError(error.networkResponse != null
                                ? "Server error " + error.networkResponse.statusCode
                                : "Server tidak terhubung: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        // AppController.onCreate must have run first, or the queue is null.
        AppController.getRequestQueue().add(request);
    }
}
