package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * For the left goods image, runs the b_2.a call once per URL, checking and recording it in
 * owner.loadedUrls after the superclass handling.
 */
final  class LeftGoodsImageLoadListener extends com.b.a.b.f.d_2{
    final TopicGoodsAdapter owner;
    LeftGoodsImageLoadListener(TopicGoodsAdapter owner){
        this.owner = owner;
    }
    
    @Override
    public final void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !owner.loadedUrls.contains(imageUri);
            if (firstDisplay) {
                com.b.a.b.c.b_2.a(imageView, 500);
                owner.loadedUrls.add(imageUri);
            }
        }
    }
}
