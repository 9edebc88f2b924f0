/*
 * Fades a goods row picture in over 500 ms after its bitmap loads, but only the first time its URL
 * completes. The URL is then added to the adapter's loadedUrls, so redisplays after scrolling skip
 * the animation.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class GoodsImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener 
{
	final GoodsListAdapter owner;
	
	
	GoodsImageLoadListener(GoodsListAdapter adapter)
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
			boolean firstDisplay = !owner.loadedUrls.contains(imageUri);
			if( firstDisplay )
			{
				com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
				owner.loadedUrls.add(imageUri);
			}
		}
	}

}
