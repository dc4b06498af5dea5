package com.talrivik.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: the params as text parts and one file part per file,
 * each named after the part name last set with {@link #setFILE_PART_NAME(String)}.
 */
public class CustomRequest extends Request<String> {

    public interface MultipartProgressListener {
        void transferred(long transferred, int progress);
    }

    private static String FILE_PART_NAME = "file";
    private static final String BOUNDARY = "----NactusFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";

    private final Map<String, String> mParams;
    private final List<File> mFiles;
    private final String mFilePartName;
    private final Response.Listener<String> mListener;
    private final MultipartProgressListener mProgressListener;

    public CustomRequest(String url, Map<String, String> params, List<File> files,
                         Response.Listener<String> listener, Response.ErrorListener errorListener,
                         MultipartProgressListener progressListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mFiles = files;
        mFilePartName = FILE_PART_NAME;
        mListener = listener;
        mProgressListener = progressListener;
    }

    public static void setFILE_PART_NAME(String filePartName) {
        FILE_PART_NAME = filePartName;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                write(body, "--" + BOUNDARY + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                write(body, entry.getValue() + LINE_END);
            }
            long total = 0;
            for (File file : mFiles) {
                total += file.length();
            }
            long transferred = 0;
            for (File file : mFiles) {
                write(body, "--" + BOUNDARY + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\""
                        + file.getName() + "\"" + LINE_END);
                write(body, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                    transferred += read;
                    if (mProgressListener != null) {
                        mProgressListener.transferred(transferred, (int) (100 * transferred / Math.max(total, 1)));
                    }
                }
                in.close();
                write(body, LINE_END);
            }
            write(body, "--" + BOUNDARY + "--" + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
