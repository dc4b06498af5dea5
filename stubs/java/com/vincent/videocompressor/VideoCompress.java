// Stand-in for VideoCompressor (not served here): cannot compress, so every request starts and then fails.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

public class VideoCompress {

    private VideoCompress() {
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, final CompressListener listener) {
        listener.onStart();
        // Like the real library, the outcome arrives later on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail();
            }
        });
    }
}
