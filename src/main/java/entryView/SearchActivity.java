/*
 * Shows a category's goods list with a left sliding category menu and loads it page by page.
 * onCreate reads the focus, type and category ids from the launching Intent, builds the list, its
 * two footers and the menu, registers SearchReceiver, then calls loadGoods. requestGoods submits a
 * RequestTask whose reply reaches onSession, which posts message 11 to the handler. handleMessage
 * then appends the goods and picks the footer. A GOODS_LOAD_MORE broadcast requests the next page
 * while currentPage is below totalPages, so the paging fields shared by these methods decide
 * whether more pages are fetched.
 */
package entryView;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import java.util.ArrayList;

import adapter.GoodsAdapter;
import adapter.LeftMenuAdapter;
import callback.ResultCallback;
import common.CommonHelper;
import common.TradeHelper;
import manage.AppManager;
import manage.NineApplication;
import model.BrandInfo;
import model.GoodsItem;
import model.Session2;
import myzone.CommonWebView;
import network.ApiRequest;
import network.RequestTask;

/**
 * 搜索列表页
 */
@SuppressLint("InflateParams")
public class SearchActivity extends SlidingActivity implements View.OnClickListener{
	
	/**
	 * Only a ResultCallback whose code equals this value is treated as a successful reply in
	 * onSession; any other code shows the reload layout.
	 */
	final int requestSuccessCode = 100;
	/**
	 * Page size used by the footer check in handleMessage: a first page needs more than 8 lines
	 * before the load-more footer is added.
	 */
	private final int pageSize = 8;
	
	/**
	 * Derived in onCreate from AppManager.appFlag and the item margin; see the worked numbers
	 * there.
	 */
	public int itemWidth = 0;
	public int itemHeight = 0;			//一个商品格子的高

	PinnedSectionListView listView = null;
	GoodsAdapter goodsAdapter;
	private PullToRefreshListView refreshListView;		//下拉刷新列表
	private LayoutInflater inflater = null;				//用来加载列表的FooterView
	private LinearLayout reloadLayout;					//重新加载
	ImageView topIcon = null;							//回到顶部的图标
	
	/**
	 * Passed to the adapter through setCategory on every update, and restored from defaultMode by
	 * resetState.
	 */
	private int displayMode = 1;
	private int defaultMode = 1;
	
	LinearLayout listFooter = null;							//列表的FooterView(已滑动到底部)
	RelativeLayout pulldownFooter = null;					//加载更多的FooterView
	
	//左侧的SlidingMenu
	SlidingMenu slidingMenu = null;
	private SlidingMenu.CanvasTransformer behindTransformer;
	private GridView leftMenuGrid = null;
	LeftMenuAdapter categoryAdapter = null;
	
	/**
	 * Set to focusId in onCreate; focusId is also the preference file and key name under which
	 * requestGoods and onSession keep the click counter.
	 */
	int currentFocusId = -1;						//记录当前焦点的位置
	private int focusId = 0;						//来源界面的ID
	int typeId = 0;									//各类型的ID
	private int categoryId = 0;						//目录ID
	
	/**
	 * Together with totalPages this gates paging. The receiver loads the next page only while
	 * currentPage < totalPages, so a zeroed totalPages stops further requests.
	 */
	int currentPage = 1;							//当前页的页码
	int totalPages = 0;								//总的页数
	
	private SearchReceiver searchReceiver = null;
	
	//刷新UI接口的实现
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The what codes come from this class: 11 and 1 from onSession, 3 from the adapter, which
		// is given this handler, and 7 from the receiver.
		switch(msg.what){
			case 1:														//页面请求数据失败,显示重新加载
				dismissLoadingDialog();
				reloadLayout.setVisibility(View.VISIBLE);
				break;
			case 11:						//页面请求数据返回处理
				dismissLoadingDialog();
				Session2 session = (Session2)msg.obj;
				int requestTypeId = msg.arg1;
				// arg1 carries the type passed to onSession, so a reply for a type other than the
				// current typeId is dropped without touching the list.
				if(requestTypeId != typeId){
					return;
				}
				if(session != null){
					// currentPage takes session.total and totalPages takes session.loaded; the footer checks
					// below read them in that sense.
					currentPage = session.total;
					totalPages = session.loaded;
					reloadLayout.setVisibility(View.GONE);
					// Example: a first reply with currentPage 1, totalPages 3 and 10 lines adds
					// the load-more footer. Because 1 != 3, the final else only appends the goods.
					if(currentPage == 1 && totalPages > 1 && session.getLines().size() > pageSize){	//请求结果为分页且为第一页,非末页
						listView.addFooterView(pulldownFooter);
						pulldownFooter.setVisibility(View.VISIBLE);
					}
					// Example: the reply for page 3 of 3 swaps the load-more footer for the
					// end-of-list footer, appends, then resets to 1 and 0. A later GOODS_LOAD_MORE
					// then finds 1 < 0 false and requests nothing.
					if(currentPage == totalPages && totalPages > 1){							//不是第一页,是末页
						listView.removeFooterView(pulldownFooter);
						pulldownFooter.setVisibility(View.GONE);
						listView.addFooterView(listFooter);			//移除加载更多,显示已到底部
						// Called before the reset, so the adapter receives the real page numbers;
						// the reset only affects later paging checks.
						updateAdapterData(session);
						currentPage = 1;
						totalPages = 0;
					}else if(totalPages == 1 && currentPage == 1){			//分页,且只有一页
						listView.removeFooterView(pulldownFooter);
						pulldownFooter.setVisibility(View.GONE);
						listView.addFooterView(listFooter);			//移除加载更多,显示已到底部
						updateAdapterData(session);
						currentPage = 1;
						totalPages = 0;
					}else{
						updateAdapterData(session);
					}
				}
				break;
			case 3:											//点击打开商品详情
				// arg1 here is the position the adapter sent, not a type id as in case 11.
				GoodsItem item = goodsAdapter.getGoods(msg.arg1);
				if(item != null){
					if(item.isBrand){
						// Copies the brand fields of the clicked item into a BrandInfo, stores it
						// on the application object, and opens BrandListActivity with only the
						// brand id in the Intent.
						BrandInfo brand = new BrandInfo();
						brand.title = item.brandTitle;
						brand.logo = item.brandLogo;
						brand.img = item.brandImg;
						brand.desc = item.brandDesc;
						brand.price = item.brandPrice;
						brand.id = item.brandId;
						brand.lastTime = item.brandLastTime;
						brand.isShow = item.brandShow;
						brand.discount = item.brandDiscount;						
						Intent intent = new Intent(this, BrandListActivity.class);
						((NineApplication)getApplicationContext()).setShareCallback(brand);
						
						//处理品牌点击数据的统计
						int brandId = brand.id;
						// Per-brand daily click counter: a preference file named by the brand id
						// holds the count under the same id, plus the day under "click_data".
						SharedPreferences shareClick = this.getSharedPreferences(String.valueOf(brandId), Context.MODE_PRIVATE);//参数1代表sp文件名称
						SharedPreferences.Editor edit = shareClick.edit();
						// Edits are not visible to getInt before commit. On a first click, the
						// "click_data" just put is not yet readable, so dataCount is 0 and the
						// else-if branch sets the count to 1. That commit then also writes the
						// day.
						int clickCount = shareClick.getInt(String.valueOf(brandId), 0);					//取出计数器中原有的次数
						int clickData = CommonHelper.getTodayDateInt();
						if(clickCount == 0){			//首次
							edit.putInt("click_data", clickData);
						}
						int dataCount = shareClick.getInt("click_data", 0);
						// If the stored day D is smaller than today, the count restarts at 1. If
						// today equals D, it adds one. If today is smaller than D, neither branch
						// commits and the stored count is sent unchanged.
						if(dataCount > 0 && clickData > dataCount){
							clickCount = 1;
							edit.putInt(String.valueOf(brandId), clickCount);			//跨天,重新从1计数
							edit.putInt("click_data", clickData);
							edit.commit();
						} else if(clickData == dataCount || dataCount == 0) {		//不跨天,计数+1
							clickCount++;
							edit.putInt(String.valueOf(brandId), clickCount);
							edit.commit();
						}
						String entityId = "" + brand.id;
						// Sends the resulting click count for this brand id through
						// AppManager.submit before the brand page starts.
						AppManager.submit(new RequestTask(5, 
								ApiRequest.clickTotalRequest("p10001", entityId, clickCount), SearchActivity.this, 0, 0, 0, 0));
						intent.putExtra("BrandID", brand.id);
						startActivity(intent);
					}else{
						// Items with source 3 are opened as a web page from item.url, with a stat
						// event; every other non-brand item goes to TradeHelper.showGoodsDetail.
						if(item.source == 3){
							((NineApplication)getApplicationContext()).setConfig(item);
							Intent intent = new Intent(getApplicationContext(), CommonWebView.class);
							intent.putExtra("h5_url", item.url);
							startActivity(intent);
							sendStatEvent("p10001", "" + item.pid, String.valueOf(item.sourceId));
						}else{
							TradeHelper.showGoodsDetail(this, item);
						}				
					}
				}
				break;
			case 7:							//隐藏回到顶部的图标
				updateTopIconVisibility(5);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		inflater = LayoutInflater.from(SearchActivity.this);						//获取xml文件信息
		reloadLayout = (LinearLayout)findViewById(R.id.layout_search_reload);
		ImageView imageViewMain = (ImageView)findViewById(R.id.iv_search_main);
		imageViewMain.setOnClickListener(SearchActivity.this);
		
		Intent intent = getIntent();
		focusId = intent.getIntExtra("focusId", 0);
		typeId = intent.getIntExtra("typeId", 0);
		categoryId = intent.getIntExtra("categoryId", 0);					//取得并记录各ID
		currentFocusId = focusId;
		int title = intent.getIntExtra("titleName", 0);
		TextView searchTitle = (TextView)findViewById(R.id.text_search_title);
		searchTitle.setText(title);
		
		topIcon = (ImageView)findViewById(R.id.imageview_search_top);
		topIcon.setOnClickListener(new SearchTopClickListener(this));															//点击顶部返回的监听
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.listView_search_goods);	//列表信息
		listView = refreshListView.getRefreshableView();
		listView.setOnScrollDirectionListener(new SearchSectionListener(this));					//分页滚动监听
		
		int padding = getResources().getDimensionPixelOffset(R.dimen.item_goods_bg_default_margin_left);
		// Example: with padding 10 and appFlag 720, itemWidth is 720 - 40 = 680. itemHeight is
		// (720 - 20) / 9 * 4 - 10; integer division gives 77 * 4 - 10 = 298.
		itemWidth = AppManager.appFlag - padding * 4;
		itemHeight = (AppManager.appFlag - padding * 2) / 9 * 4 - padding;
		goodsAdapter = new GoodsAdapter(this, handler, listView);
		goodsAdapter.setCategory(displayMode);
		listView.setAdapter(goodsAdapter);
		refreshListView.disablePullToRefresh();
		
		// Both footers are inflated once here and then added or removed from the list by
		// handleMessage and onDestroy.
		pulldownFooter = (RelativeLayout) inflater.inflate(R.layout.pulldown_footer, null);
		listFooter = (LinearLayout) inflater.inflate(R.layout.layout_list_footer_view, null);			//列表底部的视图
		
		// sliding menu
		setBehindContentView(R.layout.layout_main_left);
		behindTransformer = new SearchMenuTransformer(this);
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		// The menu leaves a quarter of appFlag of the content visible when opened.
		slidingMenu.setBehindOffset(AppManager.appFlag / 4);
		slidingMenu.setFadeDegree(1.0f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);				//滑动切换范围
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setBehindCanvasTransformer(behindTransformer);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setOnClosedListener(new SearchMenuClosedListener(this));			//关闭滑动菜单的监听

		slidingMenu.setSlidingEnabled(true);
		
		leftMenuGrid = (GridView)findViewById(R.id.gridview_left_menu);
		categoryAdapter = new LeftMenuAdapter(SearchActivity.this);
		leftMenuGrid.setAdapter(categoryAdapter);
		
		LinearLayout layoutListAll = (LinearLayout)findViewById(R.id.layout_list_all);
		layoutListAll.setOnClickListener(new SearchExitClickListener(this));
		leftMenuGrid.setOnItemClickListener(new SearchItemClickListener(this));	
		
		// Highlights the menu entry of the screen that opened this one, using the focusId from the
		// Intent.
		categoryAdapter.setSelectedPosition(focusId);
		
		ImageView buttonLeft = (ImageView)findViewById(R.id.button_left_open_search);		//打开侧边栏
		buttonLeft.setOnClickListener(SearchActivity.this);
		
		/********* receiver ***************************************/
		if (searchReceiver == null) {
			searchReceiver = new SearchReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("GOODS_LOAD_MORE");
			filter.addAction("HIDE_SEARCH_TOP_ICON");
			registerReceiver(searchReceiver, filter);
		}
		
		/************** 获取数据 *****************************************/
		loadGoods();
	}
	
	//清空数据
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((NineApplication)getApplication()).setExiting(false);
		if(searchReceiver != null){
			unregisterReceiver(searchReceiver);
			searchReceiver = null;
		}
		if(goodsAdapter != null){
			goodsAdapter.release();
			goodsAdapter = null;
		}
		
		if(listView != null){
			if(listFooter != null){
				listView.removeFooterView(listFooter);
			}
			if(pulldownFooter != null){
				listView.removeFooterView(pulldownFooter);
			}
		}
		listView = null;
		refreshListView = null;
		listFooter = null;
		pulldownFooter = null;
		System.gc();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {					//菜单未打开时重新启用滑动
		// Sliding is enabled again whenever the menu is closed, before the event reaches the
		// views.
		if (slidingMenu != null && !slidingMenu.isMenuShowing()) {
			slidingMenu.setSlidingEnabled(true);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	//更新列表
	private void updateAdapterData(Session2 session) {
		if(session != null){
			ArrayList<GoodsItem> goodsList = session.getLines();
			// The adapter appends rather than replaces, so each reply adds to what earlier pages
			// loaded.
			goodsAdapter.markPendingCheck();
			goodsAdapter.setCategory(displayMode);
			goodsAdapter.appendGoods(goodsList);
			goodsAdapter.setPageInfo(currentPage, totalPages);
			// Re-setting the adapter only happens for a first page that belongs to a paged result,
			// including a single-page one.
			if(currentPage == 1 && totalPages > 0){
				listView.setAdapter(goodsAdapter);
			}
			goodsAdapter.notifyDataSetChanged();			//更新列表
		}
    }
	
	//更新顶端图标的显示
	final void updateTopIconVisibility(int sceneId){
		CommonHelper.networkType = CommonHelper.getNetworkType(SearchActivity.this);
		// With network type 0 the method returns early and the icon keeps its current visibility.
		if(CommonHelper.networkType == 0){
			return;
		}
		if(topIcon != null){
			// Scenes 2 and 5 hide the icon. Scene 1 shows it once the first visible row is 5 or
			// more, and never hides it. Any other scene leaves it unchanged.
			switch(sceneId){
				case 2:
				case 5:
					topIcon.setVisibility(View.GONE);
					break;
				case 1:
					int firstIndex = listView.getFirstVisiblePosition();
					if(firstIndex >= 5){
						topIcon.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}
	
	//切换分类时重置分页
	final void resetState(){
		// currentPage is not touched; zeroing totalPages alone makes the receiver's load-more
		// check fail until the next reply.
		displayMode = defaultMode;
		totalPages = 0;
	}
	
	//加载商品
	final void loadGoods(){
		setLoadingContentView(R.layout.dlg_loading_layout);
		requestGoods(typeId, categoryId, currentPage);
	}
	
	//1,请求数据
	public final void requestGoods(int type, int categoryId, int page) {
		String key = String.valueOf(focusId);
		// Reads the focus screen's stored click count so it can be sent with the goods request;
		// onSession updates that count after each successful reply.
		SharedPreferences shareClick = getSharedPreferences(String.valueOf(key), Context.MODE_PRIVATE);//参数1代表sp文件名称
		int clickCount = shareClick.getInt(String.valueOf(key), 0);
		// A category id of 399 is sent as 99; the RequestTask also records the mapped value.
		if(categoryId == 399){
			categoryId = 99;
		}
		AppManager.submit(new RequestTask(15, 
				ApiRequest.catProductsRequest(type, categoryId, page, clickCount), SearchActivity.this, type, categoryId, page, 0));
	}
	
	@Override
	public final void onSession(ResultCallback<Session2> value, int type) {
		super.onSession(value, type);
		// Nothing is posted once the activity is finishing or the handler is gone, so late replies
		// are ignored.
		if(!isFinishing()){
			if (handler != null) {
				if (value != null && value.data != null && value.code == requestSuccessCode) {
					Message message = new Message();
					message.what = 11;
					message.obj = value.data;
					message.arg1 = type;
					handler.sendMessage(message);
					
					String key = String.valueOf(focusId);
					SharedPreferences shareClick = this.getSharedPreferences(String.valueOf(key), Context.MODE_PRIVATE);//参数1代表sp文件名称
					SharedPreferences.Editor edit = shareClick.edit();
					// Same daily counter rule as the brand click in handleMessage, but kept under
					// the focus id. Each successful reply on the same day adds one.
					int clickCount = shareClick.getInt(String.valueOf(key), 0);					//取出计数器中原有的次数
					int clickData = CommonHelper.getTodayDateInt();
					if(clickCount == 0){		//首次
						edit.putInt("click_data", clickData);
					}
					int dataCount = shareClick.getInt("click_data", 0);
					if(dataCount > 0 && clickData > dataCount){
						clickCount = 1;			//跨天,重新从1计数
						edit.putInt(key, clickCount);
						edit.putInt("click_data", clickData);
						edit.commit();
					} else if(clickData == dataCount || dataCount == 0) {		//不跨天,计数+1
						clickCount++;
						edit.putInt(key, clickCount);
						edit.commit();
					}
				}else{
					// Any failed or empty reply shows the reload layout through case 1.
					handler.sendEmptyMessage(1);
				}
			}
		}
	}
	
	//点击事件监听
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.button_left_open_search:
				updateTopIconVisibility(2);
				// The top icon is hidden first, scene 2, so it is not shown over the opening menu.
				slidingMenu.toggle();
				break;
			case R.id.iv_search_main:
				finish();
				break;
		}
	}
	
	//广播
	private final class SearchReceiver extends BroadcastReceiver {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Broadcasts arriving while the activity is finishing, or after the handler is gone,
			// are ignored.
			if(!isFinishing()){
				if (intent == null || handler == null) {
					return;
				}
				String action = intent.getAction();
				if (action.equals("GOODS_LOAD_MORE")) {				//列表向上滚动分页追加
					// Loads the next page only while more pages remain. currentPage is advanced
					// before the request, so the reply's page numbers replace it.
					if (currentPage < totalPages) {
						currentPage = currentPage + 1;
						requestGoods(typeId, categoryId, currentPage);
					}
				} else if (action.equals("HIDE_SEARCH_TOP_ICON")){	//隐藏返回顶部图标
					// Any pending hide message is removed first, so repeated broadcasts leave a
					// single message 7 queued.
					handler.removeMessages(7);
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
