/*
 * Binds GoodsItem entries to a PinnedSectionListView as three row kinds: a pinned header, a goods
 * row and an ad banner. Each kind is inflated from its own layout and caches its views in a holder
 * stored in the view's tag. Pictures load through the Universal Image Loader singleton. The list's
 * scroll events pass through a PauseOnScrollListener, which halts loading during flings, on their
 * way to GoodsListScrollListener. That listener shares lastScrollPosition and exposePending with
 * reportExposure, which sends records for goods rows that are mostly on screen. Taps become
 * handler messages whose what depends on categoryId.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import entryView.AppConstants;

import app.data.AppConfig;
import app.data.ConfigStore;

import common.CommonHelper;
import common.ImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import manage.AppManager;
import manage.NineApplication;
import model.GoodsItem;
import model.RecordManager;

/**
 * GoodsListAdapter
 * 
 * 商品列表适配器
 *
 */
@SuppressLint("InflateParams")
public final class GoodsListAdapter extends BaseAdapter 
	implements PinnedSectionListView.PinnedSectionListAdapter, AppConstants
{

	private final int prefetchLimit = 5;
	
	Context context = null;
	private ArrayList<GoodsItem> goods = null;
	private LayoutInflater inflater = null;
	/**
	 * Only resetScrollState changes this; it is 1 after the first call.
	 */
	private int viewMode = 0;
	/**
	 * Chooses the message what on taps and is sent with the scroll broadcasts; set through
	 * setCategoryId.
	 */
	int categoryId = 99;
	/**
	 * Holds the largest visibleItemCount seen since the last reset, not a position; the scroll
	 * listener's onScroll compares against it.
	 */
	int lastScrollPosition = 0;
	private Handler handler = null;
	private PinnedSectionListView listView = null;
	private int goodsCount = 0;
	/**
	 * Chooses which number a goods row shows when its num is 0, and is passed inverted to
	 * addRecords; it starts true and only enableGoodsIndex sets it.
	 */
	private boolean useGoodsIndex = true;
	
	private RecordManager exposureReporter = null;
	/**
	 * Set by requestExpose and cleared when the scroll listener next sees the visible count grow,
	 * at which point it calls reportExposure.
	 */
	boolean exposePending = false;
	/**
	 * Page number sent with each batch of exposure records; set by setGoods.
	 */
	private int pageIndex = 1;
	
	AbsListView.OnScrollListener scrollListener = new GoodsListScrollListener(this);
	/**
	 * URLs whose image has loaded once, shared by both load listeners; it is a synchronized list
	 * because the load callbacks read and add to it.
	 */
	List<String> loadedUrls = null;
	
	private ImageLoader imageLoader;


	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GoodsListAdapter(Context context, Handler handler, 
			PinnedSectionListView listView)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.handler = handler;
		imageLoader = ImageLoader.getInstance();
		this.loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		this.listView = listView;
		// listView must be non-null. Loading keeps running during touch scrolls but pauses during
		// flings, and every event is forwarded to scrollListener.
		this.listView.setOnScrollListener(
				new PauseOnScrollListener(
						imageLoader, false, true, 
						scrollListener));
		// The application context must be a NineApplication, or this cast fails.
		this.exposureReporter = 
				((NineApplication) context.getApplicationContext()).getExposures();
	}

	
	@Override
	public final boolean isItemViewTypePinned(int position)
	{
		// Returns true only for the value 1, which getItemViewType gives header rows.
		return position == 1;
	}
	
	
	@Override
	public final int getViewTypeCount()
	{
		return 3;
	}
	
	
	@Override
	public final int getItemViewType(int position) 
	{
		// 1 is a header, 0 a goods row, 2 an ad row; values must stay below getViewTypeCount.
		// gtype other than 0 with shopShowType neither 1 nor 2 falls back to 0. goods must be set.
		int type = 0;
		GoodsItem item = goods.get(position);
		if(  item.header )
		{
			type = 1;
		}
		else if( item.gtype == 0 )
		{
			type = 0;
		}
		else {
			if( item.shopShowType == 1 ){
				type = 2;
			}
			else if( item.shopShowType == 2 ){
				type = 0;
			}
		}
		return type;
	}
	
	
	@Override
	public final int getCount() 
	{
		if( goods != null ){
			goodsCount = goods.size();
			return goodsCount;
		}
		return 0;
	}
	
	
	public final GoodsItem getGoods(int position)
	{
		if( goods != null && position < getCount() ){
			return goods.get(position);
		}
		return null;
	}

	
	@Override
	public final Object getItem(int position) {
		return getGoods(position);
	}

	
	@Override
	public final long getItemId(int position) {
		return position;
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		GoodsItem item = goods.get(position);
		// Records the list position on the item itself before binding.
		item.row = position;
		final int type = getItemViewType(position);
		if( type == 1 )
		{
			HeaderViewHolder headerViewHolder = null;
			// A recycled view without the date text is not a header layout, so a fresh one is
			// inflated instead of reading its tag.
			if( convertView == null || convertView.findViewById(R.id.text_date) == null )
			{
				convertView = inflater.inflate(
						R.layout.item_goods_list_header, parent, false);
				headerViewHolder = new HeaderViewHolder();
				headerViewHolder.dateView = 
						(TextView) convertView.findViewById(R.id.text_date);
				headerViewHolder.noticeView = 
						(TextView) convertView.findViewById(R.id.text_notice);
				convertView.setTag(headerViewHolder);
			}
			else {
				headerViewHolder = (HeaderViewHolder) convertView.getTag();
			}
			if( !CommonHelper.isEmptyOrNull(item.dateStr) )
			{
				Spanned text = Html.fromHtml(item.dateStr);
				text.toString().split("年");
				// Keeps the text after the last 年, so A年B shows B. Text without 年 is shown whole,
				// because lastIndexOf gives -1 and the substring starts at 0.
				String tvText = 
						text.toString().substring(
								text.toString().lastIndexOf("年") + 1);
				headerViewHolder.dateView.setText(tvText);
			}
			else {
				headerViewHolder.dateView.setText("");
			}
			if( !CommonHelper.isEmptyOrNull(item.catTitle) ){
				headerViewHolder.noticeView.setText(Html.fromHtml(item.catTitle));
			}
			else {
				headerViewHolder.noticeView.setText("");
			}
		}
		else if( type == 0 )
		{
			GoodsViewHolder viewHolder = null;
			// The same layout check as for headers, keyed on the goods title view.
			if( convertView == null || convertView.findViewById(R.id.textview_notice) == null )
			{
				convertView = inflater.inflate(
						R.layout.item_goods_shopping_list, parent, false);
				viewHolder = new GoodsViewHolder();
				viewHolder.noticeView = 
						(TextView) convertView.findViewById(R.id.textview_notice);
				viewHolder.countView = 
						(TextView) convertView.findViewById(R.id.text_count);
				viewHolder.picView = 
						(ImageView) convertView.findViewById(R.id.imageview_goods_pic);
				viewHolder.orderCountView = 
						(TextView) convertView.findViewById(R.id.text_order_count);
				viewHolder.priceView = 
						(TextView) convertView.findViewById(R.id.text_price);
				viewHolder.originalPriceView = 
						(TextView) convertView.findViewById(R.id.text_original_price);
				viewHolder.rootLayout =
						(LinearLayout)convertView.findViewById(R.id.layout_root_content);
				viewHolder.discountView = 
						(TextView) convertView.findViewById(R.id.text_discount);
				viewHolder.shippingView = 
						(TextView) convertView.findViewById(R.id.tv_baoyou);
				viewHolder.sourceView = 
						(ImageView) convertView.findViewById(R.id.iv_goods_source);
				viewHolder.saleView = 
						(TextView) convertView.findViewById(R.id.tv_buy_sale);
				viewHolder.specialLayout =
						(RelativeLayout) convertView.findViewById(R.id.goodls_rl_special);
				viewHolder.specialTextView =
						(TextView) convertView.findViewById(R.id.goodls_tv_special_text);
				viewHolder.vipPriceView =
						(TextView) convertView.findViewById(R.id.text_vip_price);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (GoodsViewHolder) convertView.getTag();
			}
			if( position < goods.size() )
			{
				viewHolder.orderCountView.setText(item.buyNum);
				viewHolder.priceView.setText("¥" + item.price);
				viewHolder.originalPriceView.setText("¥" + item.originalPrice);
				viewHolder.originalPriceView.getPaint().setStrikeThruText(true);
				viewHolder.discountView.setText(item.discount);
				int freeShipping = item.isBaoyou;
				int buySale = item.regiment;
				// Each flag shows its label only when it equals 1; any other value hides the
				// label.
				viewHolder.shippingView.setVisibility(freeShipping == 1 ? View.VISIBLE : View.GONE);
				viewHolder.saleView.setVisibility(buySale == 1 ? View.VISIBLE : View.GONE);
				viewHolder.vipPriceView.setVisibility(item.isVip == 1 ? View.VISIBLE : View.GONE);
				viewHolder.specialLayout.setVisibility(CommonHelper.isEmptyOrNull(item.shopTip) ? View.GONE : View.VISIBLE);
				if(!CommonHelper.isEmptyOrNull(item.shopTip) ){
					viewHolder.specialTextView.setText(item.shopTip);
				}
				StringBuilder sb = new StringBuilder();
				sb.append("DEV--->GoodsAdapter--->fromSource=").append(item.source);
				// Sources 1 and 2 pick their source icons; any other value clears the image, so a
				// recycled row keeps no stale icon.
				if( item.source == 1 )
				{
					viewHolder.sourceView.setImageResource(R.drawable.ico_taobao);
				} 
				else if( item.source == 2 )
				{
					viewHolder.sourceView.setImageResource(R.drawable.ico_tmall);
				}
				else
				{
					viewHolder.sourceView.setImageDrawable(null);
				}
				// A new listener on every bind carries this row's position and replaces whatever
				// the recycled view had.
				GoodsClickListener clickListener = new GoodsClickListener(position);
				viewHolder.rootLayout.setOnClickListener(clickListener);
				viewHolder.noticeView.setText(item.title);
				// A num of 0 means no explicit rank: show item.position (its rank in its group), or the 1-based
				// position when useGoodsIndex is off, e.g. position 4 shows 5.
				if( item.num == 0 )
				{
					if( useGoodsIndex ){
						viewHolder.countView.setText(String.valueOf(item.position));
					}
					else {
						viewHolder.countView.setText(String.valueOf(position + 1));
					}
				}
				else {
					viewHolder.countView.setText(String.valueOf(item.num));
				}
				// An alpha of 90 out of 255 makes the rank badge background mostly transparent.
				viewHolder.countView.getBackground().setAlpha(90);
				DisplayImageOptions options = 
						ImageOptions.getDisplayOptions(R.drawable.ic_item_list_default_bg);
				ImageViewAware image = new ImageViewAware(viewHolder.picView);
				// The placeholder shows until the image arrives, and GoodsImageLoadListener fades
				// the image in the first time its URL loads.
				imageLoader.displayImage(item.bigImg, 
						image, 
						options, 
						new GoodsImageLoadListener(this));
			}
		}
		else if( type == 2 )
		{
			// 广告对象viewHolder
			AdViewHolder adViewHolder;
			if( convertView == null || convertView.findViewById(R.id.ad_image) == null )
			{
				convertView = inflater.inflate(
						R.layout.list_item_ad_item, parent, false);
				adViewHolder = new AdViewHolder();
				adViewHolder.adImage = 
						(ImageView) convertView.findViewById(R.id.ad_image);
				adViewHolder.rootLayout = 
						(LinearLayout) convertView.findViewById(R.id.layout_ad_root);
				convertView.setTag(adViewHolder);
			}
			else {
				adViewHolder = (AdViewHolder) convertView.getTag();
			}
			// 广告背景点击监听对象
			GoodsClickListener clickListener = new GoodsClickListener(position);
			adViewHolder.rootLayout.setOnClickListener(clickListener);
			// Rows reach this branch only with shopShowType 1, so shopImg is the URL used here.
			String url = item.shopShowType == 1 ? item.shopImg : item.imgUrlAlt;
			// The banner is AppManager.appFlag wide and one fifth as tall, so 1080 gives 216.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					AppManager.appFlag, AppManager.appFlag / 5);
			adViewHolder.adImage.setLayoutParams(params);
			DisplayImageOptions options = 
					ImageOptions.getDisplayOptions(R.drawable.ad_goods_default);
			ImageViewAware image = new ImageViewAware(adViewHolder.adImage);
			imageLoader.displayImage(url, 
					image, 
					options, 
					new AdImageLoadListener(this));
		}
		return convertView;
	}

	
	@Override
	public final void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	
	public final void resetScrollState() 
	{
		// Only the first call zeroes lastScrollPosition; later calls find viewMode already set to
		// 1.
		if( viewMode != 1 ){
			lastScrollPosition = 0;
		}
		viewMode = 1;
	}

	
	public final void setCategoryId(int id) 
	{
		this.categoryId = id;
	}

	
	public final void setGoods(int index, ArrayList<GoodsItem> list)
	{
		// Replaces the list unless the same instance is passed again; the scroll count and page
		// index are reset either way.
		if( list == null || goods != list ){
			goods = list;
		}
		lastScrollPosition = 0;
		this.pageIndex = index;
		notifyDataSetChanged();
	}

	
	public final void enableGoodsIndex() 
	{
		useGoodsIndex = true;
	}
	
	
	public final void requestExpose()
	{
		exposePending = true;
	}

	
	public final void reportExposure()
	{
		// Runs only while the adapter holds a context and exposure is enabled in the loaded
		// configuration.
		AppConfig config = ConfigStore.appConfig;
		if( context != null 
			&& exposureReporter != null 
			&& config != null 
			&& config.exposureEnabled )
		{
			RecordManager manager = exposureReporter;
			Rect rect = new Rect();
			int correctHeight = 0;
			int count = listView.getChildCount();
			// First pass: the tallest full drawing height among the visible children sets the
			// yardstick.
			for( int i = 0; i < count; i++ )
			{
				View child = listView.getChildAt(i);
				if( child != null )
				{
					child.getDrawingRect(rect);
					if( rect.height() > correctHeight ){
						correctHeight = rect.height();
					}
				}
			}
			if( correctHeight > 0 )
			{
				// 可见高度超过九成的item视为已曝光
				int gate = correctHeight * 9 / 10;
				ArrayList<GoodsItem> list = null;
				for( int i = 0; i < count; i++ )
				{
					View child = listView.getChildAt(i);
					if( child != null && child.getTag() != null )
					{
						// Only goods rows, tagged with their GoodsViewHolder, are checked.
						if( child.getTag() instanceof GoodsViewHolder )
						{
							boolean exposed = false;
							child.getLocalVisibleRect(rect);
							int viewHeight = rect.height();
							// Otherwise a shorter row still counts when more than 92% of its own
							// height shows: a row 200 tall with 190 visible passes, since 190 >
							// 184.
							if( viewHeight > gate ){
								exposed = true;
							}
							else {
								rect = new Rect();
								child.getDrawingRect(rect);
								int defaultHeight = rect.height();
								if( defaultHeight > 0 ){
									if( viewHeight > defaultHeight * 0.92 ){
										exposed = true;
									}
								}
							}
							if( exposed )
							{
								// ListView positions count header views before the adapter's rows,
								// so the headers are subtracted to index into goods.
								int position = listView.getPositionForView(child) - listView.getHeaderViewsCount();
								GoodsItem item = getGoods(position);
								if( item != null )
								{
									if( list == null ){
										list = new ArrayList<GoodsItem>();
									}
									list.add(item);
								}
							}
						}
					}
				}
				if( list != null ){
					// Sends every exposed row of this pass in one batch with the current page
					// index.
					manager.addRecords(context, list, !useGoodsIndex, pageIndex);
					list.clear();
				}
			}
		}
	}
	
	
	public final void release()
	{
		handler = null;
		context = null;
		goods = null;
		inflater = null;
		if( imageLoader != null ){
			// Stops the shared loader's pending work, and the scroll listener is detached so no
			// further events reach this adapter.
			imageLoader.stop();
			imageLoader = null;
		}
		if( listView != null ){
			listView.setOnScrollListener(null);
			listView = null;
		}
	}

	
	public final class AdViewHolder 
	{
		LinearLayout rootLayout;
		ImageView adImage;
	}
	

	public static final class HeaderViewHolder
	{
		private TextView dateView;
		private TextView noticeView;
	}
	
	
	/**
	 * A view whose tag is one of these is what reportExposure treats as a goods row.
	 */
	public static final class GoodsViewHolder 
	{
		public TextView noticeView = null;
		public TextView countView = null;
		public ImageView picView = null;
		public TextView orderCountView = null;
		public TextView priceView = null;
		public TextView originalPriceView = null;
		public LinearLayout rootLayout = null;
		public TextView discountView = null;
		public TextView shippingView = null;
		public ImageView sourceView = null;
		public TextView saleView = null;
		public RelativeLayout specialLayout = null;
		public TextView specialTextView = null;
		public TextView vipPriceView = null;
	}
	
	
	final class GoodsClickListener implements View.OnClickListener
	{
		int position = -1;
		
		public GoodsClickListener(int position) {
			this.position = position;
		}

		
		@Override
		public final void onClick(View view) 
		{
			Message message = new Message();
			message.arg1 = position;
			// Both row roots are LinearLayouts. Categories 99, 199, 299, 399 and 2099 send what 3,
			// 6099 sends 8, and any other category leaves what at 0, which is still sent.
			if( view instanceof LinearLayout )
			{
				StringBuilder sb = new StringBuilder();
				sb.append("GoodsListAdapter,onClick,categoryId=").append(categoryId);
				switch (categoryId)
				{
					case 99:
					case 199:
					case 299:
					case 399:
					case 2099:
					{
						// 商品详情
						message.what = 3;
						break;
					}
					case 6099:
					{
						// 广告点击
						message.what = 8;
						break;
					}
					default:
						break;
				}
			}
			if( handler != null ){
				handler.sendMessage(message);
			}
		}
	}
	
	
}
