// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;

/** Image loading, handed to Glide 3.7.0. */
public interface ImageManager {
    void bind(ImageView view, String url, ImageOptions options);

    /** Clears the disk cache of images and returns the number of bytes it held. Call it off the main thread. */
    long clearCacheFiles();
}
