/*
 * Shows one goods channel as a pull-to-refresh pinned list with a banner pager header, a footer
 * and a scrolling server notice. onActivityCreated picks the channel and its application-held
 * Session2, then builds the views and adapters. forceRefresh or loadFromCache go through
 * loadGoods, which either replays cached text or submits a network RequestTask; results come back
 * through onDataLoaded or onLoadError. Those post messages 2 or 1, and handleMessage redraws the
 * list, banner and notice. The requesting flag links the steps: it decides cache versus network,
 * whether dataSession timestamps are stamped and saved, and whether exposure requests resume.
 */
package fragment;

import adapter.AdImgPagerAdapter;
import adapter.GoodsListAdapter;
import app.data.ConfigStore;
import common.CommonHelper;
import common.TradeHelper;
import model.BrandInfo;
import model.GoodsItem;
import model.Session2;
import model.Volume;
import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.TextView;
import android.widget.Toast;

import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import entryView.ADWebViewActivity;
import entryView.BrandListActivity;
import entryView.TopicActivity;

import java.util.ArrayList;

import manage.AppManager;
import manage.NineApplication;

import myzone.AdWebView;
import myzone.CommonWebView;

import widget.AutoScrollViewPager;
import widget.CirclePageIndicator;
import widget.MarqueeTextView;

@SuppressLint("InflateParams")
public class FragmentNineteen extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Channel code; onActivityCreated may replace the default 199 with the code from
	 * getItemCode(1), and message 2 uses it to choose which refreshTime field (99, 199 or 299) to
	 * advance.
	 */
	public int channelId = 199;
	PinnedSectionListView pinnedListView = null;
	private LinearLayout emptyNoticeLayout = null;
	
	private CirclePageIndicator pageIndicator;
	private LinearLayout reloadLayout;
	private GoodsListAdapter goodsAdapter;
	private AutoScrollViewPager bannerPager;
	private PullToRefreshListView listView;

	private LinearLayout footerView = null;
	
	ImageView topImage = null;
	
	boolean loading = false;
	
	/**
	 * True while the current load must come from the network rather than cached text: forceRefresh
	 * sets it, loadFromCache clears it, loadGoods sets it when it falls back to a request, and
	 * message 2 clears it after stamping the refresh time.
	 */
	private boolean requesting = false;
	
	/*data*/
    private Session2 data = null;
    
	/**
	 * Lets message 2 compare lastRefreshTime against the ten-minute limit only once per fragment
	 * instance, so the follow-up forceRefresh fires at most once.
	 */
	private boolean firstLoad = true;
	/**
	 * Epoch milliseconds of the last network load for this channel, seeded from
	 * dataSession.updateTime99, 199 or 299 and updated in onDataLoaded.
	 */
	private long lastRefreshTime = 0;
	
	/*banner pager*/
	private RelativeLayout bannerContainer = null;
    private AdImgPagerAdapter bannerAdapter = null;
	
	ChannelCallback callback = null;

    @Override
    public void onAttach(Activity activity) {
         super.onAttach(activity);
         // The cast throws ClassCastException when the host activity does not implement
         // ChannelCallback, so every host must.
         callback = (ChannelCallback)activity;
    }

    private View pagerGapView = null;
    private LinearLayout serverNoticeLayout = null;
    private MarqueeTextView serverNotice = null;

	/**
	 * Dispatches on msg.what: 1 is a failed load, 2 a delivered result, 3 a goods click whose list
	 * index is in arg1, and 8 a banner click whose page position is in arg1.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			dismissDialog();
			// The reload panel appears only when nothing is on screen; with lines already shown,
			// the old list stays and only the toast reports the failure.
			if (data == null || data.getLines().size() <= 0) {
				if(reloadLayout!=null){
					reloadLayout.setVisibility(View.VISIBLE);
				}
			}
			Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
			if(listView!=null){
				listView.onRefreshComplete();
			}
		}
		break;
		
		case 2: {
			
			// Only a network-backed load advances the channel's next refresh deadline, to
			// CommonHelper.getTimeAtHour(1, 0); a cached replay leaves it alone, and the store is
			// saved only when a field changed.
			if (requesting) {
				requesting = false;
				long now = System.currentTimeMillis();
				boolean isUpdated = false;
				switch (channelId) {
				case 99: {

					if (now > dataSession.refreshTime99) {
						dataSession.refreshTime99 = CommonHelper.getTimeAtHour(1, 0);
						isUpdated = true;
					}
				}
					break;
				case 199:{
					if (now > dataSession.refreshTime199) {
						dataSession.refreshTime199 = CommonHelper.getTimeAtHour(1, 0);
						isUpdated = true;
					}
				}
					break;
				case 299:{
					if (now > dataSession.refreshTime299) {
						dataSession.refreshTime299 = CommonHelper.getTimeAtHour(1, 0);
						isUpdated = true;
					}
				}
					break;
				}
				if (isUpdated) {
					ConfigStore.save(AppManager.context);
				}
				
				//恢复曝光请求
				if (goodsAdapter != null)
					goodsAdapter.requestExpose();
			}
			
			if (callback != null) {
				// indexOfCode maps the channel code to a tab index; indexes other than 0, 1 and 2
				// call nothing on the host.
				int tabIndex = indexOfCode(channelId);
				// Each tab's content is shown through the host only while its Viewed flag is
				// still false.
				switch (tabIndex) {
				case 0:
					if(!dataSession.nineViewed)
						callback.showTabContent(tabIndex);
					break;
				case 1:
					if(!dataSession.nineteenViewed)
						callback.showTabContent(tabIndex);
					break;
				case 2:
					if(!dataSession.twentyteenViewed)
						callback.showTabContent(tabIndex);
					break;
				}
			}
			
			reloadLayout.setVisibility(View.GONE);
			if(listView!=null){
				listView.onRefreshComplete();
			}
			dismissDialog();
						
			// The payload acts as the signal that a result arrived; the list, banner and notice
			// are redrawn from the data field chosen in onActivityCreated.
			final Session2 updated = (Session2)msg.obj;
			if (updated != null) {
				
				boolean reloadNow = false;
				// On the first delivery after creation, a lastRefreshTime older than ten minutes
				// schedules forceRefresh after drawing, so the old content shows first and is then
				// reloaded from the network.
				if (firstLoad) {
					reloadNow = CommonHelper.isOlderThanTenMinutes(lastRefreshTime);
					firstLoad = false;
				}

				if (data != null){
					bannerAdapter.refreshIcons();
					if (data != null) {
						
						// The adapter is reset and refilled with setGoods(2, items) on every
						// delivery, and the empty notice is hidden even when items is empty.
						goodsAdapter.resetScrollState();
						goodsAdapter.setCategoryId(199);
						ArrayList<GoodsItem> items = data.getLines();
						emptyNoticeLayout.setVisibility(View.GONE);
						goodsAdapter.enableGoodsIndex();
						goodsAdapter.setGoods(2, items);
						
						ArrayList<Volume> volumes = data.getStats();
						bannerAdapter.setAds(volumes);
						if(volumes != null){
							final int length = volumes.size();
							// Banner size goes through the pager's RelativeLayout params: an empty
							// list collapses it to 0 by 0 and hides the header, a non-empty one
							// returns to page 0 and sets the indicator's page count.
							android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bannerPager.getLayoutParams();
							if(length <= 0) {
			                	params.width = 0;
			                	params.height = 0;
			                	bannerContainer.setVisibility(View.GONE);
			                	pageIndicator.pageCount = 0;
			                	pagerGapView.setVisibility(View.GONE);

			                }else {
			                	pagerGapView.setVisibility(View.VISIBLE);
			                	bannerContainer.setVisibility(View.VISIBLE);
			                	bannerPager.setCurrentItem(0);
			                	
			                	pageIndicator.pageCount = length;
			                	pageIndicator.onPageSelected(0);
			                	final Volume firstBanner = volumes.get(0);
			                	// Height keeps the first banner's aspect ratio at width
			                	// AppManager.appFlag, in integer arithmetic; for a 750 by 300
			                	// banner and appFlag 1080 the height is 300*1080/750 = 432. A zero
			                	// width or height leaves the params unchanged.
			                	if(firstBanner.width!=0 && firstBanner.height!=0){
			                		int height = firstBanner.height*AppManager.appFlag/firstBanner.width;
				                	params.width = AppManager.appFlag;
				                	params.height = height;
			                	}
			                }
							//auto scroll by count>1
							if(volumes.size()>1){
								// Restarted here after loadGoods stopped it for the reload.
								bannerPager.startAutoScroll();
							}else{
								bannerPager.stopAutoScroll();
							}
						}else{//volumes is null
							// A null list hides the header but leaves the pager params and auto
							// scroll state unchanged.
							pagerGapView.setVisibility(View.GONE);
							bannerContainer.setVisibility(View.GONE);
		                	pageIndicator.pageCount = 0;
						}
						//footer
						if(footerView!=null){
							// The footer text shows only under a non-empty list.
							if(items!=null && items.size()>0){
								footerView.setVisibility(View.VISIBLE);
							}else{
								footerView.setVisibility(View.GONE);
							}
						}
						//top image
						if(topImage!=null){
							// A redraw hides the back-to-top image; updateTopImageVisibility shows
							// it again once scrolling reaches position 5.
							if(topImage.getVisibility() == View.VISIBLE){
								topImage.setVisibility(View.GONE);
							}
						}
					}
					//server notice title line
					if (!CommonHelper.isEmptyOrNull(data.title)) {
						// The title is parsed as HTML into a Spanned for the marquee; an empty or
						// null title hides the notice row.
						serverNoticeLayout.setVisibility(View.VISIBLE);
						Spanned text = Html.fromHtml(data.title);
						serverNotice.setText(text);
					} else {
						serverNoticeLayout.setVisibility(View.GONE);
					}
				}
				
				// Runs after drawing so the current content stays visible while the forced request
				// is in flight.
				if (reloadNow) {
					forceRefresh();
				}
			}
		}
			break;
			
		case 3:
			// A null from getGoods skips all handling for this click.
			int idx = msg.arg1;
			GoodsItem goods = goodsAdapter.getGoods(idx);
			if (goods!=null) {
				// gtype picks the destination: 0 and 2 open goods detail, 1 stores the item in the
				// application config and opens rawUrl in CommonWebView, 3 opens a topic page,
				// other values open nothing. The brand check below is independent, so a brand item
				// can open a second activity on top.
				if (goods.gtype==0||goods.gtype==2) {
					TradeHelper.showGoodsDetail(getActivity(), goods);
				}else if (goods.gtype==1) {
					((NineApplication) AppManager.context.getApplicationContext()).setConfig(goods);
					Intent intent=new Intent(AppManager.context.getApplicationContext(),CommonWebView.class);
					intent.putExtra("h5_url", goods.rawUrl);
					startActivity(intent);
					// With shopShowType above 0 the click is reported by shopId, otherwise by the
					// goods id.
					if(goods.shopShowType > 0){
						sendUpdate("p10001", goods.shopId + "",String.valueOf(goods.gtype));
					} else {
						sendQuery("p10001", goods.pid + "", String.valueOf(goods.gtype));
					}
				} else if(goods.gtype==3){
					//话题
					Intent intent=new Intent(AppManager.context,TopicActivity.class);
					intent.putExtra("KEY_ID", goods.id);
					intent.putExtra("KEY_TITLE", goods.titleAlt);
					intent.putExtra("KEY_IMG_URL", goods.imgUrlAlt);
					startActivity(intent);
					sendQuery("p10001", goods.pid + "", String.valueOf(goods.gtype));
				}
				if (goods.isBrand) {
					BrandInfo brand = new BrandInfo();
					brand.title = goods.brandTitle;
					brand.logo = goods.brandLogo;
					brand.img = goods.brandImg;
					brand.price = goods.brandPrice;
					brand.discount = goods.brandDiscount;
					brand.id = goods.brandId;
					brand.isShow = goods.brandShow;
					brand.desc = goods.brandDesc;
					brand.lastTime = goods.brandLastTime;
					Intent intent = new Intent(AppManager.context, BrandListActivity.class);
					((NineApplication) AppManager.context).setShareCallback(brand);
					// Daily click counting in a preferences file named after the brand id, holding
					// the count under the id and the day under click_data. getInt reads committed
					// values only, so on a first click currData is still 0: the count becomes 1
					// and that commit also stores today's click_data. On a later day the stored
					// count resets to 1 with the new day; on the same day it is incremented; if
					// today's value is below the stored one nothing is written.
					SharedPreferences sp = AppManager.context.getSharedPreferences(String.valueOf(brand.id), Context.MODE_PRIVATE);
					Editor editor =sp.edit();
	        		int clickCount =sp.getInt(String.valueOf(brand.id), 0);
	        		int clickData = CommonHelper.getTodayDateInt();
	        		new StringBuilder()
	        				.append("brand---clickData=").append(clickData)
	        				.append(",last day clickCount=").append(clickCount);
	        		if(clickCount==0){
	        			editor.putInt("click_data", clickData);
	        		}
	        		int currData = sp.getInt("click_data", 0);
	        		new StringBuilder()
	        				.append("brand---currData=").append(clickData)
	        				.append(",lastData=").append(currData);
	        		if(currData>0&&clickData>currData){
	        			editor.putInt(String.valueOf(brand.id), 1);
	        			editor.putInt("click_data", clickData);
	        			editor.commit();
	            	}else if(clickData==currData||currData==0){
	            		clickCount++;
	        			editor.putInt(String.valueOf(brand.id), clickCount);
	        			editor.commit();
	            	}
	        		RequestTask task = new RequestTask(5,
	        				ApiRequest
	        				.clickTotalRequest("p10001", "" + brand.id, clickCount),
	        				(DataCallback)activity, 0, 0, 0, 0);
					// The brand page opens after the click report is submitted and receives only
					// BrandID; the rest of the brand travels through setShareCallback on the
					// application.
					AppManager.submit(task);
					intent.putExtra("BrandID", brand.id);
					startActivity(intent);
				}
			}
			break;
		case 8: {
			// Stays 0 when no banner exists at arg1; for zoom 1 it is passed on to the topic page.
			int clickCount = 0;
			int position = msg.arg1;
        	Volume banner = bannerAdapter.getAd(position);
        	if(banner!=null){
	        	// Same daily counting as the brand click, keyed by banner.index instead of the
	        	// brand id.
	        	SharedPreferences sp = AppManager.context.getSharedPreferences(String.valueOf(banner.index), Context.MODE_PRIVATE);
	        	Editor editor =sp.edit();
	        	clickCount =sp.getInt(String.valueOf(banner.index), 0);
	        	int clickData = CommonHelper.getTodayDateInt();
	        	new StringBuilder()
						.append("FragmentNineteen,calcuteBanerTotalCount,")
						.append("clickData=").append(clickData)
						.append(",last day clickCount=").append(clickCount);
	        	
	        	if(clickCount==0){
	        		editor.putInt("click_data", clickData);
	        	}
	        	int currData = sp.getInt("click_data", 0);
	        	new StringBuilder()
						.append("FragmentNineteen,calcuteBanerTotalCount,")
						.append("currData=").append(clickData)
						.append(",lastData=").append(currData);
	        	if(currData>0&&clickData>currData){
        			editor.putInt(String.valueOf(banner.index), 1);
        			editor.putInt("click_data", clickData);
        			editor.commit();
	        	}else if(clickData==currData||currData==0){
	        		clickCount++;
	        		editor.putInt(String.valueOf(banner.index), clickCount);
	            	editor.commit();
	        	}
        	}
			position = msg.arg1;
        	banner = bannerAdapter.getAd(position);
        	if(banner!=null){
	    		// zoom selects the target: 1 opens a topic with the click count, 0 opens
	    		// ADWebViewActivity only when mime is non-empty, and any other value opens
	    		// AdWebView with a query built onto mime.
	    		if(banner.zoom==1){//内链
	    			Intent intent=new Intent(AppManager.context,TopicActivity.class);
					intent.putExtra("KEY_ID", banner.index);
					intent.putExtra("KEY_TITLE", banner.name);
					intent.putExtra("KEY_IMG_URL", banner.imgUrl);
					intent.putExtra("CLICK_COUNT", clickCount);
					startActivity(intent);
				}else if(banner.zoom == 0){//外链 webview
					if(!CommonHelper.isEmptyOrNull(banner.mime)){
		    			Intent intent=new Intent(AppManager.context,ADWebViewActivity.class);
						intent.putExtra("KEY_WEBURL", banner.mime);
						intent.putExtra("KEY_TITLE", banner.name);
						intent.putExtra("KEY_ADD_UID", true);
						startActivity(intent);
					}
				} else {
						Intent intent = new Intent(AppManager.context,AdWebView.class);

						 StringBuffer urlBuilder = new StringBuffer();
						 urlBuilder.append(banner.mime);
						 // sdk and pkg are appended straight after banner.mime behind a leading
						 // '?', followed by whatever buildCommonParams returns.
						 urlBuilder.append("?sdk=");urlBuilder.append(CommonHelper.getSdkVersion());
						 urlBuilder.append("&pkg=");urlBuilder.append(CommonHelper.packageName);
						 urlBuilder.append(CommonHelper.buildCommonParams(activity));
						 
						 String url = urlBuilder.toString();
						intent.putExtra("h5_url", url);
						intent.putExtra("fromPush", true);
						startActivity(intent);
				}
        	}
		}
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nineteen, container, false);		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// dataSession is loaded from ConfigStore only if nothing set it yet, because the update
		// and refresh times below read it.
		activity=getActivity();
		if(dataSession == null){
			dataSession = ConfigStore.load(AppManager.context);
		}
		
		// The channel code comes from item 1 only when at least two items exist; an empty or
		// absent code falls back to channel 199 and the ad tracker data.
		final String code = (getItemCount() > 1) ? getItemCode(1) : null;
        if (!CommonHelper.isEmptyOrNull(code)) {
            channelId = Integer.valueOf(code);

            // The tab ordinal picks both the saved update time and which application-held Session2
            // this fragment shows; ordinals outside 0 to 2 leave both untouched.
            final int ordinal = indexOfCode(channelId);
            switch (ordinal) {
            case 0: {
            	lastRefreshTime = dataSession.updateTime99;
            	data = ((NineApplication) AppManager.context)
        				.getSessionTracker();
            } break;
            case 1: {
            	lastRefreshTime = dataSession.updateTime199;
            	data = ((NineApplication)AppManager.context).getAdTracker();
            } break;
            case 2: {
            	lastRefreshTime = dataSession.updateTime299;
            	data = ((NineApplication)AppManager.context).getImageTracker();
            } break;
            }
        }
        else {
        	lastRefreshTime = dataSession.updateTime199;
        	data = ((NineApplication)AppManager.context).getAdTracker();
        }
		
		View view=getView();
		if (view!=null) {
			topImage = (ImageView)view.findViewById(R.id.imageview_nineteen_top);
			topImage.setOnClickListener(new TopImageClickListener(this));
			listView = (PullToRefreshListView) view
					.findViewById(R.id.listView_nineteen_goods);
			pinnedListView = listView.getRefreshableView();
			pinnedListView.setOnScrollDirectionListener(new PinnedScrollListener(this));
			listView.setOnRefreshListener(new NineteenRefreshListener(this));
			// goodsAdapter receives this fragment's handler and the pinned list; the steps after
			// this block use pinnedListView, so a null view here ends in a NullPointerException at
			// addHeaderView.
			measureViewWidth();
			goodsAdapter = new GoodsListAdapter(activity.getApplicationContext(), handler, pinnedListView);
			
		}
		View reloadParent = getView();
        if (reloadParent!=null) {
        	reloadLayout = (LinearLayout)reloadParent.findViewById(R.id.layout_nineteen_reload);
        	emptyNoticeLayout = (LinearLayout)reloadParent.findViewById(R.id.list_nineteen_empty_notice);
        }
        bannerContainer = (RelativeLayout)inflater.inflate(R.layout.layout_list_head_viewpager, null);
        pinnedListView.addHeaderView(bannerContainer);
        
        pagerGapView = bannerContainer.findViewById(R.id.pager_gap_view);
        
        bannerPager = (AutoScrollViewPager)bannerContainer.findViewById(R.id.viewpager_content);
        bannerPager.setSlowInterval();
        
        bannerAdapter = new AdImgPagerAdapter(AppManager.context, handler, bannerPager);
        bannerPager.setAdapter(bannerAdapter);
        pageIndicator = (CirclePageIndicator)bannerContainer.findViewById(R.id.pageindicator);
        // The indicator follows the pager as its page change listener and reads from
        // bannerAdapter, while message 2 sets its pageCount directly when banners change.
        pageIndicator.setViewPager(bannerPager);
        pageIndicator.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(pageIndicator);
        bannerPager.setOnPageClickListener(new CzPagerListener(this));
        
        //添加listview的 foot
        footerView = (LinearLayout)inflater.inflate(R.layout.layout_list_footer_view, null);
        /*修改foot 提示文字*/
        TextView footerText1,footerText2,footerText3;
        footerText1 = (TextView)footerView.findViewById(R.id.tv_footer_1);
        footerText2 = (TextView)footerView.findViewById(R.id.tv_footer_2);
        footerText3 = (TextView)footerView.findViewById(R.id.tv_footer_3);
        footerText1.setText(getText(R.string.str_nine_footer_text_1));
        footerText2.setText(getText(R.string.str_nine_footer_text_2));
        footerText3.setText(getText(R.string.str_nine_footer_text_3));
        
        // Header and footer are both attached before setAdapter, and the footer starts hidden
        // until message 2 finds items.
        pinnedListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        
        pinnedListView.setAdapter(goodsAdapter);
        
        View noticeParent = getView();
        if(noticeParent != null){
        	serverNoticeLayout = (LinearLayout)noticeParent.findViewById(R.id.layout_nineteen_server_notice);
        	serverNotice = (MarqueeTextView)noticeParent.findViewById(R.id.text_server_notice);
        }
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// firstLoad stays false, so only a new instance repeats the first-load staleness check.
		data = null;
		lastRefreshTime = 0L;
		
		if(goodsAdapter != null) {
			goodsAdapter.release();
			goodsAdapter = null;
		}
		if(bannerAdapter != null) {
			bannerAdapter.release();
			bannerAdapter = null;
		}
		// Header and footer are removed only when the list and both views exist.
		if(pinnedListView != null && bannerContainer != null && footerView != null){
			pinnedListView.removeHeaderView(bannerContainer);
			pinnedListView.removeFooterView(footerView);
			pinnedListView = null;
		}
		if(bannerPager != null) {
			bannerPager.removeAllViews();
			bannerPager = null;
		}
		listView = null;
        bannerContainer = null;
        footerView = null;
        serverNoticeLayout = null;
        serverNotice = null;
        
        // Dropping callback stops message 2 from calling showTabContent after destruction.
        callback = null;
	}

	
	/**
	 * 数据过期、已到刷新时间或列表为空时需要重新加载
	 */
	public final boolean isDataStale() {
		
		// Stale means ten minutes since the last network load, the channel-199 refresh deadline
		// passed, or loaded data with no lines; null data counts only through the time checks, and
		// a store that still fails to load gives false.
		boolean stale = false;
		
		final long now = System.currentTimeMillis();
		Session2 data = getData();
		if (dataSession == null) {
			dataSession = ConfigStore.load(
					AppManager.context);
		}
		stale = (dataSession != null)
                && (CommonHelper.isOlderThanTenMinutes(lastRefreshTime)
                       || (now > dataSession.refreshTime199)
                       || (data != null && data.getLines().size() <= 0));

        return stale;
	}
	
	
	/**
	 * 根据滚动事件更新回到顶部按钮的显示状态<br>
	 * scrollState为1且首个可见项位置不小于5时显示按钮，为2或5时隐藏按钮<br>
	 * 无网络且列表无数据时不处理
	 * 
	 * @param scrollState
	 */
	public final void updateTopImageVisibility(int scrollState) {
		
		Session2 data = getData();
		int size = data != null ? data.getLines().size() : 0;
		// Refreshes the shared CommonHelper.networkType as a side effect of every scroll event.
		CommonHelper.networkType = CommonHelper.getNetworkType(AppManager.context);
		if (CommonHelper.networkType==0&&size<=0) {
			return;
		}
		if (topImage!=null) {
			switch (scrollState) {
			case 2:
				topImage.setVisibility(View.GONE);
				break;
			case 5:
				topImage.setVisibility(View.GONE);
				break;
			case 1:
				// State 1 can only show the button; it never hides it when the position drops
				// below 5.
				int position = pinnedListView.getFirstVisiblePosition();
				if (position >= 5) {
					topImage.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	public final Session2 getData() {
		return data;
	}
	
	private void loadGoods(int channel) {
		// Before any reload, auto scroll is stopped when more than one banner is shown; message 2
		// restarts it.
		final Session2 current = data;
		
		if (current != null) {
			if (current.getStats().size() > 1) {
				bannerPager.stopAutoScroll();
			}
		}
		
		loading = true;
		String cachedText = null;
		// Cached text is consulted only when no network load is pending; a non-empty result is
		// delivered through AppManager.sendResult with the same code 3 the network request uses.
		if (!requesting) {
			cachedText = AppManager.saveList(null, 10, channel, 0);
		}
		if (activity != null) {
			if (requesting || CommonHelper.isEmptyOrNull(cachedText)) {
				 if(listView!=null){
					listView.setRefreshing();
				 }
				// Falling back to the network sets requesting, so onDataLoaded stamps the refresh
				// times for this result.
				requesting = true;
				// The request carries a click count read from the preferences file named after
				// channelId; nothing in this class writes that file.
				SharedPreferences sp = AppManager.context.getSharedPreferences(String.valueOf(this.channelId), Context.MODE_PRIVATE);
				int clickCount =sp.getInt(String.valueOf(this.channelId), 0);
				new StringBuilder().append("XG--->req goods data,")
				.append("current chanel ID=").append(String.valueOf(this.channelId))
				.append(",click count=").append(clickCount);
				RequestTask task = new RequestTask(3,
						ApiRequest
						.goodsListRequest(channel,clickCount),
						(DataCallback)activity, 10, channel, 0, 0);
				AppManager.submit(task);
			}
			else {
				AppManager.sendResult(cachedText, 3, (DataCallback)activity, channel);
			}
		}	
	}
	

    /**
     * Skips the cache and always submits a network request.
     */
    public final void forceRefresh() {
    	requesting = true;
    	loadGoods(channelId);
    }
    
    /**
     * Tries cached text first and only requests from the network when it is empty.
     */
    public final void loadFromCache() {
    	requesting = false;
    	loadGoods(channelId);
    }
    
    /**
     * Posts message 1 so the error toast and reload panel are handled by handleMessage.
     */
    public final void onLoadError() {
    	loading = false;
    	handler.sendEmptyMessage(1);
    }
    
    public final void onDataLoaded(Session2 data) {
		
		// Only network-backed loads update lastRefreshTime and updateTime199 and save the store;
		// the refresh deadline moves only after it has passed.
		if (requesting && dataSession != null) {
			final long now = System.currentTimeMillis();
			lastRefreshTime = now;
			dataSession.updateTime199 = now;
			if (now > dataSession.refreshTime199) {
				dataSession.refreshTime199 = CommonHelper.getTimeAtHour(1, 0);
			}
			ConfigStore.save(AppManager.context);
		}
		loading = false;
		// The result is posted as message 2 so view updates run in handleMessage rather than in
		// this call.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = data;
		handler.sendMessage(msg);
	} 
	@Override
	public void onClick(View v) {
		
	}

	
}
