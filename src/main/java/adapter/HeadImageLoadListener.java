package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * After the superclass handling, a non-null bitmap gets the fade-in only the first time its URL
 * appears in owner.loadedUrls.
 */
final class HeadImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final TopicGoodsAdapter owner;
    HeadImageLoadListener(TopicGoodsAdapter owner){
        this.owner = owner;
    }
    
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !owner.loadedUrls.contains(imageUri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                owner.loadedUrls.add(imageUri);
            }
        }
    }
}
