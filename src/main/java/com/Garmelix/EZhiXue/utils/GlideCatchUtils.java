/*
 * Clears Glide's caches for the application from MyApplication: the disk cache on a new thread
 * started for each call, since Glide requires that clearing to run off the main thread.
 */
package com.Garmelix.EZhiXue.utils;

import android.os.Looper;

import com.Garmelix.EZhiXue.base.MyApplication;
import com.bumptech.glide.Glide;

/**
 * Glide 图片缓存清理：磁盘缓存在后台线程清理，内存缓存在主线程清理
 */
public class GlideCatchUtils {

    private static GlideCatchUtils instance;

    public static GlideCatchUtils getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtils();
        }
        return instance;
    }

    public void cleanCatchDisk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MyApplication.getInstance()).clearDiskCache();
            }
        }).start();
    }

    public void clearCacheMemory() {
        // Called from any other thread this does nothing, because Glide's clearMemory must run on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(MyApplication.getInstance()).clearMemory();
        }
    }
}
