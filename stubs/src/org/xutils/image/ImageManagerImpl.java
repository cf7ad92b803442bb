// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import org.xutils.ImageManager;
import org.xutils.common.util.FileUtil;
import org.xutils.x;

/** x.image(): loads through Glide 3.7.0 and clears Glide's disk cache. */
public final class ImageManagerImpl implements ImageManager {
    public static final ImageManagerImpl INSTANCE = new ImageManagerImpl();

    private ImageManagerImpl() {
    }

    /**
     * Sets the options' scale type on the view (Glide then fits or crops to it), decodes at the options'
     * size, shows the loading and failure drawables, and crops to fill when setCrop(true) names no scale type.
     */
    @Override
    public void bind(ImageView view, String url, ImageOptions options) {
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url);
        if (options != null) {
            if (options.getImageScaleType() != null) {
                view.setScaleType(options.getImageScaleType());
            } else if (options.isCrop()) {
                request = request.centerCrop();
            }
            if (options.getWidth() > 0 && options.getHeight() > 0) {
                request = request.override(options.getWidth(), options.getHeight());
            }
            if (options.getLoadingDrawableId() != 0) {
                request = request.placeholder(options.getLoadingDrawableId());
            }
            if (options.getFailureDrawableId() != 0) {
                request = request.error(options.getFailureDrawableId());
            }
            request = request.skipMemoryCache(!options.isUseMemCache());
        }
        request.into(view);
    }

    /** The size of Glide's disk cache directory, measured before Glide clears it on a thread of its own, as Glide requires (this call waits for it). */
    @Override
    public long clearCacheFiles() {
        final Context context = x.app();
        long size = FileUtil.getFileOrDirSize(Glide.getPhotoCacheDir(context));
        Thread clear = new Thread(() -> Glide.get(context).clearDiskCache(), "xutils-clear-cache");
        clear.start();
        try {
            clear.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
