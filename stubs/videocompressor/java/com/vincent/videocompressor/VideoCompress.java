// Stand-in for VideoCompressor (com.vincent.videocompressor): VideoCompress. There is no transcoder here: the
// "low quality" copy is a byte copy of the video written in the background, reported through CompressListener.
package com.vincent.videocompressor;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one AsyncTask that copies srcPath to destPath, calling the listener's onStart, then
 * onProgress, then onSuccess or onFail through AsyncTask's UI-thread callbacks; progress is the
 * bytes copied as a percentage of the source length, and any IOException gives onFail.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static AsyncTask<String, Float, Boolean> compressVideoLow(String srcPath, String destPath,
                                                                     final CompressListener listener) {
        AsyncTask<String, Float, Boolean> task = new AsyncTask<String, Float, Boolean>() {
            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            protected Boolean doInBackground(String... paths) {
                try {
                    InputStream in = new FileInputStream(paths[0]);
                    OutputStream out = new FileOutputStream(paths[1]);
                    try {
                        long total = new File(paths[0]).length(), done = 0;
                        byte[] buffer = new byte[64 * 1024];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            publishProgress(total > 0 ? done * 100f / total : 0f);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            protected void onProgressUpdate(Float... percent) {
                listener.onProgress(percent[0]);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        };
        return task.execute(srcPath, destPath);
    }
}
