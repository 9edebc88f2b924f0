/*
 * Shows one goods channel (code 99, 199 or 299) as a pull-to-refresh list with an advert banner
 * pager in the list header, a scrolling server notice, a footer and a back-to-top button. A load
 * starts in refreshGoods or loadNextPage, which call loadGoods; loadGoods either hands cached text
 * to the host activity's DataCallback or submits a network request. The outcome returns through
 * onDataLoaded or notifyLoadFailed, which post messages 2 or 1 to the handler. handleMessage then
 * rebuilds the list and banner from channelData, and it also handles goods clicks (3), share (4)
 * and banner clicks (8). The fields isLoading, channelData, lastLoadTime and the persisted
 * dataSession timestamps are shared across these steps. onAttach must run before
 * onActivityCreated, which builds every view before the first load.
 */
package fragment;

import adapter.AdImgPagerAdapter;
import adapter.GoodsListAdapter;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import analytics.UmengAnalytics;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;
import common.TradeHelper;

import app.data.ConfigStore;

import entryView.ADWebViewActivity;
import entryView.BrandListActivity;
import entryView.ShareActivity;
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
import widget.AutoScrollViewPager.OnPageClickListener;
import widget.AutoScrollViewPager.OnScrollTouchListener;

/**
 * Inflation with a null parent is used for the list header and footer, which is why the
 * InflateParams lint warning is suppressed.
 */
@SuppressLint("InflateParams")
public class FragmentNine extends BaseFragment implements OnClickListener {
	/**
	 * Channel code; it is replaced in onActivityCreated by getItemCode(0), with "99" when that
	 * code is empty.
	 */
	public int channelId = 99;
	private GoodsListAdapter goodsAdapter;

	/**
	 * 0 fills the list from Session2.getLines(); any other value fills it from getPending().
	 */
	public int listMode = 0;

	PinnedSectionListView listView = null;
	private LinearLayout emptyNotice = null;

	private LinearLayout footerView = null;

	private RelativeLayout headerView = null;
	private AutoScrollViewPager bannerPager = null;

	private AdImgPagerAdapter bannerAdapter = null;
	private PullToRefreshListView refreshListView;
	private CirclePageIndicator pageIndicator = null;
	ImageView backToTopButton = null;

	private LinearLayout serverNoticeLayout = null;
	private MarqueeTextView serverNoticeText = null;
	private LinearLayout reloadLayout;

	/**
	 * Set by loadGoods while a request or cached delivery is in flight, and cleared when the
	 * result or failure arrives or a pull-to-refresh starts.
	 */
	boolean isRequesting = false;
	/**
	 * True means the current load is forced from the network. Message 2 clears it only after using
	 * it to update the refresh times, and onDataLoaded reads it before that.
	 */
	private boolean isLoading = false;

	private Session2 channelData = null;

	/**
	 * Only the first successful result compares lastLoadTime with the ten-minute limit.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Time of the last successful network load, in milliseconds; 0 counts as never loaded.
	 */
	private long lastLoadTime = 0;

	ChannelCallback listener = null;

	/**
	 * (int) 2.4f gives 2 columns, so itemWidth2 is half of AppManager.appFlag; for example, 1080
	 * gives 540. It is used as the fallback banner height.
	 */
	private float itemRatio = 2.4f;
	private int columnCount = (int) itemRatio;
	private int itemWidth2 = AppManager.appFlag / columnCount;

	/**
	 * Dispatches on msg.what. 1 is a load failure, 2 is a loaded Session2 in msg.obj, 3 and 4
	 * carry a goods position in arg1, and 8 carries a banner page index in arg1.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			dismissDialog();
			// The reload prompt appears only when no list is held; a failure with cached rows
			// keeps them visible and only shows the toast.
			if (channelData == null || channelData.getLines().size() <= 0) {
				// 没有加载到数据而且联网失败才显示此字样
				if (reloadLayout != null) {
					reloadLayout.setVisibility(View.VISIBLE);
				}

			}

			Toast.makeText(AppManager.context, R.string.net_error,
					Toast.LENGTH_SHORT).show();
			// 网络异常时结束加载动画
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}

			break;
		case 2: {
			if (isLoading) {
				isLoading = false;

				// A forced network load moves the per-channel next refresh time once it has
				// passed. For channel 199 only refreshTime199 changes, and any other code leaves
				// preNew false, so nothing is saved.
				boolean preNew = false;
				long today = System.currentTimeMillis();
				switch (channelId) {
				case 99:
					if (today > dataSession.refreshTime99) {
						dataSession.refreshTime99 = CommonHelper.getTimeAtHour(
								1, 0);
						preNew = true;
					}
					break;

				case 199:
					if (today > dataSession.refreshTime199) {
						dataSession.refreshTime199 = CommonHelper
								.getTimeAtHour(1, 0);
						preNew = true;
					}
					break;
				case 299:
					if (today > dataSession.refreshTime299) {
						dataSession.refreshTime299 = CommonHelper
								.getTimeAtHour(1, 0);
						preNew = true;
					}
					break;
				default:
					break;
				}
				if (preNew) {
					ConfigStore.save(AppManager.context);
				}
				goodsAdapter.requestExpose();
			}

			if (listener != null) {
				// indexOfCode maps the channel to tab index 0 to 2. The host is asked to show that
				// tab's content until the matching viewed flag in dataSession is set.
				int index = indexOfCode(channelId);
				switch (index) {
				case 0:
					if (!dataSession.nineViewed) {
						listener.showTabContent(index);
					}
					break;
				case 1:
					if (!dataSession.nineteenViewed) {
						listener.showTabContent(index);
					}
					break;
				case 2:
					if (!dataSession.twentyteenViewed) {
						listener.showTabContent(index);
					}
					break;
				default:
					break;
				}
			}
			reloadLayout.setVisibility(View.GONE);

			// 请求成功时结束加载动画
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}
			dismissDialog();

			// The message payload only has to be non-null; the rows, banner and notice shown below
			// are read from channelData.
			Session2 session = (Session2) msg.obj;
			if (session != null) {
				boolean longTimeNoRefresh = false;
				// Only on the first result after creation: if lastLoadTime is more than ten
				// minutes old, a silent forced reload via loadNextPage follows at the end of this
				// case.
				if (isFirstLoad) {
					if (CommonHelper.isOlderThanTenMinutes(lastLoadTime)) {
						longTimeNoRefresh = true;
					}
					isFirstLoad = false;
				}

				Session2 data = channelData;
				if (data != null) {
					bannerAdapter.refreshIcons();

					if (data != null) {
						goodsAdapter.resetScrollState();
						goodsAdapter.setCategoryId(99);
						ArrayList<GoodsItem> items;
						if (listMode == 0) {
							items = data.getLines();
						} else {
							items = data.getPending();
						}

						emptyNotice.setVisibility(View.GONE);
						goodsAdapter.enableGoodsIndex();
						goodsAdapter.setGoods(1, items);

						ArrayList<Volume> ads = data.getStats();
						bannerAdapter.setAds(ads);

						// 处理广告
						if (ads != null) {
							final int adCount = ads.size();

							// With no adverts the pager is sized to zero and the header hidden, so
							// the list starts at the goods.
							RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) bannerPager
									.getLayoutParams();
							if (adCount <= 0) {
								params.width = 0;
								params.height = 0;
								headerView.setVisibility(View.GONE);
								pageIndicator.pageCount = 0;
							} else {
								headerView.setVisibility(View.VISIBLE);
								// 显示第一页
								bannerPager.setCurrentItem(0);
								pageIndicator.pageCount = adCount;
								pageIndicator.onPageSelected(0);
								Volume first = ads.get(0);
								// The banner keeps the first advert's aspect ratio across the full
								// width. A 750x300 advert with appFlag 1080 gives 300*1080/750 =
								// 432; multiplying before dividing keeps integer precision.
								if (first.height != 0 && first.width != 0) {
									int height = first.height * AppManager.appFlag
											/ first.width;

									params.width = AppManager.appFlag;
									params.height = height;
								} else {
									Volume last = ads.get(ads.size() - 1);
									params.width = AppManager.appFlag;
									// With no usable size on the first advert, the height falls
									// back to itemWidth2.
									params.height = itemWidth2;
								}
							}
							// 多屏才需要开启自动滚动
							if (ads.size() > 1) {
								bannerPager.startAutoScroll();
							} else {
								bannerPager.stopAutoScroll();
							}

						} else {
							headerView.setVisibility(View.GONE);
							pageIndicator.pageCount = 0;
						}

						// The footer appears only under a non-empty list; it starts hidden after
						// being added in onActivityCreated.
						if (footerView != null) {
							// goodsAdapter有货
							if (items != null && items.size() > 0) {
								footerView.setVisibility(View.VISIBLE);
							} else {
								footerView.setVisibility(View.GONE);
							}
						}

						// 隐藏回到顶部按钮
						if (backToTopButton != null) {
							if (backToTopButton.getVisibility() == View.VISIBLE) {
								backToTopButton.setVisibility(View.GONE);
							}
						}

					}

					// 广播相关
					String notice = data.title;
					// data.title is treated as HTML and rendered through Html.fromHtml into the
					// marquee; an empty or null title hides the notice bar.
					if (!CommonHelper.isEmptyOrNull(notice)) {
						serverNoticeLayout.setVisibility(View.VISIBLE);
						Spanned spanned = Html.fromHtml(notice);
						serverNoticeText.setText(spanned);
					} else {
						serverNoticeLayout.setVisibility(View.GONE);
					}
				}

				// 首次进入且距上次加载过久
				if (longTimeNoRefresh) {
					// 静默刷新
					loadNextPage();
				}
			}
			break;
		}
		case 3: {
			// A null item, such as a position outside the adapter's data, makes the click do
			// nothing.
			GoodsItem item = goodsAdapter.getGoods(msg.arg1);

			if (item != null) {
				// gtype 0 and 2 open the goods detail, 1 opens a web page and 3 a topic. Other
				// values open nothing here but still reach the brand and source handling below.
				if (item.gtype != 0 && item.gtype != 2) {
					if (item.gtype == 1) {

						// H5
						NineApplication application = (NineApplication) AppManager.context
								.getApplicationContext();
						// The clicked item is stored on the application object before the web page
						// starts.
						application.setConfig(item);

						Intent intent = new Intent(AppManager.context
								.getApplicationContext(), CommonWebView.class);
						intent.putExtra("h5_url", item.rawUrl);
						startActivity(intent);

						// Shop items (shopShowType above 0) are reported by shopId, others by pid.
						if (item.shopShowType > 0) {
							sendUpdate("p10001", item.shopId + "",
									String.valueOf(item.gtype));
						} else {
							sendQuery("p10001", item.pid + "",
									String.valueOf(item.gtype));
						}

					} else if (item.gtype == 3) {

						// 专题
						Intent intent = new Intent(AppManager.context,
								TopicActivity.class);
						intent.putExtra("KEY_ID", item.id);
						intent.putExtra("KEY_TITLE", item.titleAlt);
						intent.putExtra("KEY_IMG_URL", item.imgUrlAlt);
						startActivity(intent);

						sendQuery("p10001", item.pid + "",
								String.valueOf(item.gtype));

					}
				} else {

					TradeHelper.showGoodsDetail(getActivity(), item);

				}

				// brand 统计
				if (item.isBrand) {
					// The brand fields are copied into a BrandInfo and stored on the application
					// before BrandListActivity opens with the brand id.
					BrandInfo brand = new BrandInfo();
					brand.title = item.brandTitle;
					brand.logo = item.brandLogo;
					brand.img = item.brandImg;
					brand.desc = item.brandDesc;
					brand.price = item.brandPrice;
					brand.id = item.brandId;
					brand.lastTime = item.brandLastTime;
					brand.discount = item.brandDiscount;
					brand.isShow = item.brandShow;

					Intent intent = new Intent(AppManager.context,
							BrandListActivity.class);
					NineApplication application = (NineApplication) AppManager.context
							.getApplicationContext();
					application.setShareCallback(brand);

					// Daily click counting uses a preferences file named by the brand id, with the
					// count under the same key and the last click date under "click_data".
					SharedPreferences prefs = AppManager.context
							.getSharedPreferences(String.valueOf(brand.id),
									Context.MODE_PRIVATE);
					Editor editor = prefs.edit();

					int totalCount = 0;
					totalCount = prefs.getInt(String.valueOf(brand.id),
							0);

					int clickData = CommonHelper.getTodayDateInt();
					new StringBuilder("brand---clickData=").append(clickData)
							.append(",last day clickCount=").append(totalCount);
					// The first put is uncommitted, so getInt below still reads 0 on a brand's
					// first click and the count becomes 1, with both values committed together.
					// Same-day clicks go 1, 2, 3. A later date stores 1 and the new date while
					// totalCount keeps the old value, which is then sent. An earlier date commits
					// nothing.
					if (totalCount == 0) { // 如果是第一次活动
						editor.putInt("click_data", clickData);
					}

					int lastData = prefs.getInt("click_data", 0);
					new StringBuilder("brand---currData=").append(clickData)
							.append(",lastData=").append(lastData);
					if (lastData > 0 && clickData > lastData) {// 如果过了一天，上一次点击保存为1
						editor.putInt(String.valueOf(brand.id), 1);
						editor.putInt("click_data", clickData);
						editor.commit();
					} else if (clickData == lastData || lastData == 0) {
						totalCount++;
						editor.putInt(String.valueOf(brand.id), totalCount);
						editor.commit();
					}
					String brandId = "" + brand.id;
					// Reports the brand click count with request type 5; the host activity must
					// implement DataCallback or the cast fails.
					AppManager.submit(new RequestTask(5, ApiRequest
							.clickTotalRequest("p10001", brandId, totalCount),
							(DataCallback) activity, 0, 0, 0, Integer.valueOf(0)));

					intent.putExtra("BrandID", brand.id);

					startActivity(intent);
					// Brand items leave the case here, so the source 3 handling below applies only
					// to items without a brand.
					break;
				}

				new StringBuilder("XG--->FragmentNine,sources=")
						.append(item.source);
				// Source 3 opens item.url in the web view, while gtype 1 above opens item.rawUrl.
				if (item.source == 3) {
					NineApplication application = (NineApplication) AppManager.context
							.getApplicationContext();
					application.setConfig(item);
					Intent intent = new Intent(AppManager.context
							.getApplicationContext(), CommonWebView.class);
					intent.putExtra("h5_url", item.url);
					startActivity(intent);
					sendQuery("p10001", item.pid + "",
							String.valueOf(item.gtype));
				}
			}
			break;
		}

		case 4: {
			// The share event is recorded even when the position has no item.
			UmengAnalytics.recordEvent(AppManager.context
					.getApplicationContext(), "event_id_share_main");

			GoodsItem item = goodsAdapter.getGoods(msg.arg1);
			if (item != null) {

				NineApplication application = (NineApplication) AppManager.context
						.getApplicationContext();
				application.setConfig(item);

				Intent shareIntent = new Intent(AppManager.context
						.getApplicationContext(), ShareActivity.class);
				startActivity(shareIntent);
			}
			break;
		}
		case 8: {
			// social statistics
			int totalCount = 0;
			int pos = msg.arg1;
			// Banner clicks use the same daily counting as brand clicks, keyed by ad.index. The
			// resulting totalCount is passed to a topic page as CLICK_COUNT.
			Volume ad = bannerAdapter.getAd(pos);
			if (ad != null) {
				SharedPreferences prefs = AppManager.context
						.getSharedPreferences(String.valueOf(ad.index),
								Context.MODE_PRIVATE);
				Editor editor = prefs.edit();

				totalCount = prefs.getInt(
						String.valueOf(ad.index), 0);

				int clickData = CommonHelper.getTodayDateInt();
				new StringBuilder("FragmentNine,calcuteBanerTotalCount,clickData=")
						.append(clickData).append(",last day clickCount=")
						.append(totalCount);

				if (totalCount == 0) { // 如果是第一次活动
					editor.putInt("click_data", clickData);
				}

				int lastData = prefs.getInt("click_data", 0);
				new StringBuilder("FragmentNine,calcuteBanerTotalCount,currData=")
						.append(clickData).append(",lastData=").append(lastData);
				if (lastData > 0 && clickData > lastData) {// 如果过了一天，上一次点击保存为1
					editor.putInt(String.valueOf(ad.index), 1);
					editor.putInt("click_data", clickData);
					editor.commit();
				} else if (clickData == lastData || lastData == 0) {
					totalCount++;
					editor.putInt(String.valueOf(ad.index), totalCount);
					editor.commit();
				}
			}

			// Viewpager click
			int position = msg.arg1;
			Volume banner = bannerAdapter.getAd(position);
			if (banner != null) {
				new StringBuilder("Viewpager click,linktype=").append(banner.zoom);
				// zoom 1 opens a topic and zoom 0 opens ADWebViewActivity only when mime is
				// non-empty. Any other value opens AdWebView with query parameters appended.
				if (banner.zoom == 1) {
					// 专题活动
					Intent intent = new Intent(AppManager.context,
							TopicActivity.class);
					intent.putExtra("KEY_ID", banner.index);
					intent.putExtra("KEY_TITLE", banner.name);
					intent.putExtra("KEY_IMG_URL", banner.imgUrl);
					intent.putExtra("CLICK_COUNT", totalCount);
					startActivity(intent);

				} else if (banner.zoom == 0) {
					// H5
					if (!CommonHelper.isEmptyOrNull(banner.mime)) {
						Intent intent = new Intent(AppManager.context,
								ADWebViewActivity.class);
						intent.putExtra("KEY_WEBURL", banner.mime);
						intent.putExtra("KEY_TITLE", banner.name);
						intent.putExtra("KEY_ADD_UID", true);
						startActivity(intent);
					}
				} else {
					// AndroidH5

					Intent intent = new Intent(AppManager.context,
							AdWebView.class);
					// For mime "m" the URL becomes "m?sdk=" + SDK version + "&pkg=" + package
					// name, followed directly by the text from buildCommonParams.
					intent.putExtra("h5_url",
							new StringBuffer()
									.append(banner.mime)
									.append("?sdk=")
									.append(CommonHelper.getSdkVersion())
									.append("&pkg=")
									.append(CommonHelper.packageName)
									.append(CommonHelper
											.buildCommonParams(activity))
									.toString());
					intent.putExtra("fromPush", true);
					startActivity(intent);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	// 判断是否需要重新加载数据
	public final boolean isCacheValid() {
		// Returns true when a reload is due: the last load is more than ten minutes old or
		// refreshTime99 has passed. It returns false while dataSession cannot be loaded.
		boolean result = false;
		long currTime = System.currentTimeMillis();

		if (dataSession == null) {
			dataSession = ConfigStore.load(AppManager.context);
		}

		if (dataSession != null) {
			if (CommonHelper.isOlderThanTenMinutes(lastLoadTime)
					|| currTime > dataSession.refreshTime99) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Adapters are released and nulled so that later handler messages and callbacks find no
		// adapter data to act on.
		if (goodsAdapter != null) {
			goodsAdapter.release();
			goodsAdapter = null;
		}

		if (bannerAdapter != null) {
			bannerAdapter.notifyDataSetChanged();
			bannerAdapter.release();
			bannerAdapter = null;
		}

		// The header and footer are detached only when all three views exist; otherwise the list
		// reference is kept.
		if (listView != null && headerView != null && footerView != null) {
			listView.removeHeaderView(headerView);
			listView.removeFooterView(footerView);
			listView = null;
		}
		if (bannerPager != null) {
			bannerPager.removeAllViews();
			bannerPager = null;
		}

		// Resetting lastLoadTime and channelData makes a recreated view start as never loaded.
		lastLoadTime = 0L;
		channelData = null;
		refreshListView = null;
		serverNoticeLayout = null;
		serverNoticeText = null;
		headerView = null;
		footerView = null;
		listener = null;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ChannelCallback, or this cast throws
		// ClassCastException.
		listener = (ChannelCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Nothing is set up while dataSession is still null, so no views are bound and no load
		// starts.
		if (dataSession == null) {
			return;
		}

		if (dataSession == null) {
			dataSession = ConfigStore.load(AppManager.context);
		}

		activity = getActivity();

		// A non-numeric code makes Integer.valueOf throw NumberFormatException. A code outside the
		// three tabs leaves lastLoadTime and channelData unchanged.
		String id = getItemCode(0);
		if (!CommonHelper.isEmptyOrNull(id)) {
			channelId = Integer.valueOf(id);

			int indexOfCate = indexOfCode(channelId);
			switch (indexOfCate) {
			case 0:
				lastLoadTime = dataSession.updateTime99;
				// Each tab takes its last load time from dataSession and its previously held
				// Session2 from the application object, so a recreated fragment can show data
				// before a new load ends.
				channelData = ((NineApplication) AppManager.context)
						.getSessionTracker();
				break;
			case 1:
				lastLoadTime = dataSession.updateTime199;
				channelData = ((NineApplication) AppManager.context)
						.getAdTracker();
				break;
			case 2:
				lastLoadTime = dataSession.updateTime299;
				channelData = ((NineApplication) AppManager.context)
						.getImageTracker();
				break;
			default:
				break;
			}
		} else {
			lastLoadTime = dataSession.updateTime99;
			channelData = ((NineApplication) AppManager.context)
					.getSessionTracker();
		}

		View view = getView();
		if (view != null) {
			backToTopButton = (ImageView) view
					.findViewById(R.id.imageview_nine_top);
			// Jumping to position 0 also hides the button until scrolling past five rows shows it
			// again.
			backToTopButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.setSelection(0);
					backToTopButton.setVisibility(View.GONE);
				}
			});

			refreshListView = (PullToRefreshListView) view
					.findViewById(R.id.listView_nine_goods);
			listView = refreshListView
					.getRefreshableView();
			// Image loading keeps running during touch scrolls but pauses during flings, and the
			// overrides add the back-to-top handling.
			listView.setSecondOnScrollListener(new PauseOnScrollListener(
					AppManager.imageLoader, false, true) {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					updateBackToTop(scrollState);

					super.onScrollStateChanged(view, scrollState);
				}

				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// 列表滚过前5项时显示回到顶部按钮
					if (backToTopButton != null
							&& listView.getFirstVisiblePosition() >= 5) {
						if (backToTopButton.getVisibility() == View.GONE) {
							backToTopButton.setVisibility(View.VISIBLE);
						}
					}

					super.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			});

			refreshListView
					.setOnRefreshListener(new OnRefreshListener<PinnedSectionListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<PinnedSectionListView> refreshView) {
							// Pull to refresh always fetches the list anew from the network.
							isRequesting = false;
							FragmentNine.this.loadNextPage();
						}

					});
			measureViewWidth();
			// The adapter gets the handler so that item and share clicks come back as messages 3
			// and 4.
			goodsAdapter = new GoodsListAdapter(AppManager.context, handler,
					listView);
		}

		View reloadParent = getView();
		if (reloadParent != null) {
			reloadLayout = (LinearLayout) reloadParent
					.findViewById(R.id.layout_nine_reload);
			emptyNotice = (LinearLayout) reloadParent
					.findViewById(R.id.list_nine_empty_notice);
		}

		// Header and footer views are added before setAdapter, which older ListView versions
		// require.
		headerView = (RelativeLayout) inflater.inflate(
				R.layout.layout_list_head_viewpager, null);
		listView.addHeaderView(headerView);

		bannerPager = (AutoScrollViewPager) headerView
				.findViewById(R.id.viewpager_content);
		bannerPager.setSlowInterval();
		bannerAdapter = new AdImgPagerAdapter(AppManager.context, handler,
				bannerPager);
		bannerPager.setAdapter(bannerAdapter);
		bannerAdapter.notifyDataSetChanged();

		pageIndicator = (CirclePageIndicator) headerView
				.findViewById(R.id.pageindicator);
		// The indicator follows the pager through page changes and reads its page count from the
		// same adapter; message 2 sets pageCount.
		pageIndicator.setViewPager(bannerPager);
		pageIndicator.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(pageIndicator);
		bannerPager
				.setOnScrollTouchListener(new OnScrollTouchListener() {

					@Override
					public void onTouchRelease() {
						if (backToTopButton != null
								&& backToTopButton.getVisibility() == View.VISIBLE) {
							backToTopButton.setVisibility(View.GONE);
						}
					}
				});
		bannerPager.setOnPageClickListener(new OnPageClickListener() {

			@Override
			public void onPageClick(int index) {
				// Banner clicks are routed through the handler as message 8, carrying the page
				// index.
				handler.obtainMessage(8, index, 0).sendToTarget();
			}
		});

		footerView = (LinearLayout) inflater.inflate(
				R.layout.layout_list_footer_view, null);

		TextView footerText1 = (TextView) footerView.findViewById(R.id.tv_footer_1);
		TextView footerText2 = (TextView) footerView.findViewById(R.id.tv_footer_2);
		TextView footerText3 = (TextView) footerView.findViewById(R.id.tv_footer_3);
		footerText1.setText(getText(R.string.str_nine_footer_text_1));
		footerText2.setText(getText(R.string.str_nine_footer_text_2));
		footerText3.setText(getText(R.string.str_nine_footer_text_3));

		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		listView.setAdapter(goodsAdapter);

		View noticeParent = getView();
		if (noticeParent != null) {
			serverNoticeLayout = (LinearLayout) noticeParent
					.findViewById(R.id.layout_nine_server_notice);
			serverNoticeText = (MarqueeTextView) noticeParent
					.findViewById(R.id.text_server_notice);
		}

		// 刷新数据
		String channelId = getItemCode(0);
		channelId = CommonHelper.isEmptyOrNull(channelId) ? "99" : channelId;
		this.channelId = Integer.valueOf(channelId);
		// The first load tries the cache first, because refreshGoods clears isLoading.
		this.refreshGoods();
	}

	@Override
	public void onClick(View v) {

	}

	// 更新回到顶部按钮
	public final void updateBackToTop(int scrollState) {
		// Hides the button on scroll states 2 or 5. It shows the button on state 1 once the first
		// visible row is 5 or later. Other states leave it unchanged.
		int itemCount = 0;
		Session2 data = channelData;
		if (data != null) {
			itemCount = data.getLines().size();
		}

		// The network type is stored in CommonHelper.networkType as well as tested here. A value
		// of 0 with no items skips all button changes.
		CommonHelper.networkType = CommonHelper
				.getNetworkType(AppManager.context);
		// 1.判断是否有网络
		if (CommonHelper.networkType != 0 || itemCount > 0) {
			// 2.判断回到顶部按钮是否存在
			if (backToTopButton != null) {
				if (scrollState != 2 && scrollState != 5) {
					if (scrollState == 1
							&& listView.getFirstVisiblePosition() >= 5) {
						backToTopButton.setVisibility(View.VISIBLE);
					}
				} else {
					backToTopButton.setVisibility(View.GONE);
				}
			}

		}
	}

	public final Session2 getChannelData() {
		return channelData;
	}

	/**
	 * Auto-scroll stops only when more than one advert is held, matching when message 2 starts it.
	 * Message 2 restarts or stops it again.
	 */
	private void loadGoods(int channelId) {
		Session2 data = channelData;
		if (data != null && data.getStats().size() > 1) {
			bannerPager.stopAutoScroll();
		}

		isRequesting = true;

		String cachedText = null;
		// A forced load skips the cache. Otherwise the cached text decides, and an empty result
		// falls through to the network.
		if (!isLoading) {
			cachedText = AppManager.saveList(null, 10, channelId, 0);
		}

		if (activity != null) { // don't request if tab page has exited
			if (isLoading || CommonHelper.isEmptyOrNull(cachedText)) {
				if (refreshListView != null) {
					// 如果在刷新，显示刷新动画
					refreshListView.setRefreshing();
				}

				isLoading = true;

				// The channel's stored click count is read from a preferences file named by the
				// channel code and sent with the request.
				SharedPreferences prefs = AppManager.context
						.getSharedPreferences(String.valueOf(this.channelId),
								Context.MODE_PRIVATE);

				int totalCount = prefs.getInt(
						String.valueOf(this.channelId), 0);

				new StringBuilder("XG--->req goods data,current chanel ID=")
						.append(String.valueOf(this.channelId))
						.append(",click count=").append(totalCount);

				// Request type 3 with page size 10; the result reaches the activity's
				// DataCallback, which is expected to call onDataLoaded or notifyLoadFailed.
				AppManager.submit(new RequestTask(3, ApiRequest
						.goodsListRequest(channelId,totalCount), (DataCallback) activity,
						10, channelId, 0,
						Integer.valueOf(0)));
			} else {
				// Cached text goes to the same callback as a network result, without the
				// refreshing animation.
				AppManager.sendResult(cachedText, 3, (DataCallback) activity,
						channelId);
			}
		}
	}

	// 强制从网络加载数据
	public final void loadNextPage() {
		// Leaving isLoading true makes loadGoods skip the cache and makes onDataLoaded and message
		// 2 record new load times.
		isLoading = true;
		loadGoods(channelId);
	}

	// 刷新数据
	public final void refreshGoods() {
		// Clearing isLoading lets loadGoods serve cached text when there is any.
		isLoading = false;
		loadGoods(channelId);
	}

	public final void notifyLoadFailed() {
		isRequesting = false;
		// Message 1 shows the network error and ends the refresh animation.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Timestamps are saved only for forced network loads. The fields written are updateTime99 and
	 * refreshTime99 for every channel, while message 2 handles the per-channel refresh times. The
	 * session is then posted as message 2 for the handler.
	 */
	public final void onDataLoaded(Session2 session) {
		// after data loaded successfully
		if (isLoading && dataSession != null) {
			// 数据加载成功后才保存时间
			long now = System.currentTimeMillis();

			lastLoadTime = now;
			dataSession.updateTime99 = now;

			if (now > dataSession.refreshTime99) {
				dataSession.refreshTime99 = CommonHelper.getTimeAtHour(1, 0);
			}

			ConfigStore.save(AppManager.context);

		}
		isRequesting = false;

		Message msg = new Message();
		msg.what = 2;
		msg.obj = session;
		handler.sendMessage(msg);
	}
}
