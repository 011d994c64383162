/*
 * Wraps ContextCompat's permission check and ActivityCompat's request for four fixed permission
 * groups. Each public method passes its group to request. The check uses the context given to
 * getInstance, while the request is made through the activity passed to each call.
 */
package com.Garmelix.EZhiXue.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks a runtime permission and, when it is missing, asks for it. Each request method returns
 * true only when the permission is already granted; otherwise the answer arrives in the screen's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionUtils {

    /**
     * Used only for the granted check; the screen that shows the request is the activity argument
     * of each call.
     */
    private Context context;

    private PermissionUtils(Context context) {
        this.context = context;
    }

    /**
     * Builds a new object on every call, so nothing is kept between requests.
     */
    public static PermissionUtils getInstance(Context context) {
        return new PermissionUtils(context);
    }

    public boolean requestCallPhonePermissions(Context activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.CALL_PHONE);
    }

    public boolean requestCameraPermissions(Context activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.CAMERA);
    }

    public boolean requestReadSDCardPermissions(Context activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean requestLocationPermissions(Context activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Stops at the first missing permission and then asks for the whole group at once, including
     * any already granted. When activity is not an Activity, nothing is asked but false is still
     * returned. An empty group gives true.
     */
    private boolean request(Context activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (activity instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) activity, permissions, requestCode);
                }
                return false;
            }
        }
        return true;
    }
}
