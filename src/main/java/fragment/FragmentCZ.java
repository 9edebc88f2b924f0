/*
 * Shows one channel's goods list in a pull-to-refresh pinned-section list, with a banner pager
 * header, a footer, a back-to-top image and a server notice marquee. refreshGoods and
 * loadMoreGoods set the requesting flag and call requestGoods, which either replays cached text or
 * submits a network task to the hosting activity. The activity then calls onDataLoaded or
 * showNetError, which post message 2 or 1 so that handleMessage updates the views on the handler's
 * thread. Messages 3 and 8 carry a goods or banner position in arg1, and the list and banner
 * adapters are given the same handler. Views exist only after onActivityCreated has run with a
 * loaded config.
 */
package fragment;

import adapter.AdImgPagerAdapter;
import adapter.GoodsListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.ConfigStore;

import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;
import common.TradeHelper;

import entryView.ADWebViewActivity;
import entryView.BrandListActivity;
import entryView.TopicActivity;

import java.util.ArrayList;

import manage.AppManager;
import manage.NineApplication;

import model.BrandInfo;
import model.GoodsItem;
import model.Session2;
import model.Volume;

import myzone.AdWebView;
import myzone.CommonWebView;

import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;

import widget.AutoScrollViewPager;
import widget.CirclePageIndicator;
import widget.MarqueeTextView;

public class FragmentCZ extends BaseFragment  implements View.OnClickListener {
	/**
	 * Used as the category id for goods requests and as both the SharedPreferences file name and
	 * key whose stored count goes into the request.
	 */
	public int channelId = 399;
	PinnedSectionListView pinnedListView = null;
	private LinearLayout emptyNotice = null, footerView = null;
	ImageView topImage = null;
	boolean loading = false;
	/**
	 * True while a network response is expected; it also makes requestGoods skip the cache and
	 * lets message 2 tell a network response from a cached one.
	 */
	private boolean requesting = false;
	private Session2 data = null;
	/**
	 * Only the first response checks whether lastRequestTime is stale, and that check may trigger
	 * one refresh.
	 */
	private boolean firstLoad = true;
	private long lastRequestTime = 0;
	private AppConfig appConfig = null;
	private ImageView leftOpenButton = null;
	private PullToRefreshListView listView;
	private LinearLayout reloadLayout;
	private GoodsListAdapter goodsAdapter;
	private RelativeLayout headerView = null;
	private AutoScrollViewPager bannerPager;
	private AdImgPagerAdapter bannerAdapter = null;
	private CirclePageIndicator pageIndicator;
	ChannelCallback callback = null;
	private LinearLayout serverNoticeLayout = null;
	private MarqueeTextView serverNoticeText = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement ChannelCallback, or this cast throws
		// ClassCastException on attach.
		callback = (ChannelCallback)activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onActivityCreated runs earlier and builds no views when ConfigStore.appConfig is null,
		// so this load can leave appConfig set while the views stay unbuilt.
		if(appConfig == null)
			appConfig = ConfigStore.load(AppManager.context);
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes: 3 is a goods tap, 1 a network error, 2 delivered data, 8 a banner tap.
		switch(msg.what) {
		case 3:
			// arg1 is a position in the goods adapter, and a null item makes the tap do nothing.
			GoodsItem item = goodsAdapter.getGoods(msg.arg1);
			if (item != null) {
				// gtype picks detail (0 or 2), web page (1) or topic (3), and the isBrand check
				// below is separate, so a brand item can start a second activity.
				if(item.gtype == 0 || item.gtype == 2){
					TradeHelper.showGoodsDetail(getActivity(), item);
				}else if(item.gtype == 1){
					//打开一个WEB页面
					((NineApplication)AppManager.context.getApplicationContext()).setConfig(item);
					Intent intent = new Intent(AppManager.context.getApplicationContext(), CommonWebView.class);
					intent.putExtra("h5_url", item.rawUrl);
					startActivity(intent);
					
					// Items with shopShowType above 0 are reported through sendUpdate with shopId,
					// and all others through sendQuery with pid.
					if(item.shopShowType>0)
						sendUpdate("p10001", item.shopId+"", String.valueOf(item.gtype));
					else
						sendQuery("p10001", item.pid+"", String.valueOf(item.gtype));
					
				}else if(item.gtype == 3){
					//打开专题页面
					Intent intent = new Intent(AppManager.context, TopicActivity.class);
					intent.putExtra("KEY_ID", item.id);
					intent.putExtra("KEY_TITLE", item.titleAlt);
					intent.putExtra("KEY_IMG_URL", item.imgUrlAlt);
					startActivity(intent);
					sendQuery("p10001", item.pid+"", String.valueOf(item.gtype));
				}
				//是否普通品牌单元
				if(item.isBrand){
					// The brand fields of the goods item are copied into a BrandInfo and handed to
					// the application before BrandListActivity starts.
					BrandInfo brand = new BrandInfo();
					brand.logo = item.brandLogo;
					brand.price = item.brandPrice;
					brand.lastTime = item.brandLastTime;
					brand.isShow = item.brandShow;
					brand.desc = item.brandDesc;
					brand.id = item.brandId;
					brand.img = item.brandImg;
					brand.title = item.brandTitle;
					brand.discount = item.brandDiscount;
				
					Intent intent = new Intent(AppManager.context, BrandListActivity.class);
					((NineApplication)AppManager.context).setShareCallback(brand);
					
					//品牌单元点击量统计
					SharedPreferences preference = AppManager.context.getSharedPreferences(String.valueOf(brand.id), Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = preference.edit();
					int clickCount = preference.getInt(String.valueOf(brand.id), 0);
					int clickData = CommonHelper.getTodayDateInt();
					new StringBuilder("brand---clickData=").append(clickData).append(",last day clickCount=").append(clickCount);
					if(clickCount == 0){
						edit.putInt("click_data", clickData);
					}
					int currData = preference.getInt("click_data", 0);
					new StringBuilder("brand---currData=").append(clickData).append(",lastData=").append(currData);
					if(currData > 0 && clickData > currData){
						edit.putInt(String.valueOf(brand.id), 1);
						edit.putInt("click_data", clickData);
						edit.commit();
					}else if(clickData == currData || currData == 0){
						clickCount = clickCount + 1;
						edit.putInt(String.valueOf(brand.id), clickCount);
						edit.commit();
					}
					
					String brandId = brand.id+"";
					// Task type 5 reports this brand's click count with the activity as the
					// callback.
					AppManager.submit(new RequestTask(5, ApiRequest.clickTotalRequest("p10001", brandId, clickCount),
							(DataCallback)getActivity(), 0, 0, 0, 0));

					intent.putExtra("BrandID", brand.id);
					startActivity(intent);
				}
			}
			break;
		case 1:
			dismissDialog();
			// The reload panel appears only when nothing has been shown yet, and the error toast
			// is shown in every case.
			if(data == null || data.getLines().size() <= 0){
				if(reloadLayout != null)
					reloadLayout.setVisibility(View.VISIBLE);
			}
			Toast.makeText(AppManager.context, R.string.net_error, Toast.LENGTH_SHORT).show();
			if(listView != null)
				listView.onRefreshComplete();
			break;
		case 2:
			// requesting is cleared here, so a cached result that arrives later is treated as not
			// coming from the network.
			if(requesting){
				requesting = false;
				boolean changed = false;
				// Only a fresh network response, not a cached one, moves changxiaoDeadline on once it
				// has passed.
				if(System.currentTimeMillis() > appConfig.changxiaoDeadline) {
					// The deadline is replaced with the value of getTimeAtHour(1, 0) once the
					// current time passes it, and the config is saved only when that happens.
					appConfig.changxiaoDeadline = CommonHelper.getTimeAtHour(1, 0);
					changed = true;
				}
				if(changed)
					ConfigStore.save(AppManager.context);
				goodsAdapter.requestExpose();
			}
			// reloadLayout is used without a null check here, so this case expects
			// onActivityCreated to have built the views.
			reloadLayout.setVisibility(View.GONE);
			if(listView != null)
				listView.onRefreshComplete();
			dismissDialog();
			Session2 newData = (Session2)msg.obj;
			if(newData != null){
				boolean stale = false;
				// The ten-minute check uses the lastVisitTime loaded when the activity was
				// created, and a stale result triggers refreshGoods after rendering.
				if(firstLoad){
					stale = CommonHelper.isOlderThanTenMinutes(lastRequestTime);
					firstLoad = false;
				}
				// Rendering only runs while a session is held in the data field.
				if(data != null){
					bannerAdapter.refreshIcons();
					
					Session2 session = data;
					if(session != null) {
						goodsAdapter.resetScrollState();
						goodsAdapter.setCategoryId(399);
						ArrayList<GoodsItem> goods = session.getLines();
						emptyNotice.setVisibility(View.GONE);
						goodsAdapter.enableGoodsIndex();
						goodsAdapter.setGoods(5, goods);
						
						ArrayList<Volume> rotates = session.getStats();
						bannerAdapter.setAds(rotates);
						
						if(rotates != null){
							int bannerCount = rotates.size();
							RelativeLayout.LayoutParams viewpgParam = (RelativeLayout.LayoutParams)bannerPager.getLayoutParams();
							// With no banners the pager is shrunk to 0x0 and the header hidden,
							// and the indicator is told it has zero pages.
							if(bannerCount <= 0){
								//无热点轮播条
								viewpgParam.width = 0;
								viewpgParam.height = 0;
								headerView.setVisibility(View.GONE);
								pageIndicator.pageCount = 0;
							}else{
								headerView.setVisibility(View.VISIBLE);
								bannerPager.setCurrentItem(0);
								//热点图标
								pageIndicator.pageCount = bannerCount;
								pageIndicator.onPageSelected(0);
								Volume firstRotate = rotates.get(0);
								//根据屏幕宽度进行缩放，按比例显示
								if(firstRotate.width != 0 && firstRotate.height != 0){
									// The first banner sets the pager size: width is
									// AppManager.appFlag and height keeps the image ratio. For a
									// 640x320 image and appFlag 1080, height = 320*1080/640 = 540.
									// Multiplying before dividing keeps integer precision, and a
									// zero width or height leaves the layout size unchanged.
									int rHeight = firstRotate.height * AppManager.appFlag / firstRotate.width;
									int rWidth = AppManager.appFlag;
									viewpgParam.width = rWidth;
									viewpgParam.height = rHeight;
								}
							}
							// Auto-scroll runs only when there is more than one banner to rotate
							// through.
							if(rotates.size() > 1)
								bannerPager.startAutoScroll();
							else
								bannerPager.stopAutoScroll();
						}else{
							//无热点轮播条
							headerView.setVisibility(View.GONE);
							pageIndicator.pageCount = 0;
						}
						
						if(footerView != null){
							// The footer is shown only when at least one goods line exists.
							if(goods != null && goods.size() >0)
								footerView.setVisibility(View.VISIBLE);
							else
								footerView.setVisibility(View.GONE);
						}
						if(topImage != null && topImage.getVisibility() == View.VISIBLE)
							topImage.setVisibility(View.GONE);
					}
					
					// The session title is parsed as HTML into the marquee, and the notice bar is
					// hidden when the title is empty or null.
					if(!CommonHelper.isEmptyOrNull(data.title)){
						serverNoticeLayout.setVisibility(View.VISIBLE);
						
						Spanned messageText = Html.fromHtml(data.title);
						serverNoticeText.setText(messageText);
					}else{
						serverNoticeLayout.setVisibility(View.GONE);
					}
				}
				
				if(stale){
					refreshGoods();
				}
			}
			break;
		case 8:
			//点击量统计
			int linkCount = 0;
			// The banner click count uses the same per-day scheme as the brand count above, keyed
			// by the banner's index, and the resulting linkCount is passed to TopicActivity as
			// CLICK_COUNT.
			int clickIndex = msg.arg1;
			Volume picture = this.bannerAdapter.getAd(clickIndex);
			if(picture != null){
				SharedPreferences preference = AppManager.context.getSharedPreferences(String.valueOf(picture.index), Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preference.edit();
				linkCount = preference.getInt(String.valueOf(picture.index), 0);
				int clickData = CommonHelper.getTodayDateInt();
				new StringBuilder("FragmentTwentynine,calcuteBanerTotalCount,clickData=").append(clickData).append(",last day clickCount=").append(linkCount);
				if(linkCount == 0){
					edit.putInt("click_data", clickData);
				}
				int currData = preference.getInt("click_data", 0);
				new StringBuilder("FragmentTwentynine,calcuteBanerTotalCount,currData=").append(clickData).append(",lastData=").append(currData);
				if(currData > 0 && clickData > currData){
					edit.putInt(String.valueOf(picture.index), 1);
					edit.putInt("click_data", clickData);
					edit.commit();
				}else if(clickData == currData || currData == 0){
					linkCount = linkCount + 1;
					edit.putInt(String.valueOf(picture.index), linkCount);
					edit.commit();
				}
			}
			//打开热点链接
			int position = msg.arg1;
			Volume rotatePicture = this.bannerAdapter.getAd(position);
			if(rotatePicture != null){
				new StringBuilder("Viewpager click,linktype=").append(rotatePicture.zoom);
				// zoom 1 opens a local topic and zoom 0 opens an H5 page only when mime is
				// non-empty. Any other value opens mime as a web page with parameters added.
				if(rotatePicture.zoom == 1){
					//本地专题
					Intent intent = new Intent(AppManager.context, TopicActivity.class);
					intent.putExtra("KEY_ID", rotatePicture.index);
					intent.putExtra("KEY_TITLE", rotatePicture.name);
					intent.putExtra("KEY_IMG_URL", rotatePicture.imgUrl);
					intent.putExtra("CLICK_COUNT", linkCount);
					startActivity(intent);
				}else if(rotatePicture.zoom == 0){
					//h5专题
					if(!CommonHelper.isEmptyOrNull(rotatePicture.mime)){
						Intent intent = new Intent(AppManager.context, ADWebViewActivity.class);
						intent.putExtra("KEY_WEBURL", rotatePicture.mime);
						intent.putExtra("KEY_TITLE", rotatePicture.name);
						intent.putExtra("KEY_ADD_UID", true);
						startActivity(intent);
					}
				}else{
					//WEB网页
					StringBuffer url = new StringBuffer();
					url.append(rotatePicture.mime);
					// The sdk and pkg parameters start a new query with '?', and buildCommonParams
					// output is appended directly after them.
					url.append("?").append("sdk").append("=").append(CommonHelper.getSdkVersion());
					url.append("&").append("pkg").append("=").append(CommonHelper.packageName);
					url.append(CommonHelper.buildCommonParams(activity));
					Intent intent = new Intent(AppManager.context, AdWebView.class);
					intent.putExtra("h5_url", url.toString());
					intent.putExtra("fromPush", true);
					startActivity(intent);
					
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cz, container, false);
	}
	
	/**
	 * Holds the time of the last network-delivered data, or 0 after onDestroy.
	 */
	public final long getLastRequestTime() {
		return this.lastRequestTime;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every view below is built only when the shared config is already loaded, and otherwise
		// the fragment stays empty.
		this.appConfig = ConfigStore.appConfig;
		if (this.appConfig != null) {
			this.lastRequestTime = this.appConfig.lastVisitTime;
			this.data = ((NineApplication)AppManager.context).getPushTracker();

			View masterView = getView();
			if(masterView != null) {
				this.topImage = ((ImageView)masterView.findViewById(R.id.imageview_cz_top));
				this.topImage.setOnClickListener(new CzTopClickListener(this));
				this.listView = ((PullToRefreshListView)masterView.findViewById(R.id.listView_cz_goods));
				// The pinned list is the view wrapped by the pull-to-refresh control, and the
				// scroll listener, header, footer and adapter all attach to it.
				this.pinnedListView = listView.getRefreshableView();
				this.pinnedListView.setOnScrollDirectionListener(new CzScrollStateListener(this));
				this.listView.setOnRefreshListener(new CzRefreshListener(this));
				this.measureViewWidth();
		        // The goods adapter gets the handler and the pinned list, so it must exist before
		        // setAdapter is called below.
		        this.goodsAdapter = new GoodsListAdapter(AppManager.context, handler, pinnedListView);
			}
        	
			masterView = getView();
			if(masterView != null) {
				this.leftOpenButton = ((ImageView)masterView.findViewById(R.id.button_changxiao_left_open));
				this.leftOpenButton.setOnClickListener((View.OnClickListener) getActivity());
				
				this.reloadLayout = ((LinearLayout)masterView.findViewById(R.id.layout_cz_reload));
				this.emptyNotice = ((LinearLayout)masterView.findViewById(R.id.list_cz_empty_notice));
			}
			
	        // Header and footer are added before setAdapter, which ListView has long required for
	        // adding header and footer views.
	        this.headerView = ((RelativeLayout)inflater.inflate(R.layout.layout_list_head_viewpager, null));
	        this.pinnedListView.addHeaderView(this.headerView);
	        this.bannerPager = ((AutoScrollViewPager)this.headerView.findViewById(R.id.viewpager_content));
	        this.bannerPager.setSlowInterval();
	        this.bannerAdapter = new AdImgPagerAdapter(AppManager.context, handler, this.bannerPager);
	        this.bannerPager.setAdapter(this.bannerAdapter);
	        this.pageIndicator = ((CirclePageIndicator)this.headerView.findViewById(R.id.pageindicator));
	        this.pageIndicator.setViewPager(this.bannerPager);
	        this.pageIndicator.setAdapter(this.bannerAdapter);
	        // Page changes on the pager drive the circle indicator.
	        this.bannerPager.setOnPageChangeListener(this.pageIndicator);
	        this.bannerPager.setOnPageClickListener(new CzPagerListener(this));
	        
	        this.footerView = ((LinearLayout)inflater.inflate(R.layout.layout_list_footer_view, null));
	        this.pinnedListView.addFooterView(this.footerView);
	        // The footer starts hidden until a response contains goods.
	        this.footerView.setVisibility(View.GONE);
			this.pinnedListView.setAdapter(this.goodsAdapter);
			
			masterView = getView();
			if(masterView != null) {
				serverNoticeLayout = ((LinearLayout)masterView.findViewById(R.id.layout_cx_server_notice));
				serverNoticeText = (MarqueeTextView)masterView.findViewById(R.id.text_server_notice);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapters are released first, then header and footer are detached and every view
		// reference is cleared, so late messages find null fields.
		if(this.goodsAdapter != null){
			this.goodsAdapter.release();
			this.goodsAdapter = null;
		}
		if(this.bannerAdapter != null){
			this.bannerAdapter.release();
			this.bannerAdapter = null;
		}
		if(this.pinnedListView != null && this.headerView != null && this.footerView != null){
			this.pinnedListView.removeHeaderView(this.headerView);
			this.pinnedListView.removeFooterView(this.footerView);
			this.pinnedListView = null;
		}
		if(this.bannerPager != null){
			this.bannerPager.removeAllViews();
			this.bannerPager = null;
		}
		this.data = null;
		// Resetting to 0 means a recreated fragment takes its time again from
		// appConfig.lastVisitTime.
		this.lastRequestTime = 0L;
		this.listView = null;
		this.headerView = null;
		this.footerView = null;
		this.serverNoticeLayout = null;
		this.serverNoticeText = null;

		this.callback = null;
	}
	
	public final void updateTopButton(int state){
		int goodsCount = 0;
		if(data != null ){
			goodsCount = data.getLines().size();
		}
		// This updates the shared CommonHelper.networkType as a side effect, and the button logic
		// runs only when the network type is nonzero or goods are already shown.
		CommonHelper.networkType = CommonHelper.getNetworkType(AppManager.context);
		if(CommonHelper.networkType != 0 || goodsCount > 0){
			if (topImage == null) {
				//do nothing
		    }else if(state == 2 || state == 5){
		    	topImage.setVisibility(View.GONE);
		    }else if(state == 1){
		    	int currPosition = this.pinnedListView.getFirstVisiblePosition();
		    	if(currPosition >= 5)
		    		topImage.setVisibility(View.VISIBLE);
		    }
		}
	}
	
	public final Session2 getData(){
		return this.data;
	}
	
	private void requestGoods(int categoryId){ 
		// Auto-scroll stops during a load only when more than one banner exists, matching the case
		// in which message 2 starts it.
		if(data != null && data.getStats().size() > 1){
			bannerPager.stopAutoScroll();
		}
		loading = true;
		String cachedText = null;
		if(!requesting)
			cachedText = AppManager.saveList(null, 10, categoryId, 0);
		if(getActivity() != null ){
			// Non-empty cached text is delivered as result 18 without changing requesting.
			// Otherwise a network request is made, and with no activity attached nothing is sent
			// while loading stays true.
			if(!requesting && !CommonHelper.isEmptyOrNull(cachedText)){
				AppManager.sendResult(cachedText, 18, (DataCallback)getActivity(), categoryId);
			}else{
				if(listView != null)
					listView.setRefreshing();
				requesting = true;
				// The channel's stored click count is read from its own preferences file and sent
				// with the hot-goods request.
				SharedPreferences preference = AppManager.context.getSharedPreferences(String.valueOf(channelId), Context.MODE_PRIVATE);
				int clickCount = preference.getInt(String.valueOf(channelId), 0);
				new StringBuilder("XG--->req goods data,current chanel ID=").append(String.valueOf(channelId)).append(",click count=").append(clickCount);
				AppManager.submit(new RequestTask(18, ApiRequest.hotGoodsRequest(categoryId, clickCount),
						(DataCallback)getActivity(), 10, categoryId, 0, 0));
			}
		}
	}
	
	/**
	 * Forces a network request by setting requesting before requestGoods checks it.
	 */
	public final void refreshGoods(){
		requesting = true;
		requestGoods(channelId);
	}
	
	/**
	 * Tries the cache first, and if the cache is empty requestGoods sets requesting and falls
	 * through to the network.
	 */
	public final void loadMoreGoods(){
		requesting = false;
		requestGoods(channelId);
	}
	
	public final void showNetError(){
		loading = false;
		// Message 1 handles the error on the handler's thread.
		handler.sendEmptyMessage(1);
	}
	
	public final void onDataLoaded(Session2 session){
		// requesting is still set here because message 2 clears it only later, so a network result
		// updates lastVisitTime and saves the config before the views change.
		if(requesting){
			// 请求到数据就更新访问时间
			if(appConfig != null){
				this.lastRequestTime = System.currentTimeMillis();
				appConfig.lastVisitTime = this.lastRequestTime;
				// The same deadline rollover as in message 2, applied before saving.
				if(this.lastRequestTime > appConfig.changxiaoDeadline)
					appConfig.changxiaoDeadline = CommonHelper.getTimeAtHour(1, 0);
				ConfigStore.save(AppManager.context);
			}
		}
		loading = false;
		// The session is posted as message 2 so that rendering happens in handleMessage.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = session;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View clickView) {
		// Only the left-open button's id is handled, which forwards to the activity's
		// onContentReady when the callback is still attached, and other ids are ignored.
		switch(clickView.getId()) {
			case R.id.button_changxiao_left_open:
				if(callback != null)
					callback.onContentReady();
				break;
		}
	}
}
