// Stand-in for the image loader's request (com.vendor.image.ImageTask): which image to
// load and at what size.
package com.vendor.image;

public class ImageTask {
	public String imageUrl = null;
	/** The kind of image the caller asks for ("b"); the loader treats all kinds alike. */
	public String kind = null;
	public int width = 0;
	public int height = 0;
	/** Keep the downloaded file on disk. */
	public boolean cacheable = true;
	/** Key of the caller's own cached copy. */
	public String cacheKey = null;
	/** A caller's mark; the loader does not read it. */
	public String tag = null;
	/** Width of the thumbnail a caller makes of the image. */
	public int thumbnailWidth = 0;
}
