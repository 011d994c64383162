// Stand-in for OkGo 3 (com.lzy.okgo.callback.FileCallback): saves the response body as a file, reporting progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

    /** Runs on the network thread; progress is posted to the main thread at most every 300 ms and at the end. */
    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // Folder and name are used exactly as given, so a null one fails here; OkGo's FileCallback
        // also offers constructors without them and then falls back to a download folder on
        // external storage and a name taken from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        file.delete();
        ResponseBody body = response.body();
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        progress.filePath = file.getAbsolutePath();
        progress.fileName = destFileName;
        progress.status = Progress.LOADING;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (progress.update(n)) postProgress(progress);
            }
        } finally {
            out.close();
            in.close();
        }
        if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
        progress.status = Progress.FINISH;
        postProgress(progress);
        return file;
    }

    private void postProgress(final Progress progress) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
