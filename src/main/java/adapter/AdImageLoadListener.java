/*
 * Image-loader callback for ad rows of GoodsListAdapter: once a bitmap arrives, it fades the
 * ImageView in over 500 ms, but only the first time that URL completes, as tracked in the
 * adapter's shared loadedUrls list.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class AdImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener 
{
	final GoodsListAdapter owner;
	
	
	AdImageLoadListener(GoodsListAdapter adapter)
	{
		this.owner = adapter;
	}

	
	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		super.onLoadingComplete(imageUri, view, loadedImage);
		if( loadedImage != null )
		{
			ImageView imageView = (ImageView) view;
			// A URL already in the list, such as one shown again after scrolling back, appears at
			// once without the fade.
			boolean firstDisplay = !owner.loadedUrls.contains(imageUri);
			if( firstDisplay )
			{
				com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
				owner.loadedUrls.add(imageUri);
			}
		}
	}

}
