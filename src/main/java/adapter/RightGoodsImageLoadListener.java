package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * For the right goods image, runs the fade-in once per URL, checking and recording it in
 * owner.loadedUrls after the superclass handling.
 */
final  class RightGoodsImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener{
    final TopicGoodsAdapter owner;
    RightGoodsImageLoadListener(TopicGoodsAdapter owner){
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
