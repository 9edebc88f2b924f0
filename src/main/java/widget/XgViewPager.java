/*
 * ViewPager that stops intercepting forward swipes once the current page reaches the limit set by
 * setPageLimit, which leaves those moves to its children.
 */
package widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XgViewPager extends ViewPager {

    private int pageLimit = 0;
    private float downX = 0f;
    private float lastX = 0f;

    public XgViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public final void setPageLimit(int pageLimit) {
	this.pageLimit = pageLimit;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	boolean ret = false;
	// swiping forward past the page limit is not intercepted
	boolean blockSwipe = false;
	int currentItem = this.getCurrentItem();
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    downX = event.getX();
	    break;
	case MotionEvent.ACTION_MOVE:
	    lastX = event.getX();
	    // A finger moving left, where downX is greater than lastX, is a forward swipe. With
	    // pageLimit 3 it is blocked from item 2 on, and with the default of 0 every forward move
	    // is blocked.
	    if (downX - lastX > 0 && currentItem >= pageLimit - 1) {
		blockSwipe = true;
	    }
	    break;
	case MotionEvent.ACTION_CANCEL:
	case MotionEvent.ACTION_OUTSIDE:
	case MotionEvent.ACTION_UP:
	    break;
	default:
	    break;
	}

	if (blockSwipe == false) {
	    ret = super.onInterceptTouchEvent(event);
	}
	return ret;
    }
}
