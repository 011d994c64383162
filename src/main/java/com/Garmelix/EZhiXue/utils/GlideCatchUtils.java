package com.Garmelix.EZhiXue.utils;

import android.os.Looper;

import com.Garmelix.EZhiXue.base.MyApplication;
import com.bumptech.glide.Glide;

/**
 * Clears the pictures Glide keeps: on disk (off the main thread) and in memory (on it).
 */
public class GlideCatchUtils {

    private static GlideCatchUtils instance;

    public static GlideCatchUtils getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtils();
        }
        return instance;
    }

    private GlideCatchUtils() {
    }

    public void cleanCatchDisk() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(MyApplication.applicationContext).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(MyApplication.applicationContext).clearDiskCache();
        }
    }

    public void clearCacheMemory() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(MyApplication.applicationContext).clearMemory();
        }
    }
}
