package com.talrivik.onlineprep.network.interfaces;

import com.talrivik.onlineprep.network.error.ANError;

/**
 * Answer of a {@link com.talrivik.onlineprep.network.NetworkCall}, delivered on the main thread
 * with the request code the caller gave.
 */
public interface NetworkCallResponse {

    /** Transfer report of a finished call: bytes read, their total, bytes per second, and whether it is done. */
    void onReceived(long bytesRead, long totalBytes, long speed, boolean done, int requestCode);

    void onResponse(String response, int requestCode);

    void onError(ANError anError, int requestCode);
}
