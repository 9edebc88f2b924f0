/*
 * Fades in each downloaded goods image over 500 ms the first time its URL finishes loading. The
 * URL is then recorded in the adapter's loadedImageUrls, so later loads of the same URL, for
 * example after rows are recycled, show without the animation.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/** 图片加载回调监听 **/
final class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final GoodsAdapter owner;

	ImageLoadListener(GoodsAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		super.onLoadingComplete(imageUri, view, loadedImage);
		// 加载图片成功
		if (loadedImage != null) {
			// 获取当前加载图片的容器
			ImageView imageView = (ImageView) view;
			// 是否第一次显示
			boolean firstDisplay = !owner.loadedImageUrls.contains(imageUri);
			if (firstDisplay) {
				// 图片淡入显示
				com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
				owner.loadedImageUrls.add(imageUri);
			}
		}
	}
}
