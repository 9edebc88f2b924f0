/*
 * Fetches a remote image at the requested size and stores a thumbnail under the cache key. It then
 * hands the resulting bitmaps to the activity's handler as message code 5, on whatever thread runs
 * this task.
 */
package entryView;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.vendor.image.ImageTask;

import common.CacheFolderName;
import common.CommonHelper;
import common.RemoteImage;

final class BrandListImageTask implements Runnable {
	final BrandListActivity activity;
	final ImageTask request;

	BrandListImageTask(BrandListActivity activity, ImageTask request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void run() {
		RemoteImage remote = new RemoteImage(request.imageUrl, request.width, request.height);
		String path = RemoteImage.buildFilePath(CommonHelper.imageDirPath,
				request.cacheKey);
		Bitmap[] bitmaps = remote.loadAndSaveThumbnail(path, request.thumbnailWidth);
		Handler handler = activity.handler;
		// A failed load gives null bitmaps, and the handler may be null; in either case nothing is
		// posted or saved.
		if (bitmaps != null && handler != null) {
			Message message = new Message();
			message.what = 5;
			message.obj = bitmaps;
			handler.sendMessage(message);

			// The first bitmap is also written as a JPEG under a folder name derived from the URL,
			// apart from the cache-key path used above.
			String folder = CacheFolderName.getCacheFolderName(request.imageUrl);
			folder = CommonHelper.imageDirPath + folder;
			CommonHelper.saveBitmapAsJpeg(bitmaps[0], folder);
		}
	}
}
