package com.talrivik.onlineprep.network.error;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;

/**
 * A failed {@link com.talrivik.onlineprep.network.NetworkCall}: the reason, and the body the server
 * answered with, if it answered at all.
 */
public class ANError extends Exception {

    private String errorBody;

    public ANError(String message) {
        super(message);
    }

    public ANError(VolleyError error) {
        super(describe(error), error);
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            errorBody = new String(response.data, Charset.forName("UTF-8"));
        }
    }

    private static String describe(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            return "Server error " + response.statusCode;
        }
        if (error.getMessage() != null) {
            return error.getMessage();
        }
        return "Unable to reach the server, please try again";
    }

    /** The body of the server's answer, or null when no answer came. */
    public String getErrorBody() {
        return errorBody;
    }
}
