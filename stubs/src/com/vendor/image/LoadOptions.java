// Stand-in for the image loader's load options (com.vendor.image.LoadOptions): how a
// com.vendor.core.BaseData image is decoded and kept.
package com.vendor.image;

public class LoadOptions {
	/** Decoding scale type, numbered as Universal Image Loader's ImageScaleType (2 power-of-2 sampling, 3 integer sampling). */
	public int mode = 2;
	/** Target width in pixels; 0 = the screen's. */
	public int width = 0;
	/** Target height in pixels; 0 = the screen's. */
	public int height = 0;
	/** Keep the image in the item after it is shown (in the loader's memory cache). */
	public boolean cacheInMemory = true;
	/** Keep the downloaded file on disk. */
	public boolean cacheOnDisk = true;
}
