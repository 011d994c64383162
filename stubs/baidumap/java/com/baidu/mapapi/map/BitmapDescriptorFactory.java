// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): makes marker images (see BitmapDescriptor).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
