package com.Garmelix.EZhiXue.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the answers the user gave to runtime permission requests; a screen hands each result of
 * onRequestPermissionsResult here.
 */
public class PermissionsManager {

    private static PermissionsManager mInstance;

    private final Map<String, Permissions> mStates = new HashMap<>();

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    private PermissionsManager() {
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            mStates.put(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED
                    ? Permissions.GRANTED : Permissions.DENIED);
        }
    }
}
