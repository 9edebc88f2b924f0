/*
 * Scroller whose every scroll takes SCROLL_DURATION milliseconds, whatever duration the caller
 * asks for.
 */
package widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that AutoScrollViewPager puts in place of ViewPager's own, so that a page change
 * (automatic or after a swipe) glides over a fixed, slower duration.
 */
public class ViewPagerScroller extends Scroller
{
    /** 翻页动画时长（毫秒） */
    private static final int SCROLL_DURATION = 800;
    
    public ViewPagerScroller(Context context, Interpolator interpolator)
    {
        // The interpolator is passed to Scroller unchanged.
        super(context, interpolator);
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // The duration passed in is dropped; e.g. a 250 ms request from ViewPager still runs for
        // 800 ms.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
