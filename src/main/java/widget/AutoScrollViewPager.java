/*
 * A ViewPager that advances itself on a timer, pauses while touched, reports taps as page clicks
 * and swaps in a custom page scroller by reflection. startAutoScroll posts a SCROLL_NEXT message,
 * and ScrollHandler answers each one by calling scrollToNextPage and posting the next, so the loop
 * runs until stopAutoScroll removes the pending message. onTouchEvent stops that loop on touch and
 * restarts it on release, while dispatchTouchEvent records the down point, turns short releases
 * into onPageClick calls and keeps horizontal drags away from the parent.
 */
package widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 自动滚动的ViewPager<BR>
 */
@SuppressLint("RtlHardcoded")
public class AutoScrollViewPager extends ViewPager
{
    OnPageClickListener pageClickListener;
    
    OnScrollTouchListener touchListener;
    
    private static final int SCROLL_NEXT = 0X00;
    /** 向前一页滚动 */
    private static final int LEFT = 0;
    /** 向后一页滚动 */
    private static final int RIGHT = 1;
    float touchSlop = 5f;
    float edgeOffset = 0f;
    /**
     * Milliseconds between automatic advances; setSlowInterval raises it to 5000, and the new
     * value applies from the next posted message.
     */
    private long interval = 1500;
    private int direction = RIGHT;
    /**
     * When true, stepping past either end jumps to the opposite end; when false the pager stays on
     * the end page.
     */
    private boolean wrapAround = true;
    private boolean stopOnTouch = true;
    private int counter = 0;
    private boolean smoothScroll = true;
    private Handler scrollHandler;
    private boolean autoScrolling = false;
    /**
     * Set only when a touch stopped a running loop, so a release restarts auto scrolling only if
     * it was running before the touch.
     */
    private boolean resumeAfterTouch = false;
    private float startX = 0;
    private float startY = 0;
    private float downX;
    private float downY;
    
    private float lastTouchX;
    
    private ViewPagerScroller scroller = null;
    
    public AutoScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScroller();
    }
    
    public AutoScrollViewPager(Context context)
    {
        super(context);
        initScroller();
    }
    
    private void initScroller()
    {
        // The handler is created first and outside the try, so start and stop still work when the
        // reflection below fails.
        scrollHandler = new ScrollHandler();
        try
        {
            // 通过反射替换ViewPager内部的Scroller
            Class<?> pagerClass = ViewPager.class;
            // Reads ViewPager's private static sInterpolator and writes a ViewPagerScroller built
            // with it into the private mScroller field, so page scrolls go through the custom
            // scroller with the pager's usual easing; if either field is missing or inaccessible
            // the exception is printed and the stock scroller stays.
            Field scroller = pagerClass.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = pagerClass.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            
            this.scroller =
                new ViewPagerScroller(getContext(), (Interpolator)interpolator.get(null));
            scroller.set(this, this.scroller);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private boolean touching = false;
    
    /**
     * 开始自动滚动
     */
    public final void startAutoScroll()
    {
        autoScrolling = true;
        postScrollDelayed(interval);
    }
    
    /**
     * 停止自动滚动
     */
    public final void stopAutoScroll()
    {
        autoScrolling = false;
        scrollHandler.removeMessages(SCROLL_NEXT);
    }
    
    /**
     * 滚动延迟
     * 
     * @param delay
     */
    private void postScrollDelayed(long delay)
    {
        // Clearing any pending message first keeps at most one in the queue, so repeated starts do
        // not speed up the advance rate.
        scrollHandler.removeMessages(SCROLL_NEXT);
        scrollHandler.sendEmptyMessageDelayed(SCROLL_NEXT, delay);
    }
    
    /**
     * 滚动到下一页
     */
    public final void scrollToNextPage()
    {
        PagerAdapter adapter = getAdapter();
        if (adapter != null)
        {
            // Notifying before reading the count makes the step use the adapter's latest page
            // count.
            adapter.notifyDataSetChanged();
        }
        int current = getCurrentItem();
        int total = 0;
        if (adapter != null)
        {
            if ((total = adapter.getCount()) > 1)
            {
                // Example with 3 pages: RIGHT from page 2 gives next 3, equal to total, so
                // wrapAround jumps to page 0; LEFT from page 0 gives -1 and jumps to page 2.
                int next = direction == LEFT ? current - 1 : current + 1;
                if (next < 0)
                {
                    if (wrapAround)
                        setCurrentItem(total - 1, smoothScroll);
                }
                else if (next == total) /* 如果设置了滚动到第一页 */
                {
                    if (wrapAround)
                        setCurrentItem(0, smoothScroll);
                }
                else
                {
                    // Ordinary steps always animate; only the wrap-around jumps follow
                    // smoothScroll.
                    setCurrentItem(next, true);
                }
            }
            
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The raw action is compared, so pointer-down and pointer-up events of a second finger
        // match none of these branches and leave touching unchanged.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            touching = true;
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
            touching = true;
        }
        else if (action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_CANCEL)
        {
            touching = false;
        }
        
        // With stopOnTouch on, a touch pauses a running loop and the release that follows restarts
        // it once.
        if (stopOnTouch)
        {
            if (touching)
            {
                if (autoScrolling)
                {
                    resumeAfterTouch = true;
                    stopAutoScroll();
                }
            }
            else if (resumeAfterTouch)
            {
                resumeAfterTouch = false;
                startAutoScroll();
            }
        }
        return super.onTouchEvent(ev);
    }
    
    /**
     * 设置滚动间隔为5秒
     */
    public final void setSlowInterval()
    {
        interval = 5000;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * 设置页面点击监听器
     */
    public final void setOnPageClickListener(
        OnPageClickListener listener)
    {
        this.pageClickListener = listener;
    }
    
    private void notifyTouchRelease()
    {
        if (touchListener != null)
        {
            touchListener.onTouchRelease();
        }
    }
    
    /**
     * 滑动通知监听器<BR>
     *
     */
    public interface OnScrollTouchListener
    {
        /**
         * 触摸释放通知回调接口
         */
        void onTouchRelease();
    }
    
    /**
     * 页面点击监听器<BR>
     *
     */
    public interface OnPageClickListener
    {
        /**
         * 页面点击回调接口
         * 
         * @param index 点击的页面索引
         */
        void onPageClick(int index);
    }
    
    /**
     * 设置滑动监听器
     */
    public final void setOnScrollTouchListener(
        OnScrollTouchListener listener)
    {
        touchListener = listener;
    }
    

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        float thisActionX = e.getX();
        float thisActionY = e.getY();
        boolean result = true;
        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:

                downX = thisActionX;
                downY = thisActionY;
                lastTouchX = thisActionX;

                break;

            case MotionEvent.ACTION_UP:

                notifyTouchRelease();
                // On release the parent may intercept touches again, undoing the request made
                // during horizontal moves.
                getParent().requestDisallowInterceptTouchEvent(false);

                // Straight-line distance from the down point; a release under 5 pixels away counts
                // as a click, so down at (100, 50) and up at (103, 54) gives exactly 5 and is not
                // a click.
                float moveDistance = PointF.length(e.getX() - downX, e.getY() - downY);

                // 移动距离很小时视为点击
                if (moveDistance < 5.0f) {

                    int index = getCurrentItem();

                    // With a page click listener the click is reported here and super gets the
                    // release as a cancel, which ends the pager's touch (auto scrolling resumes)
                    // without a second click; without one it goes on to the page's own click listener.
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(index);
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return result;
                    }

                }

                break;

            case MotionEvent.ACTION_MOVE: 

                // Only with more than one child page and more than 5 pixels of horizontal travel
                // since the down point does the pager claim the gesture by asking the parent not
                // to intercept.
                if (getChildCount() > 1) {
                    if ((thisActionX - lastTouchX > 5) || (thisActionX - lastTouchX < -5)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (getCurrentItem() == 0 || getCurrentItem() == getAdapter().getCount() - 1) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // This runs on every qualifying move, so one drag can call onTouchRelease
                        // many times.
                        notifyTouchRelease();
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL: 

                // A cancel after more than 5 pixels of horizontal travel notifies the listener,
                // and notifies it a second time when the current page is the first or last.
                if (getChildCount() > 1) {
                    if ((thisActionX - lastTouchX > 5) || (thisActionX - lastTouchX < -5)) {
                        notifyTouchRelease();
                        if (getCurrentItem() == 0 || getCurrentItem() == getAdapter().getCount() - 1) {
                            notifyTouchRelease();
                        }
                    }
                }

                break;

        }

        // Every event except a click taken by pageClickListener goes through ViewPager's normal
        // dispatch.
        result = super.dispatchTouchEvent(e);

        return result;

    }
    
    /**
     * 滚动处理Handler<BR>
     */
    private final class ScrollHandler extends Handler
    {
        /**
         * The handler uses the Looper of the thread that built the view, so advances run there;
         * each SCROLL_NEXT steps one page and schedules the next.
         */
        @Override
        public final void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SCROLL_NEXT:
                    scrollToNextPage();
                    postScrollDelayed(interval);
                    break;
                default:
                    break;
            }
        }
    }
}
