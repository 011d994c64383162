// Stand-in for OkServer 2 (com.lzy.okserver.task.XExecutor): the download thread pool, telling listeners when all tasks have ended.
package com.lzy.okserver.task;

import com.lzy.okgo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final List<OnAllTaskEndListener> listeners = new ArrayList<>();

    public XExecutor() {
        super(3, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "OkDownload");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public synchronized void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (getActiveCount() == 1 && getQueue().isEmpty()) {
            final List<OnAllTaskEndListener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (OnAllTaskEndListener l : copy) l.onAllTaskEnd();
                }
            });
        }
    }
}
