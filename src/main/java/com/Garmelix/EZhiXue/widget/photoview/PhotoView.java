package com.Garmelix.EZhiXue.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView that can be zoomed (pinch, double tap) and panned, PhotoView's; taps on the photo go
 * to the app's PhotoViewAttacher.OnPhotoTapListener.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        super.setOnPhotoTapListener(listener);
    }
}
