// Stand-in for the youth banner 1.4 ImageLoader (com.youth.banner.loader): pages are plain
// ImageViews, filled by the subclass's displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
