/*
 * Image view that shows either a default icon or the bitmap of a BitmapHolder. setSource retains
 * the new holder and releases the previous one, while showDefault and clearImage release the
 * current holder. onDraw falls back to the default icon once the stored holder no longer yields a
 * bitmap.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vendor.cache.BitmapHolder;
import com.xg.jm.R;

public class XgIconView extends ImageView {

    protected int defaultResId = R.drawable.ic_launcher;
    protected boolean usingDefault = false;
    private BitmapHolder source = null;

    public XgIconView(Context context) {
	super(context);
    }

    public XgIconView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public XgIconView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	showDefault();
    }

    /**
     * 显示默认图标
     */
    public final void showDefault() {
	setImageResource(defaultResId);
	usingDefault = true;

	if (source != null) {
	    source.release();
	    source = null;
	}
    }

    /**
     * 清除图片
     */
    public final void clearImage() {
	if (source != null) {
	    source.release();
	    source = null;
	}
	setImageBitmap(null);
    }

    /**
     * 设置图片
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
	// A null bitmap always passes; a non-null one is applied only if it is not recycled and is not
	// the bitmap of the holder already stored.
	if (bm == null || (!bm.isRecycled() && (this.source == null || (bm != this.source.getBitmap())))) {
	    usingDefault = false;
	    super.setImageBitmap(bm);
	}
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
	super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	if (source != null) {
	    if (source.getBitmap() == null) {
		// The field is cleared before showDefault, so showDefault does not call release on this
		// holder.
		source = null;
		showDefault();
	    }
	}
	try {
	    super.onDraw(canvas);
	} catch (Exception e) {
	}
    }

    /**
     * 加载图标
     * 
     * @param source
     */
    public final void setSource(BitmapHolder source) {
	if (this.source != null) {
	    this.source.release();
	}
	if (source != null) {
	    source.retain();
	    // The bitmap is applied before this.source is replaced, so the check in setImageBitmap
	    // compares against the previous holder and does not reject the new bitmap.
	    setImageBitmap(source.getBitmap());
	} else {
	    setImageBitmap(null);
	}
	this.source = source;
    }
}
