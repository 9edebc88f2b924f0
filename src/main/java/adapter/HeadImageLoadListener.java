package adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * After the superclass handling, a non-null bitmap gets the b_2.a call only the first time its URL
 * appears in owner.loadedUrls.
 */
final class HeadImageLoadListener extends com.b.a.b.f.d_2 {
    final TopicGoodsAdapter owner;
    HeadImageLoadListener(TopicGoodsAdapter owner){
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
