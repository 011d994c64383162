package com.Garmelix.EZhiXue.widget.photoview;

/**
 * Listeners of the app's PhotoView; zooming and panning are done by PhotoView's own attacher
 * (uk.co.senab.photoview.PhotoViewAttacher).
 */
public class PhotoViewAttacher {

    /** A tap on the photo; x and y are the tap's position as fractions (0-1) of the photo. */
    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}
