/*
 * Shows one dot per page, highlights the selected one, and on each page selection starts loading
 * that page's ad image. onAttachedToWindow creates the inflater and decodes the two dot bitmaps,
 * and onDetachedFromWindow clears the dots and recycles those bitmaps, so dots are only built
 * while the view is attached. Callers set pageCount and call setAdapter before pages are selected;
 * setViewPager only stores the pager for the initial highlight, and selection changes arrive
 * through onPageSelected.
 */
package widget;

import adapter.AdImgPagerAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vendor.core.BaseData;
import com.vendor.image.LoadOptions;
import com.vendor.image.LoadEvents;
import com.xg.jm.R;

public class CirclePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener
{
    /**
     * Set by the caller; below 2 the whole row is hidden and no dots are added.
     */
    public int pageCount = 0;
    
    /**绑定的页数显示器*/
    private ViewPager viewPager = null;
    
    private LayoutInflater inflater = null;
    /**本地加载的正常状态图片*/
    private Bitmap normalDot = null;
    /**本地加载的被选中状态图片 */
    private Bitmap selectedDot = null;
    /**当前被选中的页数指示器 */
    private ImageView currentDot = null;
    
    Context context;
    
    public CirclePageIndicator(Context context)
    {
        super(context);
        this.context = context;
    }
    
    /**
     * @param context
     * @param attrs
     */
    public CirclePageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        
    }
    
    /**
     * Moves the highlight, then for an index inside the adapter either shows the ad's locally held
     * image or, when there is no local image and the network type is not 0, binds the icon, shows
     * its default and starts an async load with the options and listener from setAdapter.
     */
    @Override
    public void onPageSelected(int index)
    {
        updateIndicator(index);
        // 判断页码是否有效

        if (adapter != null) {
            if (index >= 0 && index < adapter.getCount()) {
                AdIconView iconView = adapter.getIconView(index);
                BaseData ad = adapter.getAd(index);

                if (iconView != null && ad != null) {

                    boolean isNeedLoadIcon = true;

                    if (ad.getImage() != null) { // 本地图标
                        isNeedLoadIcon = false;
                        iconView.setSource(ad);
                        iconView.setTag(null);
                    }

                    if (isNeedLoadIcon) {
                        // Refreshes the shared static networkType before it is read.
                        common.CommonHelper.networkType = common.CommonHelper.getNetworkType(context);
                        if (common.CommonHelper.networkType != 0) {
                            isNeedLoadIcon = true;
                        } else {

                            isNeedLoadIcon = false;

                        }
                    }

                    // 需要加载图标
                    if (isNeedLoadIcon) {
                        ad.bind(iconView, index);
                        iconView.showDefault();

                        com.vendor.image.ImageLoader.load(config, ad, listener, index);

                    }

                }
            }
        }

    }
    
    /**
     * 绑定ViewPager
     * @param viewPager 要绑定的ViewPager
     */
    public final void setViewPager(final ViewPager viewPager)
    {
        this.viewPager = viewPager;
    }
    
    /**
     * 页面改变时更新指示器
     * @param index 当前显示的页码
     */
    private void updateIndicator(int index)
    {
        // inflater is non-null only between attach and detach.
        if (inflater != null && pageCount >= 2)
        {
            setVisibility(View.VISIBLE);
            //需要增加页数指示器
            while (getChildCount() < pageCount)
            {
                ImageView dot =
                    (ImageView)inflater.inflate(R.layout.gallery_pagenum_item, null);
                LinearLayout.LayoutParams btnParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (getChildCount() > 0)
                {
                    btnParams.leftMargin = 15;
                }
                addView(dot, btnParams);
                dot.setImageBitmap(normalDot);
            }
            //需要删除页数指示器
            while (getChildCount() > pageCount)
            {
                // Surplus dots are removed from the front of the row.
                removeViewAt(0);
            }
        }
        else
        {
            setVisibility(View.GONE);
        }
        
        // An index with no matching dot, as when the row is hidden and empty, leaves the highlight
        // unchanged.
        if (index < getChildCount())
        {
            //显示选中页面
            if (currentDot != null)
            {
                currentDot.setImageBitmap(normalDot);
            }
            currentDot = (ImageView)getChildAt(index);
            currentDot.setImageBitmap(selectedDot);
        }
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Bitmaps are decoded once per attach because detach sets inflater back to null.
        if (inflater == null)
        {
            // 初始化页数指示器
            Context context = getContext();
            inflater = LayoutInflater.from(context);
            normalDot =
                common.CommonHelper.decodeRawResource(context,
                    R.drawable.pict_point);
            selectedDot =
                common.CommonHelper.decodeRawResource(context,
                    R.drawable.pict_point_p);
        }
        // The initial highlight follows the bound pager's current page, or page 0 if none is
        // bound.
        updateIndicator(viewPager != null ? viewPager.getCurrentItem() : 0);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // Each dot drops its bitmap before the bitmaps are recycled, so no child is left pointing
        // at a recycled bitmap; everything is nulled so the next attach rebuilds it.
        super.onDetachedFromWindow();
        // 清除所有指示器的图片
        for (int position = getChildCount() - 1; position >= 0; --position)
        {
            currentDot = (ImageView)getChildAt(position);
            currentDot.setImageBitmap(null);
        }
        // 清除当前指示器
        currentDot = null;
        /** 清除所有指示器*/
        removeAllViews();
        inflater = null;
        common.CommonHelper.recycleBitmap(normalDot);
        normalDot = null;
        common.CommonHelper.recycleBitmap(selectedDot);
        selectedDot = null;
    }

    AdImgPagerAdapter adapter;
    private LoadOptions config;

    private LoadEvents.Listener listener;

    public final void setAdapter(AdImgPagerAdapter adapter) {
        this.adapter = adapter;

        // Load options and the listener are built on the first call only; later calls replace just
        // the adapter.
        if (config == null) {
            config = new LoadOptions();
            config.mode = 2;
            config.width = manage.AppManager.appFlag - 2;
            config.height = 0;
            config.cacheInMemory = true;
            config.cacheOnDisk = false;
        }

        if (listener == null) {
            listener = new AdIconLoadListener(this);
        }
    }
}
