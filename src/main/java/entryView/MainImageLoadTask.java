/*
 * Loads a remote image at the activity's alert size and caches it under a path built from its URL.
 * It then posts the first bitmap as message 54.
 */
package entryView;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import common.CommonHelper;
import common.RemoteImage;

final class MainImageLoadTask implements Runnable {
	final MainActivity activity;
	final String imageUrl;

	MainImageLoadTask(MainActivity activity, String url) {
		this.activity = activity;
		imageUrl = url;
	}

	@Override
	public final void run() {
		RemoteImage remote = new RemoteImage(imageUrl, activity.alertWidth,
				activity.alertHeight);
		String path = RemoteImage.buildFilePath(CommonHelper.imageDirPath,
				imageUrl);
		Bitmap[] bitmaps = remote.loadWithThumbnail(path, activity.alertWidth);
		// Nothing is posted if loading failed, the handler is gone or the activity is finishing.
		if (bitmaps != null && activity.handler != null
				&& !activity.isFinishing()) {
			Handler handler = activity.handler;
			Message message = new Message();
			message.what = 54;
			message.obj = bitmaps[0];
			handler.sendMessage(message);
		}
	}
}
