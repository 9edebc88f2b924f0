/*
 * Shows the goods of one topic: onCreate reads ConfigStore.appConfig and the intent extras,
 * loadTopic submits a request, and onSessionList turns the result into handler message 2 (data) or
 * 1 (failure), so all view work runs in handleMessage. On success the response is copied into the
 * long-lived topicData session, and response.count chooses between a carousel header over a flat
 * GoodsListAdapter list and a header of one to four images over a sectioned TopicGoodsAdapter
 * list. For the image header, setupHeader adds a header once, bindGoodsImages rebuilds it and
 * starts one async load per image URL, and setHeadImage places a loaded bitmap by slot index;
 * tapping a slot scrolls the list to the matching selected section. A fast right swipe closes the
 * screen, and a HIDE_AD_TOP_ICON broadcast hides the back-to-top button through
 * updateBackTopVisibility.
 */
package entryView;

import adapter.AdImgPagerAdapter;
import adapter.GoodsListAdapter;
import adapter.TopicGoodsAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import callback.ResultCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;
import common.ImageOptions;
import common.TradeHelper;

import app.data.AppConfig;
import app.data.ConfigStore;

import java.util.ArrayList;

import manage.AppManager;
import manage.NineApplication;

import model.GoodsItem;
import model.Section;
import model.Session2;
import model.Volume;

import myzone.CommonWebView;

import network.ApiRequest;
import network.RequestTask;

import widget.AutoScrollViewPager;
import widget.BrandGoodsIconView;
import widget.CirclePageIndicator;
import widget.GoodsIconView;

/**
 * 专题商品页面
 */

@SuppressLint("InflateParams")
public class TopicActivity extends CommonActivity implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Own message codes. msgBitmap sets the banner background and msgHideAd hides the back-to-top
	 * button; handleMessage also handles the literal codes 1, 2, 3 and 8.
	 */
	private final int msgBitmap=100,msgRefresh=101,msgHideAd=102;
	private AppConfig topic = null;
	private PinnedSectionListView listView = null;
	private LinearLayout emptyNoticeLayout = null;
	private LinearLayout headLayout = null;
	private BrandGoodsIconView bannerView = null ;  //专题最上面的那张图片img
	GoodsIconView twoLeftView = null ,twoRightView = null;
	GoodsIconView threeLeftView =null ,threeRightTopView = null,threeRightBottomView = null;
	GoodsIconView fourLeftTopView = null,fourRightTopView = null, fourLeftBottomView = null,fourRightBottomView = null;
	private boolean isLoading = false;
	private int contentWidth = 0;
	private int itemHeight = 0;
	private int headerHeight = 0 ;
	private com.vendor.image.ImageLoader asyncLoader = null;
	private ImageLoader imageLoader;
	private PullToRefreshListView refreshListView;
	private LinearLayout reloadLayout;
	private ImageView backToTopView = null;
	private TextView titleView = null;
	private TopicGoodsAdapter goodsAdapter = null;
	private GoodsListAdapter topicAdapter = null;
	boolean isRequesting = false;
	/**
	 * topicId comes from the KEY_ID extra. itemSize is computed lazily in bindGoodsImages and
	 * stays above zero afterwards.
	 */
	private int topicId = 0,itemSize;
	private String imageUrl = null;
	/**
	 * Created empty in onCreate and kept for the activity's life. Each successful response is
	 * copied into it, so the adapters and updateBackTopVisibility read this object and never the
	 * response itself.
	 */
	private Session2 topicData = null;
	private int clickCount = 0;
	private LinearLayout footerLayout;
	private AutoScrollViewPager autoScrollPager;
	private CirclePageIndicator pageIndicator ;
	private RelativeLayout headerAdLayout;
	private AdImgPagerAdapter adPagerAdapter;  
	private LayoutInflater inflater = null;
	/**
	 * Header layout: 0 is two slots, 1 three, 2 four, 3 the banner alone. Set in message 2 from
	 * the count of names; read by setupHeader, bindGoodsImages and setHeadImage.
	 */
	int layoutModel = 0;
	com.vendor.image.LoadEvents.BitmapListener adapterListener = null;
	/**
	 * Taken from response.count; zero or less picks the carousel list, a positive value the
	 * sectioned list.
	 */
	private int adType = 0;
	private HideAdReceiver hideAdReceiver = null;
	
	/**
	 * The listener is made here, holding this activity, so it already exists when bindGoodsImages
	 * hands it to the async loads.
	 */
	public TopicActivity(){
		adapterListener = new TopicImageLoadListener(this);
	}
	
	// 图片加载完成后设置表头对应位置的图片
	static boolean setHeadImage(TopicActivity activity, Integer index, Bitmap bitmap) {
		if (activity.layoutModel == 0) {
			switch (index) {
			case 0:
				activity.twoLeftView.setImageBitmap(bitmap);
				return true;
			case 1:
				activity.twoRightView.setImageBitmap(bitmap);
				return true;
			default:
				break;
			}
		} else if (activity.layoutModel == 1) {
			switch (index) {
			case 0: {
				activity.threeLeftView.setImageBitmap(bitmap);
				int marginLeft = activity.getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
				// Left slot of the three-slot model: a third of the width left after two margins,
				// twice as tall. Example: appFlag 1080 and margin 15 give (1080-30)/3 = 350, so
				// 350 by 700.
				int itemWidth = (AppManager.appFlag - (marginLeft*2))/3;
				int height = itemWidth*2;
				new StringBuilder("DBG--->model three left,width=").append(itemWidth).append(",height=").append(height);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,height);
				activity.threeLeftView.setLayoutParams(layoutParams);
				return true;
			}
			case 1: {
				activity.threeRightTopView.setImageBitmap(bitmap);
				int marginLeft = activity.getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
				int itemWidth = (AppManager.appFlag - (marginLeft*2))/3;
				// Right slots are at least two thirds wide, wider if the bitmap is, and half that
				// wide minus a margin tall. Example: itemWidth 350 and a 600-wide bitmap give
				// max(600, 700) = 700 by 335; a 900-wide bitmap gives 900 by 435.
				int width = Math.max(bitmap.getWidth(), itemWidth*2);
				int height = width/2 - marginLeft;
				new StringBuilder("DBG--->model three right top,width=").append(width).append(",height=").append(height);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
				activity.threeRightTopView.setLayoutParams(layoutParams);
				return true;
			}
			case 2: {
				activity.threeRightBottomView.setImageBitmap(bitmap);
				int marginLeft = activity.getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
				int itemWidth = (AppManager.appFlag - (marginLeft*2))/3;
				// Same sizing as the right-top slot.
				int width = Math.max(bitmap.getWidth(), itemWidth*2);
				int height = width/2 - marginLeft;
				new StringBuilder("DBG--->model three right bottom,width=").append(width).append(",height=").append(height);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
				activity.threeRightBottomView.setLayoutParams(layoutParams);
				return true;
			}
			default:
				break;
			}
		} else if (activity.layoutModel == 2) {
			switch (index) {
			case 0:
				activity.fourLeftTopView.setImageBitmap(bitmap);
				return true;
			case 1:
				activity.fourRightTopView.setImageBitmap(bitmap);
				return true;
			case 2:
				activity.fourLeftBottomView.setImageBitmap(bitmap);
				return true;
			case 3:
				activity.fourRightBottomView.setImageBitmap(bitmap);
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case msgBitmap:
			Bitmap bitmap = (Bitmap) msg.obj;
			if (bitmap != null) {
				// The bitmap replaces the banner background after clearImage. setBackground exists
				// from API 16 (Jelly Bean); older versions use setBackgroundDrawable. A null
				// bitmap leaves the banner unchanged.
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
				bannerView.clearImage();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					bannerView.setBackground(bitmapDrawable);
				} else {
					bannerView.setBackgroundDrawable(bitmapDrawable);
				}
			}
			break;
		case 1:
			// The reload view appears only when nothing (lines or sections) has been loaded yet. A
			// failed refresh over existing content shows only the toast.
			if (topicData==null || topicData.getLines().size() <= 0 && topicData.getChapters().size() <= 0) {
				reloadLayout.setVisibility(View.VISIBLE);
			}
			// The toast and the end of the pull-refresh happen on every failure, with or without
			// content.
			Toast.makeText(getApplicationContext(),R.string.net_error, Toast.LENGTH_SHORT).show();
			if (refreshListView != null)
				refreshListView.onRefreshComplete();
			break;
		case 2:
			// The reload view is hidden and the refresh ended before the null check, so both
			// happen even when the message carries no session.
			reloadLayout.setVisibility(View.GONE);
			if (refreshListView != null)
				refreshListView.onRefreshComplete();
			//刷新数据
			Session2 response = (Session2) msg.obj;
			if (response != null) {
				Session2 oldSession = topicData;
				// This count picks the layout: zero or less gives a carousel header over a flat
				// list, a positive value an image-slot header over a sectioned list.
				adType = response.count;
				new StringBuilder("DBG--->TopicActivity,adType=").append(adType);
				//有广告的专题，表头是轮播的广告页面
				if (adType <= 0) {
					if (topicAdapter == null) {
						topicAdapter = new GoodsListAdapter(this,handler,listView);
						topicAdapter.resetScrollState();
					}
					
					//轮播表头
					if (headerAdLayout == null) {
					headerAdLayout = (RelativeLayout) inflater.inflate(R.layout.layout_list_head_viewpager, null);
					listView.addHeaderView(headerAdLayout);
					
					autoScrollPager = (AutoScrollViewPager) headerAdLayout.findViewById(R.id.viewpager_content);
					autoScrollPager.setSlowInterval();
					// No handler: its taps would come as what 8, as the goods taps of category 6099
					// do, and open the goods row of the same index.
					adPagerAdapter = new AdImgPagerAdapter(this,null,autoScrollPager); 
					autoScrollPager.setAdapter(adPagerAdapter);
					
					pageIndicator = (CirclePageIndicator) headerAdLayout.findViewById(R.id.pageindicator);
					pageIndicator.setViewPager(autoScrollPager);
					pageIndicator.setAdapter(adPagerAdapter);
					autoScrollPager.setOnPageChangeListener(pageIndicator);
					}
					
					topicAdapter.resetScrollState();
					if(oldSession != null){
						// The list is detached while the shared session is rebuilt. The response's
						// lines, pending items, title and ads are copied into topicData and the
						// response lists cleared, so afterwards topicData alone holds them.
						listView.setAdapter(null);
						adPagerAdapter.refreshIcons();
						
						oldSession.reset(false);
						oldSession.getLines().addAll(response.getLines());
						oldSession.getPending().addAll(response.getPending());
						oldSession.title = response.title;
						oldSession.getStats().addAll(response.getStats());
								
						
						response.getLines().clear();
						response.getPending().clear();
						response.getStats().clear();
					}
					if (topicData != null) {
						if (topicData != null) {
							topicAdapter.setCategoryId(6099);
							ArrayList<GoodsItem> lines = topicData.getLines();
							topicAdapter.setGoods(0,lines);
							//轮播广告
							ArrayList<Volume> ads = topicData.getStats();
							adPagerAdapter.setAds(ads);
							int adCount = 0;
							if(ads!= null && (adCount=ads.size()) > 0){
								headerAdLayout.setVisibility(View.VISIBLE);
								autoScrollPager.setCurrentItem(0);
								
								// The indicator is told the ad count and page 0 is selected, so
								// indicator and pager start on the same page after each refresh.
								pageIndicator.pageCount = adCount;
								pageIndicator.onPageSelected(0);
								
								Volume cateAd = ads.get(0);
								if(cateAd.width != 0 && cateAd.height != 0){
									ViewGroup.LayoutParams params = autoScrollPager.getLayoutParams();
									// The pager spans the full width and keeps the first ad's
									// aspect ratio; multiplying before dividing keeps precision.
									// Example: a 750 by 300 ad at 1080 gives 300*1080/750 = 432. A
									// zero width or height skips this and avoids a division by
									// zero.
									int adHeight = cateAd.height*AppManager.appFlag/cateAd.width;
									params.width = AppManager.appFlag;
									params.height = adHeight;
								}
							}else{
								headerAdLayout.setVisibility(View.GONE);
								pageIndicator.pageCount = 0;
							}
							
							if(lines.size() > 0){
								footerLayout.setVisibility(View.VISIBLE);
							}else{
								footerLayout.setVisibility(View.GONE); //none goods
							}
							
							// Auto scroll runs only for two or more ads; with one or none it is
							// stopped, so a refresh that drops ads also halts earlier scrolling.
							if(ads.size() > 1){
								autoScrollPager.startAutoScroll();
							}else{  //none ads 或者只有1个广告
								autoScrollPager.stopAutoScroll();
							}
						}
					}
					// The adapter is reattached only after its goods and the header are set, and
					// then told to redraw.
					listView.setAdapter(topicAdapter);
					topicAdapter.notifyDataSetChanged();	
				} else {
					//没有轮播广告的专题，表头按图片个数选择布局
					if (goodsAdapter == null) {
						goodsAdapter = new TopicGoodsAdapter(AppManager.context, handler, listView);
					}
					// Sectioned branch: only chapters and names are copied into topicData, and all
					// five response lists are cleared.
					if(oldSession != null){
						listView.setAdapter(null);
						oldSession.reset(false);
						//section
						oldSession.getChapters().addAll(response.getChapters());
						oldSession.getNames().addAll(response.getNames());
						
						//释放掉response中的数据
						response.getLines().clear();
						response.getPending().clear();
						response.getStats().clear();
						response.getChapters().clear();
						response.getNames().clear(); 
					}
					
					// The count of names picks the header: 1 gives model 3 (banner only, no slot
					// images), 2 gives 0, 3 gives 1, 4 gives 2. Any other count leaves layoutModel
					// and the header as they were, but the sections below are still bound.
					// setupHeader runs first because bindGoodsImages removes the header it added.
					int listCount = oldSession.getNames().size();
					if (listCount==1) {
						layoutModel = 3;
						setupHeader(layoutModel);
						loadBanner();
					} else if (listCount==2) {
						layoutModel = 0;
						setupHeader(layoutModel);
						bindGoodsImages(oldSession.getNames());
						loadBanner();
					} else if (listCount==3) { 
						layoutModel = 1;
						setupHeader(layoutModel);
						bindGoodsImages(oldSession.getNames());
						loadBanner();
					} else if (listCount==4) {
						layoutModel = 2;
						setupHeader(layoutModel);
						bindGoodsImages(oldSession.getNames());
						loadBanner();
					} 

					listView.setAdapter(null);
					if (topicData != null) {
						if (topicData != null) {
							// The ad category is selected before the chapters of topicData are
							// given to the adapter.
							goodsAdapter.selectAdCategory();
							//section
							ArrayList<Section> chapters = topicData.getChapters();
							goodsAdapter.setGoodsList(chapters);
						}
					}
					listView.setAdapter(goodsAdapter);
					goodsAdapter.notifyDataSetChanged();
				}
			}

			break;
			
		case 8:
			// Category 6099 sends a goods tap as 8 with the row in arg1; it opens as case 3.
			msg.obj = topicAdapter.getGoods(msg.arg1);
		case 3:
			// Cases 3 and 8 expect a GoodsItem in obj; a null item does nothing.
			GoodsItem item = (GoodsItem) msg.obj;
			if (item != null) {
				// source 3 opens the H5 page and records the p10001 event. Other sources open
				// goods detail.
				if(item.source == 3){
					// The item is stored on the application object before the web page starts, and
					// its url goes in the "h5_url" extra.
					NineApplication application = (NineApplication) AppManager.context.getApplicationContext();
					application.setConfig(item);
					
					Intent intent = new Intent(AppManager.context.getApplicationContext(),CommonWebView.class);
					intent.putExtra("h5_url", item.url); 
					startActivity(intent);
					sendStatEvent("p10001",item.pid + "",item.sourceId+"");
				}else{
					TradeHelper.showGoodsDetail(this, item);
				}
			}
			break;
		case msgHideAd:
			// The value 5 makes updateBackTopVisibility hide the button; the arg1 set by
			// HideAdReceiver is not read.
			updateBackTopVisibility(5);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		// The topic config comes from the static ConfigStore.appConfig, not from the intent.
		topic = ConfigStore.appConfig;
		// Without ConfigStore.appConfig the activity finishes immediately and none of the views below
		// are set up.
		if(topic != null){
			refreshListView = (PullToRefreshListView) findViewById(R.id.listView_topic_goods);
			listView = refreshListView.getRefreshableView();
			listView.setOnScrollDirectionListener(new TopicScrollListener(this));
			refreshListView.setOnRefreshListener(new TopicRefreshListener(this));
			
			int marginLeft = getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
			// contentWidth is appFlag less four margins. itemHeight is four ninths of the width
			// left after two margins, cut to whole ninths, less one margin. Example: 1080 and 15
			// give 1050/9 = 116, then 464, then 449; headerHeight is 60 more, 509.
			contentWidth = AppManager.appFlag-marginLeft*4;
			
			//item height
			itemHeight = ((AppManager.appFlag - (marginLeft*2))/9)*4 - marginLeft;
			//header height
			headerHeight = ((AppManager.appFlag - (marginLeft*2))/9)*4 - marginLeft;
			headerHeight = headerHeight+60;
			
			// Only above API 17 (JELLY_BEAN_MR1) is an adapter attached here; on older versions
			// the list has no adapter until the first response.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
				topicAdapter = new GoodsListAdapter(this,handler,listView);
				listView.setAdapter(topicAdapter);
			}
			
			inflater = LayoutInflater.from(this);
			topicData = new Session2();  

			// Extras are read once, here: title, id, click count and banner URL; a missing int
			// extra becomes 0.
			Intent extras = getIntent();
			String topicTitle = extras.getStringExtra("KEY_TITLE");
			topicId = extras.getIntExtra("KEY_ID", 0);
			clickCount = extras.getIntExtra("CLICK_COUNT",0);
			imageUrl = extras.getStringExtra("KEY_IMG_URL");
			
			reloadLayout = (LinearLayout) findViewById(R.id.layout_topic_reload);
			emptyNoticeLayout = (LinearLayout) findViewById(R.id.list_topic_empty_notice);
			
			titleView = (TextView) findViewById(R.id.text_title);
			RelativeLayout root = (RelativeLayout)findViewById(R.id.layout_topic_root);
			// The root view feeds its touches to onTouch for the swipe-to-close gesture.
			root.setOnTouchListener(this);
			
			if (!CommonHelper.isEmptyOrNull(topicTitle)) {
				titleView.setText(topicTitle);
			}

			backToTopView = (ImageView) findViewById(R.id.imageview_topic_back_top);
			backToTopView.setOnClickListener(this);

			asyncLoader = new com.vendor.image.ImageLoader();

			imageLoader = ImageLoader.getInstance();
			
			// 添加底部内容提示
			footerLayout = (LinearLayout) inflater.inflate(R.layout.layout_list_footer_view, null);
			listView.addFooterView(footerLayout);
			footerLayout.setVisibility(View.GONE);
			
			// Registered once per creation and unregistered in onDestroy. When appConfig is
			// missing it is never registered and hideAdReceiver stays null, so onDestroy skips the
			// unregister.
			if (hideAdReceiver == null) {
				hideAdReceiver = new HideAdReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("HIDE_AD_TOP_ICON");
				registerReceiver(hideAdReceiver, filter);
			}
			
			// loadTopic uses reloadLayout and refreshListView, so it must run after they are found
			// above.
			loadTopic();
		}else{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isLoading = false;	
		// Both adapters are released and dropped; either may still be null if no response of its
		// kind arrived.
		if (goodsAdapter != null) {
			goodsAdapter.release();
			goodsAdapter = null;
		}
		if (topicAdapter != null) {
			topicAdapter.release();
			topicAdapter = null;
		}
		
		if (imageLoader != null) {
			// The loader comes from ImageLoader.getInstance(), so stop acts on the shared loader,
			// not only on this screen's requests.
			imageLoader.stop();
			imageLoader = null;
		}

		headerHeight = 0;
		itemHeight = 0;	
		contentWidth = 0;  
		if (hideAdReceiver != null) {
			unregisterReceiver(hideAdReceiver);
			hideAdReceiver = null;
		}
	}

	@Override
	public void onBackAction(View view) {
		super.onBackAction(view);
	}
	
	//heads
	private void setupHeader(int layoutModel) {
		if(!isLoading){
			isLoading = true;
			switch (layoutModel) {
			case 0:
				headLayout = (LinearLayout) inflater.inflate(R.layout.activity_topic_item_head_two, null);
				bannerView = (BrandGoodsIconView) headLayout.findViewById(R.id.iv_topic_two_head_banner);
				
				twoLeftView = (GoodsIconView) headLayout.findViewById(R.id.iv_two_left);
				twoRightView = (GoodsIconView) headLayout.findViewById(R.id.iv_two_right);
				
				twoLeftView.showDefault();
				twoRightView.showDefault();
				twoLeftView.setOnClickListener(this);
				twoRightView.setOnClickListener(this);
				break;
			case 1:
				headLayout = (LinearLayout) inflater.inflate(R.layout.activity_topic_item_head_three, null);
				bannerView = (BrandGoodsIconView) headLayout.findViewById(R.id.iv_topic_three_head_banner);
				
				threeLeftView = (GoodsIconView) headLayout.findViewById(R.id.iv_three_left);
				threeRightTopView = (GoodsIconView) headLayout.findViewById(R.id.iv_three_right_top);
				threeRightBottomView = (GoodsIconView) headLayout.findViewById(R.id.iv_three_right_bottom);
				
				threeLeftView.showDefault();
				threeRightTopView.showDefault();
				threeRightBottomView.showDefault();
				
				threeLeftView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				threeRightTopView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				threeRightBottomView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				
				threeLeftView.setOnClickListener(this);
				threeRightTopView.setOnClickListener(this);
				threeRightBottomView.setOnClickListener(this);
				break;
			case 2:
				headLayout = (LinearLayout) inflater.inflate(R.layout.activity_topic_item_head_four, null);
				bannerView = (BrandGoodsIconView) headLayout.findViewById(R.id.iv_topic_four_head_banner);
				
				fourLeftTopView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_left_top);
				fourLeftBottomView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_left_bottom);
				fourRightTopView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_right_top);
				fourRightBottomView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_right_bottom);
				

				fourLeftTopView.showDefault();
				fourLeftBottomView.showDefault();
				fourRightTopView.showDefault();
				fourRightBottomView.showDefault();
				
				fourLeftTopView.setOnClickListener(this);
				fourRightTopView.setOnClickListener(this);
				fourLeftBottomView.setOnClickListener(this);
				fourRightBottomView.setOnClickListener(this);
				break;
			case 3:
				headLayout = (LinearLayout) inflater.inflate(R.layout.activity_topic_item_head_one, null);
				bannerView = (BrandGoodsIconView) headLayout.findViewById(R.id.iv_topic_one_head_banner);
				break;
			}
			listView.addHeaderView(headLayout);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the new intent; the extras read in onCreate are not
		// read again here.
		setIntent(intent);
	}
	
	// 设置banner的宽高并加载banner图片
	private void loadBanner() {
		if(!CommonHelper.isEmptyOrNull(imageUrl)){
			int itemWidth = AppManager.appFlag;  //TOPIC banner width
			int itemHeight = (int) (itemWidth / 2.4);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
			bannerView.setLayoutParams(layoutParams);
	        
			DisplayImageOptions options = ImageOptions.getDisplayOptions(R.drawable.brand_goods_default);
			ImageViewAware aware = new ImageViewAware(bannerView);
	        imageLoader.displayImage(imageUrl, aware, options, null);
		}
	}

	/**
	 * Rebuilds the header from scratch: removes the old one, clears every view field, inflates the
	 * layout for layoutModel, adds it back, then starts one async load per URL. A null or empty
	 * list does nothing. The list must not hold more URLs than the model has slots, because i
	 * indexes the slot arrays; message 2 calls it with 2, 3 or 4 names, matching models 0, 1 and
	 * 2.
	 */
	private void bindGoodsImages(ArrayList<String> imageUrlList) {
		if (imageUrlList != null && imageUrlList.size() > 0) {
			// Computed only while itemSize is not positive: itemHeight's formula plus 80, so 449 +
			// 80 = 529 for width 1080 and margin 15.
			if(itemSize <= 0){
				int marginLeft = getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
				itemSize = ((AppManager.appFlag - (marginLeft*2))/9)*4 - marginLeft;
				itemSize = itemSize + 80;
			}
			listView.removeHeaderView(headLayout);
			// Clearing the fields makes every null check below true, so all views are looked up in
			// the newly inflated layout.
			headLayout=null;bannerView=null;
			twoLeftView=null;twoRightView=null;
			threeLeftView=null;threeRightTopView=null;threeRightBottomView=null;
			fourLeftTopView=null;fourRightTopView=null;fourLeftBottomView=null;fourRightBottomView=null;
			
			//对应表头类型的处理
			switch(layoutModel){
			case 0:
				if(headLayout == null){
					headLayout = (LinearLayout) inflater.inflate(R.layout.activity_topic_item_head_two, null);
				}
				if(bannerView == null){
					bannerView = (BrandGoodsIconView) headLayout.findViewById(R.id.iv_topic_two_head_banner);
				}
				
				if(twoLeftView == null){
					twoLeftView = (GoodsIconView) headLayout.findViewById(R.id.iv_two_left);
					twoLeftView.showDefault();
					twoLeftView.setOnClickListener(this);
				}
				
				if(twoRightView == null){
					twoRightView = (GoodsIconView) headLayout.findViewById(R.id.iv_two_right);
					twoRightView.showDefault();
					twoRightView.setOnClickListener(this);
				}
				
				twoLeftView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				twoRightView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				
				break;
			case 1:
				if(headLayout == null){
					headLayout = (LinearLayout) inflater.inflate(R.layout.activity_topic_item_head_three, null);
				}
				if(bannerView == null){
					bannerView = (BrandGoodsIconView) headLayout.findViewById(R.id.iv_topic_three_head_banner);
				}
				
				if(threeLeftView == null){
					threeLeftView = (GoodsIconView) headLayout.findViewById(R.id.iv_three_left);
					threeLeftView.showDefault();
					threeLeftView.setOnClickListener(this);
				}
				if(threeRightTopView == null){
					threeRightTopView = (GoodsIconView) headLayout.findViewById(R.id.iv_three_right_top);
					threeRightTopView.showDefault();
					threeRightTopView.setOnClickListener(this);
				}
				if(threeRightBottomView == null){
					threeRightBottomView = (GoodsIconView) headLayout.findViewById(R.id.iv_three_right_bottom);
					threeRightBottomView.showDefault();
					threeRightBottomView.setOnClickListener(this);
				}
				
				break;
			case 2:
				if(headLayout == null){
					headLayout = (LinearLayout) inflater.inflate(R.layout.activity_topic_item_head_four, null);
				}
				if(bannerView == null){
					bannerView = (BrandGoodsIconView) headLayout.findViewById(R.id.iv_topic_four_head_banner);
				}
				
				if(fourLeftTopView == null){
					fourLeftTopView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_left_top);
					fourLeftTopView.showDefault();
					fourLeftTopView.setOnClickListener(this);
				}
				
				if(fourRightTopView == null){
					fourRightTopView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_right_top);
					fourRightTopView.showDefault();
					fourRightTopView.setOnClickListener(this);
				}

				if(fourLeftBottomView == null){
					fourLeftBottomView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_left_bottom);
					fourLeftBottomView.showDefault();
					fourLeftBottomView.setOnClickListener(this);
				}
				if(fourRightBottomView == null){
					fourRightBottomView = (GoodsIconView) headLayout.findViewById(R.id.iv_four_right_bottom);
					fourRightBottomView.showDefault();
					fourRightBottomView.setOnClickListener(this);
				}
				
				fourLeftTopView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				fourRightTopView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				fourLeftBottomView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
				fourRightBottomView.setBackgroundColor(getResources().getColor(R.color.topic_model_bg_color));
		
				break;
			}
			
			
			listView.addHeaderView(headLayout);
			
			GoodsIconView icons_two[]={twoLeftView,twoRightView};
			GoodsIconView icons_three[]={threeLeftView,threeRightTopView,threeRightBottomView};
			GoodsIconView icons_four[]={fourLeftTopView,fourRightTopView,fourLeftBottomView,fourRightBottomView};
			ViewGroup.LayoutParams layoutParams = null;
			int size = imageUrlList.size();
			
			for(int i=0;i<size;i++){
				if(layoutModel == 0){
					layoutParams = icons_two[i].getLayoutParams();
				}else if(layoutModel==1){
					layoutParams = icons_three[i].getLayoutParams();
				}else if(layoutModel == 2){
					layoutParams = icons_four[i].getLayoutParams();
				}
				// Each slot view's existing layout params are made square at itemSize in place.
				layoutParams.width = itemSize;
				layoutParams.height = itemSize;
				com.vendor.image.ImageTask task = new com.vendor.image.ImageTask();
				task.imageUrl = imageUrlList.get(i);
				// In model 1 itemSize is rewritten for each index: index 0 gets itemWidth wide and
				// twice that tall, later indexes twice itemWidth wide and itemWidth tall (350
				// gives 350 by 700, then 700 by 350). The field keeps the last index's value, and
				// each view's params above take what itemSize held when that iteration began.
				if(layoutModel == 1){
					//三个图片的表头，左边和右边的尺寸不同
					itemSize = 0;
					if(itemSize <= 0){
						int marginLeft = getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
						int itemWidth = (AppManager.appFlag - (marginLeft*2))/3;
						if(i == 0){
							itemSize = itemWidth;
							task.height = itemSize*2;
						}else{
							itemSize = itemWidth*2;
							task.height = itemSize/2;
						}
					}
				}
				
				// The task carries kind "b" and the width; i is passed as the slot index, in the
				// same order setHeadImage switches on.
				task.kind = "b";
				task.width = itemSize;
				asyncLoader.load(0,i,task,adapterListener);  
			}
		}
	}
	
	/**
	 * Marks a request as running, hides the reload view and shows the refresh spinner, then
	 * submits the topic id and the click count, sent as a string. The activity passes itself to
	 * the task.
	 */
	final void loadTopic() {
		int id = this.topicId;
		isRequesting = true;
		reloadLayout.setVisibility(View.GONE);

		if (refreshListView != null) {
			refreshListView.setRefreshing();
		}
		RequestTask task = new RequestTask(8,ApiRequest.specialRequest(id,String.valueOf(clickCount)),this,0,0,0,0);
		AppManager.submit(task);
	}

	/**
	 * The network type is refreshed first, and nothing changes unless it is nonzero or goods lines
	 * are loaded. Orientation 2 or 5 hides the button; 1 shows it only once the first visible row
	 * is at position 5 or beyond; any other value leaves it as is.
	 */
	public final void updateBackTopVisibility(int orientation) {
		int count = 0;
		if (topicData != null) {
			count = topicData.getLines().size();
		}

		CommonHelper.networkType = CommonHelper.getNetworkType(AppManager.context);
		if (CommonHelper.networkType != 0 || count > 0) {
			if (backToTopView == null) {
				return;
			}
			if (orientation == 2 
					|| orientation == 5) {
				backToTopView.setVisibility(View.GONE);
			} else if (orientation == 1 && listView.getFirstVisiblePosition() >= 5) {
				backToTopView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void onSessionList(ResultCallback<Session2> response) {
		isRequesting = false;
		if (!isFinishing() && handler != null) {
			if (response != null && response.data != null && response.code == 100) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = response.data;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	//当前section名的 所在具体列
	private int getListPosition(int index){
		ArrayList<Section> sections = topicData.getChapters();
		int realPosition = 0,selectedCount=0;
		// The loop needs at least index selected sections; with fewer, sections.get runs past the
		// end and throws.
		for(int i=0;selectedCount<index;i++){
			if(sections.get(i).selected){
				selectedCount++;
				if(selectedCount<index){
					realPosition++;
				}
			}else{
				realPosition++;
			}
		}
		// The offset 2 is the row the left slots select directly, and index 1 also yields 2.
		return realPosition+2;
	}

	@Override
	public void onClick(View v) {
		int listPosition = 0;
		switch (v.getId()) {
		case R.id.imageview_topic_back_top:
			listView.setSelection(0);
			backToTopView.setVisibility(View.GONE);
			break;
		case R.id.iv_three_left:
		case R.id.iv_four_left_top:
		case R.id.iv_two_left:
			listView.setSelection(2);
			break;
		case R.id.iv_three_right_top:
		case R.id.iv_two_right:
		case R.id.iv_four_right_top:
			//根据点击确定滚动到第几行
			listPosition = getListPosition(2);
			listView.setSelection(listPosition);
			break;
		case R.id.iv_three_right_bottom:
		case R.id.iv_four_left_bottom:
			listPosition = getListPosition(3);
			listView.setSelection(listPosition);
			break;
		case R.id.iv_four_right_bottom:
			listPosition = getListPosition(4);
			listView.setSelection(listPosition);
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		trackTouch(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	rawDownX = event.getRawX();
        	rawDownY = event.getRawY();
        }
        break;
        case MotionEvent.ACTION_UP:
        	recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_MOVE: {
            rawMoveX = event.getRawX();
            rawMoveY = event.getRawY();
            
            int xMoved = (int) (rawMoveX - rawDownX);
            int yMoved = (int) Math.abs(rawMoveY - rawDownY);
            int velocityX = getVelocityX();
            if (xMoved > 150 && velocityX > 200 && yMoved < 80) {
                finish();
            }
        }
        break;
        }
		
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		trackTouch(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	rawDownX = event.getRawX();
        	rawDownY = event.getRawY();
        }
        break;
        case MotionEvent.ACTION_UP:
        	recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_MOVE: {
            rawMoveX = event.getRawX();
            rawMoveY = event.getRawY();
            
            int xMoved = (int) (rawMoveX - rawDownX);
            int yMoved = (int) Math.abs(rawMoveY - rawDownY);
            int velocityX = getVelocityX();
            if (xMoved > 150 && velocityX > 200 && yMoved < 80) {
                finish();
            }
        }
        break;
        }
		return true;
	}
	
	/**
	 * Posts msgHideAd only while the activity is not finishing, and only for the HIDE_AD_TOP_ICON
	 * action.
	 */
	private final class HideAdReceiver extends BroadcastReceiver{
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(!isFinishing() && handler != null){
				if(intent != null){
					String action = intent.getAction();
					if(!CommonHelper.isEmptyOrNull(action) && action.equals("HIDE_AD_TOP_ICON")){
						if(handler != null){
							handler.sendMessage(handler.obtainMessage(msgHideAd,2,0));
						}
					}
				}
			}
		}
	}
}
