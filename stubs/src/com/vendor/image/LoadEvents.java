// Stand-in for the image loader's callbacks (com.vendor.image.LoadEvents).
package com.vendor.image;

import android.graphics.Bitmap;

import com.vendor.core.BaseData;

public final class LoadEvents {

	private LoadEvents() {
	}

	/**
	 * Told on the main thread when an item's image has been loaded into it.
	 */
	public interface Listener {
		/**
		 * @param image the item, now holding its image
		 * @param param what the caller passed to ImageLoader.load (the index the item was bound with)
		 * @return true when the image could not be placed
		 */
		boolean onImageLoaded(BaseData image, Object param);
	}

	/**
	 * Told on the main thread when an ImageTask has been loaded: bitmaps is {the image, the image
	 * at the task's size}, or null when the image could not be had.
	 */
	public interface BitmapListener {
		void onBitmapsLoaded(Integer index, Bitmap[] bitmaps);
	}
}
