// Stand-in for the youth banner 1.4 page loader contract (com.youth.banner.loader), which no
// registry serves: the banner asks it for a page view and has it fill that view for each image.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
