// Stand-in for OkServer 2 (com.lzy.okserver.download.DownloadTask): one resumable download into OkDownload's folder.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadTask implements Runnable {

    private static final int START = 0, PROGRESS = 1, ERROR = 2, FINISH = 3, REMOVE = 4;

    public final Progress progress;
    /** Touched on the main thread only; keyed by each listener's tag. */
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();

    public DownloadTask(String tag, Request<?, ?> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Stores the record in DownloadManager. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public void register(DownloadListener listener) {
        if (listener != null) listeners.put(listener.tag, listener);
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Queues the task on OkDownload's pool unless it is already waiting or loading. */
    public void start() {
        // In this stub a task that was never saved is queued all the same, and a finished one is
        // queued and downloaded again; OkServer's start throws IllegalStateException for an
        // unsaved task, and for a finished one reports onFinish, or onError when the file is gone
        // or short, without downloading.
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        post(START, null);
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** A waiting task leaves the queue; a loading one stops after its current read. */
    public void pause() {
        synchronized (this) {
            if (progress.status == Progress.WAITING) {
                OkDownload.getInstance().getThreadPool().remove(this);
            } else if (progress.status != Progress.LOADING) {
                return;
            }
            progress.status = Progress.PAUSE;
        }
        post(PROGRESS, null);
    }

    public void remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile && progress.filePath != null) new File(progress.filePath).delete();
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        post(REMOVE, null);
    }

    private synchronized boolean isLoading() {
        return progress.status == Progress.LOADING;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        okhttp3.Response response = null;
        try {
            File file = progress.filePath == null ? null : new File(progress.filePath);
            long start = file != null && file.exists() ? file.length() : 0;
            okhttp3.Request.Builder builder = progress.request.generateRequest().newBuilder();
            if (start > 0) builder.header("Range", "bytes=" + start + "-");
            response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            if (file == null) {
                progress.fileName = fileName(response);
                file = new File(progress.folder, progress.fileName);
                progress.filePath = file.getAbsolutePath();
            }
            boolean append = start > 0 && response.code() == 206;
            long length = response.body().contentLength();
            progress.currentSize = append ? start : 0;
            progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
            post(PROGRESS, null);
            file.getParentFile().mkdirs();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (isLoading() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    if (progress.update(n)) post(PROGRESS, null);
                }
            } finally {
                out.close();
            }
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
                progress.status = Progress.FINISH;
            }
            post(FINISH, file);
        } catch (Throwable e) {
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                progress.status = Progress.ERROR;
                progress.exception = e;
            }
            post(ERROR, null);
        } finally {
            if (response != null) response.close();
        }
    }

    /** The name from Content-Disposition, else the last segment of the URL. */
    private String fileName(okhttp3.Response response) throws IOException {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
            if (m.find()) return URLDecoder.decode(m.group(1), "UTF-8");
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.get(segments.size() - 1);
        return last.isEmpty() ? "download_" + Math.abs(progress.tag.hashCode()) : last;
    }

    private void post(final int event, final File file) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : new ArrayList<>(listeners.values())) {
                    switch (event) {
                        case START:
                            l.onStart(progress);
                            break;
                        case PROGRESS:
                            l.onProgress(progress);
                            break;
                        case ERROR:
                            l.onError(progress);
                            break;
                        case FINISH:
                            l.onFinish(file, progress);
                            break;
                        default:
                            l.onRemove(progress);
                            break;
                    }
                }
                if (event == REMOVE) listeners.clear();
            }
        });
    }
}
