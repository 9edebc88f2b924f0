/*
 * Shows the goods of one brand in a pinned-section list inside a pull-to-refresh view, topped by a
 * header whose layout depends on the brand's display mode. onCreate, or onNewIntent for a push,
 * gets a BrandInfo either from a "PushData" JSON extra or from the application. loadBrandList then
 * submits a request whose result arrives in onSessionWithIndex, which posts message 2 on success
 * or 1 on failure to the inherited handler. handleMessage copies a successful session into the
 * application-shared brandData, builds the header once and hands the goods to the adapter. A fast
 * rightward swipe anywhere on the window finishes the screen.
 */
package entryView;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.GoodsListAdapter;

import callback.ResultCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.vendor.image.ImageTask;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CacheFolderName;
import common.CommonHelper;
import common.GoodsClock;
import common.ImageOptions;
import common.TradeHelper;

import java.util.ArrayList;

import manage.ActivityStack;
import manage.AppManager;
import manage.NineApplication;

import model.BrandInfo;
import model.GoodsItem;
import model.Session2;

import myzone.CommonWebView;

import network.ApiRequest;
import network.RequestTask;

import org.json.JSONObject;

import widget.BrandGoodsIconView;

/**
 * Handler messages used here: 1 load failed; 2 load succeeded, with a Session2 in obj; 0 and 3
 * goods tap, with the position in arg1; 5 banner bitmaps in obj; 6 hide the back-to-top icon.
 */
@SuppressLint("InflateParams")
public class BrandListActivity extends CommonActivity implements
		View.OnClickListener, View.OnTouchListener{
	/** 单页条目个数 */
	private final int pageSizeFlag = 5;
	private final int requestCount = pageSizeFlag + 1;
	/**
	 * Set true when a request is submitted and back to false when its result reaches
	 * onSessionWithIndex.
	 */
	boolean isLoading = false;
	
	
	/**
	 * The inner list of refreshListView; the header, footer and adapter are all attached to it,
	 * not to the pull-to-refresh wrapper.
	 */
	private PinnedSectionListView pinnedListView = null;
	
	/**
	 * Registered in onCreate for "HIDE_TOP_ICON" and unregistered in onDestroy.
	 */
	private HideTopIconReceiver hideIconReceiver = null;
	GoodsListAdapter adapter = null; // 适配器
	private LinearLayout footerView = null;// 滑动到底部时显示
	private PullToRefreshListView refreshListView = null;

	private LayoutInflater inflater = null;

	/**
	 * The header currently attached to pinnedListView. It is replaced each time a header is
	 * inflated, and removed by this reference when the list comes back empty or a new push
	 * arrives.
	 */
	private RelativeLayout headerView = null;

	/**
	 * The Session2 returned by the application's getNetTracker. The same object is reused across
	 * loads: each success resets it and appends the new session's lists instead of replacing it.
	 */
	private Session2 brandData = null;

	/**
	 * Holds the cover of the last successful session; cleared in onDestroy.
	 */
	private String lastBrandKey = null;
	private LinearLayout emptyNoticeLayout = null;
	boolean isFirstLoad = true;
	private LinearLayout reloadLayout = null; // 重新加载布局

	/**
	 * Computed in onCreate; used as the decode size for a cached banner and as the banner task's
	 * thumbnail width.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	private ImageView topIcon = null; // 置顶图标
	/**
	 * Comes from the pushed BrandInfo id or from the "BrandID" extra (0 when absent), and is
	 * passed to the goods request builder.
	 */
	int brandId = 0;
	private int requestType = 3099;

	private BrandInfo brandInfo = null;
	private TextView brandNameView = null;
	private LinearLayout backLayout = null; //返回按钮
	private BrandGoodsIconView brandIconView; //网络横幅
	private ImageView logoView; //logo图片
	/**
	 * Copied from brandInfo.isShow ("is_show"). Values 0, 1 and 2 each pick a header layout; any
	 * other value adds no header.
	 */
	private int showMode = 0; //显示模式
	/**
	 * Guards against adding a second header when the list reloads; reset whenever the header is
	 * removed so the next successful load builds a new one.
	 */
	private boolean headerAdded = false;
	private ImageLoader imageLoader = null;

	public BrandListActivity() {
		
	}

	/**
	 * The switch runs on the handler, so all view changes for load results, taps and the top icon
	 * happen here rather than in the callbacks that post them.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Failure: the loading dialog closes, the reload layout appears and the pull-to-refresh
		// indicator stops.
		case 1:
			dismissLoadingDialog();
			reloadLayout.setVisibility(View.VISIBLE);
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}
			break;
		case 2:
			dismissLoadingDialog();
			reloadLayout.setVisibility(View.GONE);
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}
			
			Session2 session = (Session2) msg.obj;

			if (session != null) {
				Session2 list = brandData;

				if (list != null) {
					// The adapter stays detached while brandData is reset and refilled; it is
					// attached again after the header and goods are set.
					pinnedListView.setAdapter(null);
					// The received session's lines, pending, stats and groups are appended to the
					// cleared shared session, which keeps the same object for every load.
					list.reset(false);
					list.title = session.title;
					list.getLines().addAll(session.getLines());
					list.getPending().addAll(session.getPending());
					list.getStats().addAll(session.getStats());
					list.getGroups().addAll(session.getGroups());
					list.author = session.author;
					list.source = session.source;

					// The received session is released only after its lists have been appended to
					// brandData.
					session.releaseLists();
				}
				if (list != null) {
					// With no goods, only the empty notice is shown: no header is added (one from an
					// earlier load is removed) and the footer is hidden.
					if (list.getLines().size() <= 0) {
						// 显示"数据列表为空"布局
						emptyNoticeLayout.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.GONE);
						pinnedListView.removeHeaderView(headerView);
						headerAdded = false;
					} else {
						emptyNoticeLayout.setVisibility(View.GONE);
						footerView.setVisibility(View.VISIBLE);
						// Mode 0 inflates a header layout with no banner, logo, text or timer
						// bound to it.
						if(showMode == 0){
							if(!headerAdded){
								headerAdded = true;
								headerView = (RelativeLayout) inflater.inflate(
										R.layout.layout_list_head_hide_all_brand_goods,
										null);
								pinnedListView.addHeaderView(headerView);
							}

						}else if(showMode == 1){
							if(!headerAdded){
								headerAdded = true;
								headerView = (RelativeLayout) inflater.inflate(
										R.layout.layout_list_head_brand_goods,
										null);
								brandIconView = (BrandGoodsIconView)headerView.findViewById(R.id.iv_brand_goods_title);
								logoView = (ImageView)headerView.findViewById(R.id.iv_brand_goods_logo);
								TextView noticeInfoView = (TextView)headerView.findViewById(R.id.tv_brand_list_notice);
								TextView brandGoodNameView = (TextView)headerView.findViewById(R.id.tv_brand_goods_name);
								LinearLayout brandContainer = (LinearLayout)headerView.findViewById(R.id.layout_brand_detail);
								GoodsClock gcView = (GoodsClock)headerView.findViewById(R.id.brand_goods_timer);
								// Drawable alpha runs from 0 to 255, so 100 leaves the detail
								// background about 39% opaque.
								brandContainer.getBackground().setAlpha(100);
								// lastTime comes from "last_time" and is scaled by 1000 before
								// reaching the clock; for example 90 becomes 90000.
								gcView.setTime(brandInfo.lastTime*1000);
								gcView.setVisibilityListener(new BrandListLayoutHider(this,brandContainer));
								noticeInfoView.setText(brandInfo.desc);;
								brandGoodNameView.setText(brandInfo.title);
								brandIconView.setVisibility(View.VISIBLE);
								//从网络获取品牌图标
								ImageTask brandTask = new ImageTask();
								brandTask.imageUrl = brandInfo.img;
								brandTask.kind ="b";
								brandTask.width = AppManager.appFlag;
								brandTask.cacheable = true;
								brandTask.cacheKey = brandInfo.img;
								brandTask.tag = "l";
								brandTask.height = AppManager.appFlag;
								brandTask.thumbnailWidth = imageWidth;
								brandIconView.setVisibility(View.VISIBLE);
								// The banner is looked up on disk first, at
								// CommonHelper.imageDirPath plus the cache folder name derived
								// from its URL, and decoded at imageWidth by imageHeight.
								String cachePath = CacheFolderName.getCacheFolderName(brandTask.imageUrl);
								String brandImagePath = CommonHelper.imageDirPath + cachePath;
								Bitmap brandBitmap = null;
								if(!CommonHelper.isEmptyOrNull(brandImagePath)){
									brandBitmap = CommonHelper.decodeSampledBitmap(brandImagePath, imageWidth, imageHeight);
								}
								if(brandBitmap!= null){
									brandIconView.setImageBitmap(brandBitmap);
								}else{
									// On a cache miss the banner task runs on a new thread instead
									// of the UI thread.
									new Thread(new BrandListImageTask(this,brandTask)).start();
								}
								//logo
								DisplayImageOptions logoOptions = ImageOptions.getDisplayOptions(R.drawable.ic_item_list_default_bg);
								ImageViewAware imageAware = new ImageViewAware(logoView);
								// The logo is loaded by Universal Image Loader into the view
								// wrapper, using the display options built around the default list
								// background drawable.
								imageLoader.displayImage(brandInfo.logo, imageAware, logoOptions);
								pinnedListView.addHeaderView(headerView);
							}

						}else if(showMode == 2){
							if(!headerAdded){
								headerAdded = true;
								headerView = (RelativeLayout) inflater.inflate(
										R.layout.layout_list_head_hide_logo_brand_goods,
										null);
								logoView = (ImageView)headerView.findViewById(R.id.iv_brand_goods_logo);
								TextView noticeInfoView = (TextView)headerView.findViewById(R.id.tv_brand_list_notice);
								TextView brandGoodNameView = (TextView)headerView.findViewById(R.id.tv_brand_goods_name);
								LinearLayout brandContainer = (LinearLayout)headerView.findViewById(R.id.layout_brand_detail);
								GoodsClock gcView = (GoodsClock)headerView.findViewById(R.id.brand_goods_timer);
								brandContainer.getBackground().setAlpha(100);
								gcView.setTime(brandInfo.lastTime*1000);
								gcView.setVisibilityListener(new BrandListHideListener(this,brandContainer));
								noticeInfoView.setText(brandInfo.desc);;
								brandGoodNameView.setText(brandInfo.title);
								DisplayImageOptions logoOptions = ImageOptions.getDisplayOptions(R.drawable.ic_item_list_default_bg);
								ImageViewAware imageAware = new ImageViewAware(logoView);
								imageLoader.displayImage(brandInfo.logo, imageAware, logoOptions);
								pinnedListView.addHeaderView(headerView);
							}
						}
						if (list != null) {
							// Scroll state is reset before the new goods are given to the adapter;
							// the category id and the first setGoods argument are passed as they
							// are.
							adapter.resetScrollState();
							adapter.setCategoryId(5099);
							ArrayList<GoodsItem> itemsList = list.getLines();
							if (itemsList != null) {
								adapter.setGoods(5, itemsList);
							}
						}

					}
				}
				// The adapter is attached again in every success case, including an empty list, so
				// the footer and empty notice shown above still sit in a working list.
				pinnedListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// Stored only after a successful load, so a failed reload keeps the previous
				// value.
				lastBrandKey = session.cover;

			}
			break;
			
		case 0:
		case 3:
			// Category 5099 sends goods taps as 0. arg1 is the clicked position; a position with no goods does nothing.
			GoodsItem goods = adapter.getGoods(msg.arg1);
			if (goods != null) {
				// gtype 0 or 2 opens goods detail, 1 opens rawUrl in a web view, 3 opens a
				// topic. Types 1 and 3 also send a click stat.
				if (goods.gtype == 0 || goods.gtype == 2) {
					// Whatever the gtype, the source check below still runs, so one tap can open
					// two screens.
					TradeHelper.showGoodsDetail(this, goods);
				} else if (goods.gtype == 1) {
					((NineApplication) AppManager.context.getApplicationContext())
							.setConfig(goods);

					Intent intent = new Intent(
							AppManager.context.getApplicationContext(),
							CommonWebView.class);
					intent.putExtra("h5_url", goods.rawUrl);
					startActivity(intent);

					sendStatEvent("p10001", goods.id + "",
							String.valueOf(goods.gtype));
				} else if (goods.gtype == 3) {
					// 专题
					Intent intent = new Intent(AppManager.context, TopicActivity.class);
					intent.putExtra("KEY_ID", goods.id);
					intent.putExtra("KEY_TITLE", goods.titleAlt);
					intent.putExtra("KEY_IMG_URL", goods.imgUrlAlt);
					startActivity(intent);

					sendStatEvent("p10001", goods.id + "",
							String.valueOf(goods.gtype));
				}
				
				 //如果是网页类型
				  if(goods.source == 3){
					  ((NineApplication) this.getApplicationContext()).setConfig(goods);       
					 // Runs after the gtype branch and independently of it, and opens url
					 // rather than rawUrl.
					 Intent intent = new Intent(this.getApplicationContext(),CommonWebView.class);
					 intent.putExtra("h5_url", goods.url);
					 this.startActivity(intent);
							
					sendStatEvent("p10001", goods.id + "",
							String.valueOf(goods.gtype));					}

			}
			break;
			
		// Delivers the banner: the first bitmap in the array is set on brandIconView, which is
		// bound only in header mode 1.
		case 5:
			Bitmap[] bitmapArray = (Bitmap[]) msg.obj;
			if (bitmapArray != null) {
				brandIconView.setImageBitmap(bitmapArray[0]);
			}
			break;
		
		// Posted by HideTopIconReceiver; action 5 makes updateTopIcon hide the icon.
		case 6:
			updateTopIcon(5);
			break;
		default:
			break;
		}
	}


	/**
	 * super.onDestroy runs first, so the inherited handler is already null before the fields here
	 * are cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if(imageLoader != null){
			imageLoader.stop();
			imageLoader = null;
		}
		pinnedListView = null;
		refreshListView = null;
		footerView = null;
		brandData = null;

		if (hideIconReceiver != null) {
			unregisterReceiver(hideIconReceiver);
			hideIconReceiver = null;
		}

		lastBrandKey = null;

		headerAdded = false;
		System.gc();
	}
	
	/**
	 * desc, discount and title are URL-decoded, img and logo are set only when non-empty, and a
	 * missing "is_show" gives 0. Any exception is caught: if the JSON itself fails the result is
	 * null, but a non-numeric "id" (for example "abc", or "" when absent) throws after desc and
	 * price are set, and that partly filled BrandInfo is returned.
	 */
	private static BrandInfo parseBrandInfo(String data){
		BrandInfo brandInfo = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(data);
			brandInfo = new BrandInfo();
			brandInfo.desc = CommonHelper.decodeUrlChecked(jObject.optString("desc"));
			brandInfo.price = jObject.optString("price");
			brandInfo.id = Integer.valueOf(jObject.optString("id"));
			brandInfo.discount = CommonHelper.decodeUrlChecked(jObject.optString("discount"));
			brandInfo.lastTime = jObject.optLong("last_time");
			brandInfo.title = CommonHelper.decodeUrlChecked(jObject.optString("title"));
			String img_url = jObject.optString("img");
			String logo_url = jObject.optString("logo");
			brandInfo.isShow = jObject.optInt("is_show");
			if(!CommonHelper.isEmptyOrNull(img_url)){
				brandInfo.img=img_url;	
			}
			if(!CommonHelper.isEmptyOrNull(logo_url)){
				brandInfo.logo = logo_url;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brandInfo;
	}

	/**
	 * Returns true only when the current intent carries a non-empty "PushData" that parses. The
	 * extra is then cleared, so another call on the same intent returns false.
	 */
	private boolean readPushData() {
		boolean found = false;
		Intent intent = getIntent();
		String pushValue = intent.getStringExtra("PushData");
		if (!CommonHelper.isEmptyOrNull(pushValue)) {
			brandInfo = parseBrandInfo(pushValue);
			if (brandInfo != null) {
				brandId = brandInfo.id;
				intent.putExtra("PushData", (String) null);
				found = true;
			}
		}
		return found;
	}
	
	/**
	 * Order matters here: the views are bound, the brand source is chosen and the activity
	 * finishes without a brand; only with a brand are the list, adapter, footer and receiver set
	 * up before the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
		inflater = LayoutInflater.from(this);
		emptyNoticeLayout = (LinearLayout) findViewById(R.id.list_empty_notice);
		brandData = ((NineApplication) this.getApplication()).getNetTracker();
		

		reloadLayout = (LinearLayout) findViewById(R.id.layout_reload);
		topIcon = (ImageView) findViewById(R.id.image_brand_top_icon);
		brandNameView = (TextView) findViewById(R.id.tv_brand_name);
		backLayout = (LinearLayout) findViewById(R.id.layout_brand_list_back);
		backLayout.setOnClickListener(this);
		topIcon.setOnClickListener(this);
		//处理onTouch屏幕事件.												
		RelativeLayout cntLayout = (RelativeLayout)findViewById(R.id.layout_brand_list_root);
		cntLayout.setOnTouchListener(this);
	     
		if (readPushData()) {

		} else {
			Intent intent = getIntent();
			if (intent != null) {

				brandId = intent.getIntExtra("BrandID", 0);
				
				new StringBuilder("XG--->BrandListActivity--->mCurrBrandId=").append(brandId);
			}
			brandInfo = ((NineApplication) this.getApplication()).getShareCallback();
		}
		
		// Without a brand the rest of setup is skipped, so adapter, imageLoader and the receiver
		// stay null; onDestroy checks each of them for null.
		if(brandInfo == null){
			finish();
		}else{
			if(imageLoader == null){//首次启动创建实例
				imageLoader = ImageLoader.getInstance();
			}
			showMode = brandInfo.isShow;
			new StringBuilder("XG---BrandListActivity---isShow=").append(showMode);
			brandNameView.setText(brandInfo.title);

			refreshListView = (PullToRefreshListView) findViewById(R.id.listView_brand_goods);
			pinnedListView = refreshListView
					.getRefreshableView();
			pinnedListView.setOnScrollDirectionListener(new BrandListScrollListener(this));
			refreshListView.setOnRefreshListener(new BrandListRefreshListener(this));
			int imageLeftPadding = getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
			// AppManager.appFlag is the first value from CommonHelper.getScreenSize. With appFlag
			// 1080 and a padding of 20, imageWidth = 1080 - 80 = 1000 and imageHeight = (1080 -
			// 40) / 9 * 4 - 20 = 115 * 4 - 20 = 440, where the integer division truncates before
			// the multiply.
			imageWidth = AppManager.appFlag - 4 * imageLeftPadding;
			imageHeight = (AppManager.appFlag - 2 * imageLeftPadding) / 9 * 4 - imageLeftPadding;

			adapter = new GoodsListAdapter(this, handler, pinnedListView);
			
			footerView = (LinearLayout) inflater.inflate(
					R.layout.layout_brand_list_footer_view, null);
			pinnedListView.addFooterView(footerView);
			footerView.setVisibility(View.GONE);

			// Below API 16 the adapter is first attached only after the first successful load.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				pinnedListView.setAdapter(adapter);
			}
			
			if (hideIconReceiver == null) {
				hideIconReceiver = new HideTopIconReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("HIDE_TOP_ICON");
				registerReceiver(hideIconReceiver, filter);
			}
			// Loading starts only after the adapter, footer and receiver are in place.
			adapter.requestExpose();
			adapter.resetScrollState();
			loadBrandList();
		}
	}
	
	
	/**
	 * Only an intent that carries push data reloads. The old header is removed so the next
	 * successful load builds one for the new brand's showMode, and a loading dialog covers the
	 * screen until the result arrives.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Must come before readPushData, which reads getIntent().
		setIntent(intent);
		if(readPushData()){
			pinnedListView.removeHeaderView(headerView);
			headerAdded = false;
			showMode = brandInfo.isShow;
			new StringBuilder("XG---BrandListActivity---isShow=").append(showMode);
			brandNameView.setText(brandInfo.title);
			setLoadingContentView(R.layout.dlg_loading_layout);
			loadBrandList();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}



	final void loadBrandList() {

		int currentBrandId = brandId;
		new StringBuilder("XG--->BrandListActivity,getList,currentBrandId=").append(currentBrandId);
		requestBrandGoods(currentBrandId);
	}
	
	
	/**
	 * The parameter goes into the request URL, while brandInfo.id (0 without a brand) is passed to
	 * RequestTask separately together with requestType and a boxed cache mode of 0.
	 */
	private void requestBrandGoods(int brandId) {
		isLoading = true;
		reloadLayout.setVisibility(View.GONE);
		int id = 0;
		if (brandInfo != null) {
			id = brandInfo.id;
		}
		int cacheMode = 0;
		
		if (refreshListView != null) {
			// Shows the pull-to-refresh indicator; both result messages stop it again.
			refreshListView.setRefreshing();
		}
		AppManager.submit(new RequestTask(14,
		                 ApiRequest.allProductRequest(brandId), 
		                 this, 10, 
		                 requestType, id, Integer.valueOf(cacheMode)));
	}

	/**
	 * Results are only passed on as handler messages, and are dropped once the activity is
	 * finishing or its handler has been cleared.
	 */
	@Override
	public final void onSessionWithIndex(ResultCallback<Session2> result, int cacheMode) {
		super.onSessionWithIndex(result, cacheMode);
		isLoading = false;
		if (!isFinishing()) {
			if (handler != null) {
				// Only code 100 with non-null data counts as success; everything else shows
				// the reload layout.
				if (result != null && result.data != null && result.code == 100) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = result.data;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	/**
	 * The network type is refreshed into the static CommonHelper.networkType first. Nothing
	 * changes when the network type is 0 and the list is empty. Action 1 shows the icon once the
	 * first visible row is at position 5 (pageSizeFlag) or later, actions 2 and 5 hide it, and any
	 * other action does nothing.
	 */
	public final void updateTopIcon(int action) {
		Session2 listData = brandData;
		// 检测数据
		int listSize = 0;
		if (listData != null) {
			listSize = listData.getLines().size();
		}
		
		CommonHelper.networkType = CommonHelper.getNetworkType(this);
		// 网络通畅或者有数据才刷新
		if (CommonHelper.networkType != 0 || listSize > 0) {

			if (topIcon != null) {

				switch (action) {
				case 1:
					if (pinnedListView.getFirstVisiblePosition() >= pageSizeFlag){
						topIcon.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
				case 5:
					topIcon.setVisibility(View.GONE);
					break;
				}
			}
		}
	}
	/**
	 * Back finishes this screen when CommonHelper.isTopActivity reports MainActivity. Otherwise it
	 * finishes every activity in ActivityStack and starts MainActivity with push-related extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_brand_list_back:
			if(CommonHelper.isTopActivity(this,MainActivity.class)){
				finish();
			}else{
				Intent intent = new Intent(this,MainActivity.class);
				intent.putExtra("fromPush", false);
				intent.putExtra("startFromPush", true);
				ActivityStack.getInstance().finishAll();
				startActivity(intent);
			}
			break;
		case R.id.image_brand_top_icon: // 回顶部
			// Jumps to the first row and then hides the top icon.
			pinnedListView.setSelection(0);
			if (topIcon.getVisibility() == View.VISIBLE) {
				topIcon.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Returning false leaves the event unconsumed, so it goes on to normal view handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Runs before any child view sees the event. A move finishes the screen when it is over 150 px
	 * right of the down point, has a speed over 200 px/s and drifts under 80 px vertically; for
	 * example down at x=100, move to x=300 with 30 px drift and 500 px/s qualifies. A leftward
	 * move gives a negative offsetX and never qualifies. The event is always passed on, so the
	 * list still scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// 追踪手势滑动速度
		trackTouch(event);			
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			rawDownX = event.getRawX();
			rawDownY = event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:

			rawMoveX = event.getRawX();
			rawMoveY = event.getRawY();
			// 有水平移动位移
			int offsetX = (int) (rawMoveX - rawDownX);
			int offsetY = (int) Math.abs(rawMoveY - rawDownY);
			// 通过速度判定
			int velocityX = getVelocityX();
			if (offsetX > 150 && velocityX > 200 && offsetY < 80) {
				finish();
			}
			break;
			
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);

		
	}

	/**
	 * 接收隐藏TOP图标的广播.
	 * 
	 */
	private final class HideTopIconReceiver extends BroadcastReceiver {

		/**
		 * The action is checked again here. The hide is posted as message 6 so it takes effect in
		 * handleMessage.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {

			if (!isFinishing() && handler != null && intent != null) {

				String action = intent.getAction();

				if (!CommonHelper.isEmptyOrNull(action)
						&& action.equals("HIDE_TOP_ICON")) {
					
					if (handler != null) {
						Message msg = new Message();
						msg.what = 6;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

}
