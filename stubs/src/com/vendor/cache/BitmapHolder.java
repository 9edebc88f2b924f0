// Stand-in for the bitmap cache's holder (com.vendor.cache.BitmapHolder): a bitmap shared
// by reference count. Views retain() it while they show it and release() it when they let go. A
// holder asked to drop its bitmap recycles it at once when no view shows it, else at the last
// release, so no view ever draws a recycled bitmap.
package com.vendor.cache;

import android.graphics.Bitmap;

public class BitmapHolder {

	private Bitmap bitmap = null;
	private int refCount = 0;
	private boolean discardPending = false;

	/**
	 * The bitmap held, or null when none was loaded or it was dropped.
	 */
	public synchronized Bitmap getBitmap() {
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Puts a newly loaded bitmap in the holder; the image loader calls it.
	 */
	public synchronized void setBitmap(Bitmap b) {
		if (bitmap != null && bitmap != b && refCount == 0 && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = b;
		discardPending = false;
	}

	public synchronized void retain() {
		refCount++;
	}

	public synchronized void release() {
		if (refCount > 0) {
			refCount--;
		}
		if (refCount == 0 && discardPending) {
			recycleNow();
		}
	}

	/**
	 * Drops the bitmap: recycled now when no view shows it, else when the last view releases it.
	 */
	protected synchronized void discardBitmap() {
		discardPending = true;
		if (refCount == 0) {
			recycleNow();
		}
	}

	private void recycleNow() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		discardPending = false;
	}
}
