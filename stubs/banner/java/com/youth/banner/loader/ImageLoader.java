// Stand-in for banner 1.4 (com.youth.banner): ImageLoader, an ImageLoaderInterface whose pages are plain
// ImageViews; subclasses load the image in displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
