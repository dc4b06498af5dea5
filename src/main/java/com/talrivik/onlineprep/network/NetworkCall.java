package com.talrivik.onlineprep.network;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.rest.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The online-prep module's HTTP layer. It POSTs the params map (which names the server's
 * {@code action}) to the app's server address (string resource {@code server_url}), through the
 * app's Volley queue, and reports the answer to the listener on the main thread.
 */
public class NetworkCall {

    private static final int TIMEOUT_MS = 30000;

    private final Context mContext;

    public NetworkCall(Context context) {
        mContext = context;
    }

    /**
     * Sends the params as a form POST, never answered from a cache. The tag (may be null) lets the
     * request be cancelled from the queue.
     */
    public void postWithoutCache(Map<String, String> params, String tag,
                                 final NetworkCallResponse callback, final int requestCode) {
        final long start = SystemClock.elapsedRealtime();
        final Map<String, String> body = params == null ? new HashMap<String, String>() : params;
        Response.Listener<String> answer = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                long length = response == null ? 0 : response.length();
                long millis = Math.max(1, SystemClock.elapsedRealtime() - start);
                callback.onReceived(length, length, length * 1000 / millis, true, requestCode);
                callback.onResponse(response, requestCode);
            }
        };
        Response.ErrorListener failure = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(new ANError(error), requestCode);
            }
        };
        StringRequest request = new StringRequest(Request.Method.POST,
                mContext.getString(R.string.server_url), answer, failure) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // JSON answers without a charset header are UTF-8, not Volley's ISO-8859-1 default
                String text;
                try {
                    text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    text = new String(response.data);
                }
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (tag != null) {
            request.setTag(tag);
        }
        AppController.setContext(mContext);
        AppController.getInstance().getRequestQueue().add(request);
    }
}
