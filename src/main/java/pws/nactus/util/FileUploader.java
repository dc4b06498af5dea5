package pws.nactus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.talrivik.rest.AppController;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import pws.nactus.R;
import pws.nactus.dto.BaseDTO;

/**
 * Uploads files (the video of a study material) one after another to the app's server
 * (the {@code server_url} setting) as multipart/form-data POSTs of the action
 * {@value #ACTION}, reporting the progress; the server's JSON answer to each file is
 * handed over as a {@link BaseDTO}. Every callback comes on the main thread.
 */
public class FileUploader {

    private static final String TAG = "FileUploader";
    static final String ACTION = "upload_study_material_video";
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private static final int BUFFER_SIZE = 64 * 1024;
    private static final int TIMEOUT_MS = 60000;

    public interface FileUploaderCallback {

        /** An upload could not be done; the remaining files are not sent. */
        void onError();

        /** All files are sent; the server's answers, in file order. */
        void onFinish(String[] responses);

        /**
         * @param currentPercent progress of the file being sent
         * @param totalPercent   progress of all files
         * @param fileNumber     number of the file being sent, from 1
         */
        void onProgressUpdate(int currentPercent, int totalPercent, int fileNumber);

        /** The server's answer to one file. */
        void onResponse(BaseDTO dto);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileUploader() {
    }

    /**
     * Sends each file with the form fields of the study material.
     *
     * @param path         path below the server address ("/" for the server itself)
     * @param filePartName name of the file part
     */
    public void uploadFiles(String mobile, String userId, String deviceId, String countryDialingCode,
                            String studyMaterialId, String isPublish, String path, final String filePartName,
                            final File[] files, final FileUploaderCallback callback) {
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("action", ACTION);
        fields.put("mobile", mobile);
        fields.put("user_id", userId);
        fields.put("device_id", deviceId);
        fields.put("country_dailing_code", countryDialingCode);
        fields.put("study_material_id", studyMaterialId);
        fields.put("is_publish", isPublish);

        final String url = uploadUrl(path);
        if (url == null || files == null || files.length == 0) {
            postError(callback);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long totalBytes = 0;
                for (File file : files) {
                    totalBytes += file.length();
                }
                String[] responses = new String[files.length];
                long sentBefore = 0;
                for (int i = 0; i < files.length; i++) {
                    try {
                        responses[i] = upload(url, fields, filePartName, files[i], i + 1, sentBefore, totalBytes, callback);
                        postResponse(callback, responses[i]);
                    } catch (IOException | RuntimeException e) {
                        Log.e(TAG, "Upload of " + files[i] + " failed", e);
                        postError(callback);
                        return;
                    }
                    sentBefore += files[i].length();
                }
                postFinish(callback, responses);
            }
        }, TAG).start();
    }

    private static String uploadUrl(String path) {
        Context context = AppController.getContext();
        if (context == null) {
            return null;
        }
        String base = context.getString(R.string.server_url);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (path == null || path.length() == 0) {
            path = "/";
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    private String upload(String url, Map<String, String> fields, String filePartName, File file, final int fileNumber,
                          long sentBefore, long totalBytes, FileUploaderCallback callback) throws IOException {
        String boundary = "----NactusUpload" + System.currentTimeMillis();

        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            head.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
            head.write(("Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END + LINE_END).getBytes("UTF-8"));
            head.write(((field.getValue() != null ? field.getValue() : "") + LINE_END).getBytes("UTF-8"));
        }
        head.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
        head.write(("Content-Disposition: form-data; name=\"" + filePartName + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
        head.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
        byte[] tail = (LINE_END + TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8");
        byte[] headBytes = head.toByteArray();
        long fileLength = file.length();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(headBytes.length + fileLength + tail.length);

            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(headBytes);
                byte[] buffer = new byte[BUFFER_SIZE];
                long sent = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    int currentPercent = percent(sent, fileLength);
                    if (currentPercent != lastPercent) {
                        lastPercent = currentPercent;
                        postProgress(callback, currentPercent, percent(sentBefore + sent, totalBytes), fileNumber);
                    }
                }
                if (fileLength == 0) {
                    postProgress(callback, 100, percent(sentBefore, totalBytes), fileNumber);
                }
                out.write(tail);
                out.flush();
            } finally {
                in.close();
                out.close();
            }

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("Server answered " + status);
            }
            return readBody(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static int percent(long done, long total) {
        if (total <= 0) {
            return 100;
        }
        return (int) Math.min(100, done * 100 / total);
    }

    private static String readBody(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            return body.toString().trim();
        } finally {
            reader.close();
        }
    }

    private void postProgress(final FileUploaderCallback callback, final int currentPercent, final int totalPercent,
                              final int fileNumber) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgressUpdate(currentPercent, totalPercent, fileNumber);
            }
        });
    }

    private void postResponse(final FileUploaderCallback callback, final String response) {
        final BaseDTO dto;
        try {
            dto = CommonUtil.getGson().fromJson(response, BaseDTO.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Unreadable answer: " + response, e);
            throw e;
        }
        if (dto == null) {
            throw new JsonSyntaxException("Empty answer");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(dto);
            }
        });
    }

    private void postFinish(final FileUploaderCallback callback, final String[] responses) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(responses);
            }
        });
    }

    private void postError(final FileUploaderCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }
}
