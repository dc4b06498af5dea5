package com.talrivik.rest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import pws.nactus.R;

/**
 * The app's one way to its server: POSTs the params map (which names the server's
 * {@code action}) to the address in the {@code server_url} setting and hands the answer,
 * with the caller's service code, to the listener on the main thread. A failed call is
 * reported with a toast and handed on as {@code null}.
 */
public class RequestCall {

    /** Paths of the SMS verification service, by the api type UserVerification passes: 1 send, 2 verify, 3 call. */
    private static final String[] SMS_PATHS = {"", "sms/send", "sms/verify", "sms/call"};

    private final Context mContext;
    private final AsyncTaskCompleteListener<String> mListener;
    private final int mServiceCode;
    private ProgressDialog mProgressDialog;

    public RequestCall(Context context, Map<String, String> params, String cacheKey,
                       AsyncTaskCompleteListener<String> listener, int serviceCode) {
        this(context, params, cacheKey, listener, serviceCode, true);
    }

    public RequestCall(Context context, Map<String, String> params, String cacheKey,
                       AsyncTaskCompleteListener<String> listener, int serviceCode, boolean showProgress) {
        this(context, listener, serviceCode);
        send(new FormRequest(serverUrl(context), params), cacheKey, showProgress);
    }

    public RequestCall(Context context, Map<String, String> params, String cacheKey,
                       AsyncTaskCompleteListener<String> listener, int serviceCode, int apiType) {
        this(context, listener, serviceCode);
        send(new FormRequest(serverUrl(context) + SMS_PATHS[apiType], params), cacheKey, true);
    }

    public RequestCall(Context context, Map<String, String> params, String cacheKey,
                       AsyncTaskCompleteListener<String> listener, int serviceCode, ArrayList<File> files) {
        this(context, params, cacheKey, listener, serviceCode, files, null, true);
    }

    public RequestCall(Context context, Map<String, String> params, String cacheKey,
                       AsyncTaskCompleteListener<String> listener, int serviceCode, ArrayList<File> files,
                       CustomRequest.MultipartProgressListener progressListener, boolean showProgress) {
        this(context, listener, serviceCode);
        send(new CustomRequest(serverUrl(context), params, files, answerListener(), errorListener(),
                progressListener), cacheKey, showProgress);
    }

    private RequestCall(Context context, AsyncTaskCompleteListener<String> listener, int serviceCode) {
        mContext = context;
        mListener = listener;
        mServiceCode = serviceCode;
    }

    private static String serverUrl(Context context) {
        return context.getString(R.string.server_url);
    }

    private void send(Request<String> request, String cacheKey, boolean showProgress) {
        if (showProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mProgressDialog = ProgressDialog.show(mContext, null, "Please wait...", true, true);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(cacheKey);
        AppController.setContext(mContext);
        AppController.getInstance().getRequestQueue().add(request);
    }

    private Response.Listener<String> answerListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                mListener.onTaskComplete(response, mServiceCode);
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                Toast.makeText(mContext, "Unable to reach the server, please try again", Toast.LENGTH_LONG).show();
                mListener.onTaskComplete(null, mServiceCode);
            }
        };
    }

    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private class FormRequest extends StringRequest {

        private final Map<String, String> mParams;

        FormRequest(String url, Map<String, String> params) {
            super(Method.POST, url, answerListener(), errorListener());
            mParams = params;
        }

        @Override
        protected Map<String, String> getParams() {
            return mParams;
        }
    }
}
