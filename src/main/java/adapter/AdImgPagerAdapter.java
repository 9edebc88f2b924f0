/*
 * Supplies the pages of an ad banner ViewPager from a list of Volume items. Each page is an
 * AdIconView kept in iconViews at its page index and built on demand by getIconView, so a page
 * removed by destroyItem is reused when it comes back. setAds swaps the list and resets every
 * cached view to its default image. A tap on a page sends a message with what 8 and the page index
 * to the handler. release drops every reference and clears the images, after which getCount
 * returns 0.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import entryView.AppConstants;

import java.util.ArrayList;

import model.Volume;
import widget.AdIconView;

/**
 * AdImgPagerAdapter
 * 
 * 广告图片滚动Adapter
 *
 */
public class AdImgPagerAdapter extends PagerAdapter 
		implements AppConstants
{
	private Context context = null;
	
	private ArrayList<AdIconView> iconViews = null;
	
	/**
	 * Null until setAds is called; getCount and getAd treat null as an empty list.
	 */
	private ArrayList<? extends Volume> ads = null;
	
	private ViewPager viewPager = null;
	
	private Handler handler = null;
	
	public AdImgPagerAdapter(Context context, Handler handler,
			ViewPager viewPager) 
	{
		this.context = context;
		this.iconViews = new ArrayList<AdIconView>();
		this.handler = handler;
		this.viewPager = viewPager;
	}
	
	
	@Override
	public int getCount() {
		return ads != null ? ads.size() : 0;
	}
	
	
	public final Volume getAd(int position)
	{
		if( ads != null && position >= 0 && position < ads.size() ){
			return ads.get(position);
		}
		return null;
	}
	
	
	/**
	 * Returns the cached view for position, or builds one with the default image and a click
	 * listener bound to position. The next index is appended; a farther index first builds the
	 * views of the positions before it, so every view sits at its own page's index.
	 */
	public final AdIconView getIconView(int position)
	{
		if( iconViews == null ){
			iconViews = new ArrayList<AdIconView>();
		}
		int size = iconViews.size();
		AdIconView view = null;
		if( position < size ){
			view = iconViews.get(position);
		}
		else {
			view = new AdIconView(context);
			view.showDefault();
			view.setScaleType(ImageView.ScaleType.CENTER);
			view.setOnClickListener(new AdClickListener(position));
			if( size == position ){
				iconViews.add(view);
			}
			else {
				// Builds the gap first: asking for 3 with one view cached builds 1, then 2,
				// through the recursion, so this view lands at index 3.
				getIconView(position - 1);
				iconViews.add(view);
			}
		}
		return view;
	}
	
	
	public final void release()
	{
		this.context = null;
		this.handler = null;
		this.ads = null;
		this.viewPager = null;
		// Images are cleared before the list is dropped; recycleIcons does nothing when iconViews
		// is null.
		recycleIcons(true);
		if( iconViews != null ){
			iconViews.clear();
			iconViews = null;
		}
	}
	
	
	private void recycleIcons(boolean destroy)
	{
		if( iconViews != null )
		{
			for( AdIconView view : iconViews )
			{
				if( destroy ){
					view.clearImage();
				}
				else {
					view.showDefault();
				}
			}
		}
	}
	
	
	public final void refreshIcons()
	{
		recycleIcons(false);
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() 
	{
		super.notifyDataSetChanged();
	}
	
	
	public final void setAds(ArrayList<? extends Volume> ads)
	{
		// Identity check: passing the same list again keeps the current images but still notifies
		// the pager.
		if( this.ads != ads ){
			this.ads = ads;
			// Resets cached pages to their default image, so pictures from the old list are not
			// shown under the new ads.
			recycleIcons(false);
		}
		notifyDataSetChanged();
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		AdIconView view = null;
		// The container is the pager; it is kept so the view can be attached below.
		viewPager = (ViewPager) container;
		// A position past the list yields null.
		if( position < getCount() )
		{
			view = getIconView(position);
			// A cached view may still be attached, and adding a view that already has a parent
			// would throw.
			if( viewPager.indexOfChild(view) < 0 ){
				viewPager.addView(view, null);
			}
		}
		return view;
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		((ViewPager) container).removeView((View) object);
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	
	final class AdClickListener implements View.OnClickListener
	{
		int position = 0;
		
		public AdClickListener(int position) {
			this.position = position;
		}
		
		
		@Override
		public final void onClick(View view) 
		{
			if( handler != null )
			{
				Message message = new Message();
				// 广告点击消息
				message.what = 8;
				// arg1 is the page index fixed when this listener was created, which tells the
				// handler which page was tapped.
				message.arg1 = position;
				handler.sendMessage(message);
			}
		}
		
	}
	
}
