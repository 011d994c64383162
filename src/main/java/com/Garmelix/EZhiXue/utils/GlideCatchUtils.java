package com.Garmelix.EZhiXue.utils;

import android.os.Looper;

import com.Garmelix.EZhiXue.base.MyApplication;
import com.bumptech.glide.Glide;

/**
<<<<<<< HEAD
 * Glide 图片缓存清理：磁盘缓存在后台线程清理，内存缓存在主线程清理
=======
 * Clears the pictures Glide keeps: on disk (off the main thread) and in memory (on it).
>>>>>>> shared
 */
public class GlideCatchUtils {

    private static GlideCatchUtils instance;

    public static GlideCatchUtils getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtils();
        }
        return instance;
    }

<<<<<<< HEAD
    public void cleanCatchDisk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MyApplication.getInstance()).clearDiskCache();
            }
        }).start();
=======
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
>>>>>>> shared
    }

    public void clearCacheMemory() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
<<<<<<< HEAD
            Glide.get(MyApplication.getInstance()).clearMemory();
=======
            Glide.get(MyApplication.applicationContext).clearMemory();
>>>>>>> shared
        }
    }
}
