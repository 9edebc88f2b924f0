/*
 * Gives every caller the same caching and placeholder setup from a single drawable id. A new
 * options object is built on each call rather than shared.
 */
package common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for Universal Image Loader: the given drawable shows while loading, for an empty
 * url and on failure; images are cached in memory and on disk.
 */
public final class ImageOptions {

    public static DisplayImageOptions getDisplayOptions(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
