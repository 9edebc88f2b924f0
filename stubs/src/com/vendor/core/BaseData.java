// Stand-in for the image library's data base class (com.vendor.core.BaseData): an item that
// carries a remote image. imgUrl names the image; the image loader (com.vendor.image.ImageLoader)
// fills the holder, getImage() gives the loaded bitmap, bind() ties the item to the view that
// will show it, recycle() lets the image go.
package com.vendor.core;

import android.graphics.Bitmap;
import android.view.View;

import com.vendor.cache.BitmapHolder;

public class BaseData extends BitmapHolder {

	public String imgUrl = null;

	/**
	 * The view the image is meant for, set by bind(); the load listener clears it once it has
	 * placed the image.
	 */
	public View boundView = null;

	/**
	 * The loaded image, or null when it must still be loaded.
	 */
	public Bitmap getImage() {
		return getBitmap();
	}

	/**
	 * Ties the item to its view: the view's tag becomes the index, which the loader hands back to
	 * the load listener, so the listener finds the view still waiting for this image.
	 */
	public void bind(View view, int index) {
		boundView = view;
		if (view != null) {
			view.setTag(Integer.valueOf(index));
		}
	}

	/**
	 * Lets the image go (recycled as soon as no view shows it) and forgets the view.
	 */
	public void recycle() {
		boundView = null;
		discardBitmap();
	}
}
