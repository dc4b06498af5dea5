package com.talrivik.rest.listener;

/**
 * Receives the server's answer of a {@link com.talrivik.rest.RequestCall} on the main thread,
 * with the service code the caller gave the request.
 */
public interface AsyncTaskCompleteListener<T> {

    void onTaskComplete(T result, int serviceCode);
}
