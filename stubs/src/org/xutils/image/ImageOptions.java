// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** How x.image().bind shows an image; built with ImageOptions.Builder. */
public class ImageOptions {
    private int width;
    private int height;
    private int radius;
    private boolean crop;
    /**
     * Null by default, so the view keeps its own scale type, unlike xUtils' ImageOptions, which
     * defaults to CENTER_CROP.
     */
    private ImageView.ScaleType imageScaleType;
    private int loadingDrawableId;
    private int failureDrawableId;
    private Bitmap.Config config = Bitmap.Config.RGB_565;
    private boolean useMemCache = true;

    private ImageOptions() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCrop() {
        return crop;
    }

    /** Null when not set: the ImageView keeps its own scale type. */
    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public boolean isUseMemCache() {
        return useMemCache;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        /** The size in pixels the image is decoded at. */
        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        /** Carried and not drawn: the stand-in shows square corners. */
        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        /** Fill the view, cropping the overflow (when no scale type says otherwise). */
        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        /** Carried and not applied: Glide 3 decodes as RGB_565 by default, which is what every caller asks for. */
        public Builder setConfig(Bitmap.Config config) {
            options.config = config;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
