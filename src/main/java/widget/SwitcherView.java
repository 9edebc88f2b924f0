/*
 * Image view that flips between an on bitmap and an off bitmap each time a touch is released. Both
 * bitmaps are decoded when the view is built, recycled when it leaves its window and decoded again
 * when it returns, with the field on keeping the state across that cycle. Each state change goes
 * through setOn, which swaps the shown bitmap and schedules a redraw.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.xg.jm.R;

import common.CommonHelper;

public class SwitcherView extends ImageView {

    private Context context = null;
    private Paint paint = null;

    private Bitmap onBitmap = null;
    private Bitmap offBitmap = null;

    /**
     * Current switch state; it starts false and is inverted by each ACTION_UP.
     */
    private boolean on;

    private Callback callback;

    public static interface Callback {
    }

    public SwitcherView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);

	paint = new Paint();
	paint.setAntiAlias(true);
	paint.setColor(Color.WHITE);

	this.context = context;

	if (null == onBitmap) {
	    onBitmap = CommonHelper.decodeRawResource(this.context, R.drawable.ic_wifi_open);
	}
	if (null == offBitmap) {
	    offBitmap = CommonHelper.decodeRawResource(this.context, R.drawable.ic_wifi_off);
	}
	setOn(false);
    }

    public SwitcherView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Attached again after a detach recycled the images: they are decoded anew for the current state.
	if (null == onBitmap || null == offBitmap) {
	    context = getContext();
	    onBitmap = CommonHelper.decodeRawResource(context, R.drawable.ic_wifi_open);
	    offBitmap = CommonHelper.decodeRawResource(context, R.drawable.ic_wifi_off);
	    setOn(on);
	}
    }

    @Override
    protected void onDetachedFromWindow() {
	// Once the view leaves its window, both bitmaps are recycled and every reference is dropped;
	// onAttachedToWindow decodes them again.
	super.onDetachedFromWindow();

	if (onBitmap != null) {
	    if (!onBitmap.isRecycled()) {
		onBitmap.recycle();
	    }
	    onBitmap = null;
	}
	if (offBitmap != null) {
	    if (!offBitmap.isRecycled()) {
		offBitmap.recycle();
	    }
	    offBitmap = null;
	}
	paint = null;
	context = null;
	callback = null;
    }

    private void setOn(boolean isOn) {
	on = isOn;
	if (on) {
	    setImageBitmap(onBitmap);
	} else {
	    setImageBitmap(offBitmap);
	}
	// postInvalidate may be called from any thread, not only the UI thread.
	this.postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	switch (ev.getAction()) {
	case MotionEvent.ACTION_UP:
	    setOn(!on);
	    break;
	}
	// Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture coming
	// to this view, so the ACTION_UP that toggles the state arrives.
	return true;
    }
}
