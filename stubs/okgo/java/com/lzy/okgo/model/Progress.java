// Stand-in for OkGo 3 (com.lzy.okgo.model.Progress): state of one transfer (sizes, speed, status, the task's extra).
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    private static final long REFRESH_MS = 300;

    public String tag;
    public String folder;
    public String filePath;
    public String fileName;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last refresh period. */
    public long speed;
    public int status = NONE;
    public Serializable extra1;
    public transient Throwable exception;
    public transient Request<?, ?> request;

    private transient long lastRefreshTime;
    private transient long bytesSinceRefresh;

    /** Adds n written bytes; true when a refresh is due (every 300 ms), with speed updated. */
    public boolean update(long n) {
        currentSize += n;
        bytesSinceRefresh += n;
        long now = System.nanoTime() / 1000000;
        if (lastRefreshTime == 0) lastRefreshTime = now;
        long elapsed = now - lastRefreshTime;
        if (elapsed < REFRESH_MS) return false;
        speed = bytesSinceRefresh * 1000 / elapsed;
        bytesSinceRefresh = 0;
        lastRefreshTime = now;
        return true;
    }
}
