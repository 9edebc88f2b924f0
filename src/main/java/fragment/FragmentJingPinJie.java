/*
 * Shows a pull-to-refresh goods list with a banner pager header, a footer, a scrolling server
 * notice and a back-to-top image, and does all screen updates in handleMessage. Results arrive
 * through onDataLoaded (message 2) or showNetError (message 1). Goods clicks arrive as message 3
 * and banner taps as message 8, each with the position in arg1. reloadGoods and refreshGoods both
 * go through requestGoods, which either submits a network RequestTask or hands cached text to the
 * host activity's DataCallback. The refreshing flag is set before a network request and read in
 * onDataLoaded and in message 2 to stamp load times and deadlines.
 */
package fragment;

import adapter.AdImgPagerAdapter;
import adapter.GoodsListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;
import common.TradeHelper;

import app.data.AppConfig;
import app.data.ConfigStore;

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
import widget.AutoScrollViewPager.OnPageClickListener;

/**
 * InflateParams is suppressed because the banner header and the footer are inflated with a null
 * parent before being added to the list.
 */
@SuppressLint("InflateParams")
public class FragmentJingPinJie extends BaseFragment implements View.OnClickListener {
    /**
     * Pull-to-refresh wrapper; listView holds the inner list that gets the header, the footer and
     * the adapter.
     */
    private PullToRefreshListView goodsListView;
    private GoodsListAdapter goodsAdapter;
    private LinearLayout reloadLayout;
    /**
     * Used as the requested category and also as both the file name and the key of the preferences
     * entry whose int travels with the goods request.
     */
    public int channelId = 2099;
    PinnedSectionListView listView = null;
    private LinearLayout emptyNoticeLayout = null;
    private LinearLayout footerLayout = null;
    private AutoScrollViewPager bannerViewPager;
    ImageView topImageView = null;
    /**
     * Set true when a request starts and false in showNetError and onDataLoaded.
     */
    boolean requesting = false;
    /**
     * True while a network load is pending; onDataLoaded reads it to stamp lastLoadTime and
     * message 2 clears it.
     */
    private boolean refreshing = false;
    /**
     * Session object taken from the application in onActivityCreated; message 2 renders the list,
     * banner and notice from it, not from the message payload.
     */
    private Session2 homeData = null;
    /**
     * Lets only the first message 2 check whether the data is stale.
     */
    private boolean firstLoad = true;
    /**
     * Milliseconds of the last network load, seeded from the persisted goodsLoadTime.
     */
    private long lastLoadTime = 0;
    private AppConfig appConfig = null;
    private RelativeLayout bannerHeaderLayout = null;
    private CirclePageIndicator pageIndicator;
    private AdImgPagerAdapter bannerAdapter = null;
    private ImageView leftOpenButton = null;
    ChannelCallback openListener = null;
    private LinearLayout serverNoticeLayout = null;
    private MarqueeTextView serverNoticeText = null;

    /**
     * Runs on the fragment handler, so all view changes for results, errors and clicks happen here
     * in message order: 2 renders loaded data, 1 reports a network error, 3 opens a goods item, 8
     * opens a banner ad.
     */
    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        ArrayList<GoodsItem> goodsList;
        Session2 loaded;
        int clickData;
        int clickCount = 0;
        switch (msg.what) {
            case 2:
                // The payload only decides whether to render; a null payload still clears the
                // spinner and dialog but skips rendering and the first-load staleness check.
                loaded = (Session2) msg.obj;
                
                // Only after a network request: clear the flag, move the deadline forward once it
                // has passed, persist the config, and ask the adapter to expose items.
                if (refreshing) {
                    boolean changed = false;
                    refreshing = false;

                    if (System.currentTimeMillis() > appConfig.jingpinDeadline) {
                        changed = true;
                        appConfig.jingpinDeadline = CommonHelper.getTimeAtHour(1, 0);
                    }

                    if (changed)
                        ConfigStore.save(getActivity());
					
                    goodsAdapter.requestExpose();
                }

                // Done before the null check so the refresh spinner, reload prompt and dialog are
                // cleared for null results as well.
                reloadLayout.setVisibility(View.GONE);
                if (null != goodsListView)
                    goodsListView.onRefreshComplete();

                dismissDialog();

                if (null == loaded) {
                    break;
                }

                // the content is taken from the stored home data
                if (null != this.homeData) {
                    bannerAdapter.refreshIcons();
                    if (null != this.homeData) {
                        goodsAdapter.resetScrollState();
                        // Same value as the default channelId that the request used.
                        goodsAdapter.setCategoryId(2099);
                        goodsList = this.homeData.getLines();
                        emptyNoticeLayout.setVisibility(View.GONE);
                        goodsAdapter.enableGoodsIndex();
                        goodsAdapter.setGoods(4, goodsList);

                        ArrayList<Volume> ads = this.homeData.getStats();
                        bannerAdapter.setAds(ads);
                        // A null ad list and an empty one both hide the header, and the indicator
                        // is set to zero pages.
                        if (ads != null) {
                            int size = ads.size();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerViewPager.getLayoutParams();
                            // The pager is collapsed to 0x0 so the hidden header takes no space in
                            // the list.
                            if (size <= 0) {
                                params.width = 0;
                                params.height = 0;
                                bannerHeaderLayout.setVisibility(View.GONE);
                                pageIndicator.pageCount = 0;
                            } else {
                                bannerHeaderLayout.setVisibility(View.VISIBLE);
                                bannerViewPager.setCurrentItem(0);
                                pageIndicator.pageCount = size;
                                pageIndicator.onPageSelected(0);

                                Volume ad = ads.get(0);
                                // The pager keeps the first ad's aspect ratio at a width of
                                // AppManager.appFlag, using integer division; for a 640x320 ad and
                                // appFlag 1080 the height is 320*1080/640 = 540. A zero width or
                                // height leaves the layout params unchanged.
                                if (ad.width != 0 && ad.height != 0) {
                                    params.height = ad.height * AppManager.appFlag / ad.width;
                                    params.width = AppManager.appFlag;
                                }
                            }

                            // Auto-scrolling is only worth running with two or more ads; a single
                            // ad stays still.
                            if (ads.size() > 1)
                                bannerViewPager.startAutoScroll();
                            else
                                bannerViewPager.stopAutoScroll();
                        } else {
                            bannerHeaderLayout.setVisibility(View.GONE);
                            pageIndicator.pageCount = 0;
                        }

                        // The footer shows only when at least one goods line exists, so an empty
                        // list has no footer below the header.
                        if (null != footerLayout) {
                            if (null != goodsList && goodsList.size() > 0)
                                footerLayout.setVisibility(View.VISIBLE);
                            else
                                footerLayout.setVisibility(View.GONE);
                        }

                        // Fresh content starts at the top, so the back-to-top image is hidden.
                        if (null != topImageView && topImageView.getVisibility() == View.VISIBLE)
                            topImageView.setVisibility(View.GONE);
                    }

                    final String homeTitle = this.homeData.title;
                    // The title is rendered as HTML in the marquee bar; a null or empty title
                    // hides the bar.
                    if (!CommonHelper.isEmptyOrNull(homeTitle)) {
	                	serverNoticeLayout.setVisibility(View.VISIBLE);
	            		final Spanned html =  Html.fromHtml(homeTitle);
	            		serverNoticeText.setText(html);
	            	}
	            	else{            		
	            		serverNoticeLayout.setVisibility(View.GONE);
	            	}
                    
                    
                }

                boolean needLoad = false;
                // Only the first result message checks staleness. If the persisted load time is
                // old by the helper's measure, reloadGoods forces a network request, so a screen
                // first filled from cache refreshes itself once.
                if (firstLoad) {
                    needLoad = CommonHelper.isOlderThanTenMinutes(lastLoadTime);
                    firstLoad = false;
                }
                if (needLoad) {
                    reloadGoods();
                }
                break;
            case 1:
                dismissDialog();
                // The reload prompt appears only when nothing is shown; with goods already listed,
                // only the toast appears and the old list stays.
                if ((null == this.homeData || this.homeData.getLines().size() <= 0) && null != reloadLayout)
                    reloadLayout.setVisibility(View.VISIBLE);

                Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                if (null != goodsListView)
                    goodsListView.onRefreshComplete();

                break;
            case 3:
                // arg1 is the adapter position; a null item means nothing happens.
                GoodsItem goods = goodsAdapter.getGoods(msg.arg1);
                if (goods != null) {
                    // gtype 0 and 2 open the goods detail, 1 opens the web view, 3 opens a
                    // topic. Other values open nothing here.
                    if (goods.gtype == 2 || goods.gtype == 0) {
                        TradeHelper.showGoodsDetail(getActivity(), goods);
                    } else if (goods.gtype == 1) {
                        // The item is stored in the application before the web view opens with its
                        // rawUrl.
                        NineApplication application = (NineApplication) AppManager.context.getApplicationContext();
                        application.setConfig(goods);
                        Intent i = new Intent(AppManager.context.getApplicationContext(), CommonWebView.class);
                        i.putExtra("h5_url", goods.rawUrl);
                        startActivity(i);

                        // The report carries shopId when shopShowType is positive, otherwise
                        // pid.
                        if (goods.shopShowType > 0) {
                            this.sendUpdate("p10001", "" + goods.shopId, String.valueOf(goods.gtype));
                        } else {
                            this.sendQuery("p10001", "" + goods.pid, String.valueOf(goods.gtype));
                        }

                    } else if(goods.gtype == 3) {
                        Intent topic = new Intent(AppManager.context, TopicActivity.class);
                        topic.putExtra("KEY_ID", goods.id);
                        topic.putExtra("KEY_TITLE", goods.titleAlt);
                        topic.putExtra("KEY_IMG_URL", goods.imgUrlAlt);
                        startActivity(topic);

                        this.sendQuery("p10001", "" + goods.pid, String.valueOf(goods.gtype));
                    }

                    // Checked independently of gtype, so a brand item also opens the brand list
                    // after any screen started above.
                    if (goods.isBrand) {
                        BrandInfo brand = new BrandInfo();
                        brand.desc = goods.brandDesc;
                        brand.img = goods.brandImg;
                        brand.price = goods.brandPrice;
                        brand.isShow = goods.brandShow;
                        brand.lastTime = goods.brandLastTime;
                        brand.id = goods.brandId;
                        brand.logo = goods.brandLogo;
                        brand.title = goods.brandTitle;
                        brand.discount = goods.brandDiscount;
                        Intent brandIntent = new Intent(getActivity(), BrandListActivity.class);
                        ((NineApplication) getActivity().getApplicationContext()).setShareCallback(brand);

                        // calcuteTotalCount
                        SharedPreferences prefs = getActivity().getSharedPreferences(String.valueOf(brand.id),
                                Activity.MODE_PRIVATE);
                        // Per-brand preferences file named by the brand id, holding today's click
                        // count under the id and the day it counts for under click_data.
                        SharedPreferences.Editor editor = prefs.edit();
                        int brandClickCount = prefs.getInt(String.valueOf(brand.id), 0);
                        int currData = CommonHelper.getTodayDateInt();
                        
                        // The put is only pending, so the read below still sees the stored value.
                        // On a first-ever click clickData is 0, the count becomes 1, and the
                        // commit writes both the count and today's day.
                        if (brandClickCount == 0)
                            editor.putInt("click_data", currData);


                        clickData = prefs.getInt("click_data", 0);

                        // A new day resets the count to 1, and the same day increments it: stored
                        // count 2 for today becomes 3, and 3 is sent. When the stored day is later
                        // than today, neither branch commits.
                        if (clickData > 0 && currData > clickData) {
                            editor.putInt(String.valueOf(brand.id), 1);
                            editor.putInt("click_data", currData);
                            editor.commit();
                        } else if (currData == clickData || clickData == 0) {
                            editor.putInt(String.valueOf(brand.id), ++brandClickCount);
                            editor.commit();
                        }

                        final String brandId = "" + brand.id;

                        // The request carries brandClickCount as it stands after the branch above.
                        AppManager.submit(new RequestTask(5, ApiRequest.clickTotalRequest(
                                "p10001", brandId, brandClickCount), (DataCallback) getActivity(), 0, 0, 0, 0));

                        // The brand list gets the id as an extra; the full BrandInfo was handed to
                        // the application just above.
                        brandIntent.putExtra("BrandID", brand.id);
                        startActivity(brandIntent);
                    }
                }
                break;

            case 8:
                // count the banner clicks per day
                int position = msg.arg1;
                Volume ad = bannerAdapter.getAd(position);
                if (null != ad) {
                    // Same per-day counting as for brands, keyed by the ad's index, with a file
                    // and key named by that index.
                    SharedPreferences prefs = getActivity().getSharedPreferences(String.valueOf(ad.index),
                            Activity.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = prefs.edit();
                    int currData = CommonHelper.getTodayDateInt();
                    clickCount = prefs.getInt(String.valueOf(ad.index), 0);
                    // As with brands, this pending put is invisible to the read below until the
                    // commit.
                    if (clickCount == 0)
                        editor.putInt("click_data", currData);

                    int lastData = prefs.getInt("click_data", 0);
                    if (lastData > 0 && currData > lastData) {
                        editor.putInt(String.valueOf(ad.index), 1);
                        editor.putInt("click_data", currData);
                        editor.commit();
                    } else if (currData == lastData || lastData == 0) {
                        editor.putInt(String.valueOf(ad.index), ++clickCount);
                        editor.commit();
                    }
                }

                // The ad is looked up again by the same position, so the opening step works even
                // when the counting block did not run.
                position = msg.arg1;
                ad = bannerAdapter.getAd(position);
                if (null != ad) {
                    // zoom picks the target: 1 opens a topic that carries clickCount as left by
                    // the counting block, 0 opens the ad web view, and any other value opens
                    // AdWebView with a built URL.
                    if (ad.zoom == 1) {
                        Intent topic = new Intent(AppManager.context, TopicActivity.class);
                        topic.putExtra("KEY_ID", ad.index);
                        topic.putExtra("KEY_TITLE", ad.name);
                        topic.putExtra("KEY_IMG_URL", ad.imgUrl);
                        topic.putExtra("CLICK_COUNT", clickCount);
                        startActivity(topic);
                    } else if (ad.zoom == 0) {
                        // A null or empty mime opens nothing for zoom 0.
                        if (!CommonHelper.isEmptyOrNull(ad.mime)) {
                            Intent web = new Intent(AppManager.context, ADWebViewActivity.class);
                            web.putExtra("KEY_WEBURL", ad.mime);
                            web.putExtra("KEY_TITLE", ad.name);
                            web.putExtra("KEY_ADD_UID", true);
                            startActivity(web);
                        }
                    } else {
                        // The URL is mime plus sdk and pkg parameters and the common parameters
                        // from CommonHelper.
                        StringBuffer url = new StringBuffer();
                        url.append(ad.mime).append("?sdk=").append(CommonHelper.getSdkVersion()).append("&pkg=")
                                .append(CommonHelper.packageName).append(CommonHelper.buildCommonParams(activity));

                        Intent i = new Intent(AppManager.context, AdWebView.class);
                        i.putExtra("h5_url", url.toString());
                        i.putExtra("fromPush", true);
                        startActivity(i);
                    }
                }
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Releases both adapters, detaches the header and footer, and nulls the views and data;
     * lastLoadTime goes back to 0, so getLastLoadTime reports 0 afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (goodsAdapter != null) {
            goodsAdapter.release();
            goodsAdapter = null;
        }

        if (bannerAdapter != null) {
            bannerAdapter.release();
            bannerAdapter = null;
        }

        // Header and footer are removed only when the list and both views exist, and listView is
        // nulled in the same case.
        if (listView != null && null != bannerHeaderLayout && null != footerLayout) {
            listView.removeHeaderView(bannerHeaderLayout);
            listView.removeFooterView(footerLayout);
            listView = null;
        }

        if (null != bannerViewPager) {
            bannerViewPager.removeAllViews();
            bannerViewPager = null;
        }

        appConfig = null;
        homeData = null;
        lastLoadTime = 0;
        openListener = null;
        goodsListView = null;
        bannerHeaderLayout = null;
        footerLayout = null;
        serverNoticeLayout = null;
        serverNoticeText = null;
    }

    /**
     * Inflated with attachToRoot false; the fragment manager attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jingpinjie, container, false);
        return view;
    }

    /**
     * Returns the persisted or last network load time, or 0 before setup and after onDestroy.
     */
    public final long getLastLoadTime() {
        return lastLoadTime;
    }

    /**
     * Finds the views, wires the scroll, refresh and click listeners, and builds both adapters;
     * the header and footer are added to the list before setAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appConfig = ConfigStore.appConfig;
        // All views and adapters are set up only when ConfigStore.appConfig exists. Otherwise they
        // stay null.
        if (appConfig != null) {
            // Seeding from the persisted value lets the first-load staleness check span app
            // restarts.
            lastLoadTime = appConfig.goodsLoadTime;
            NineApplication application = (NineApplication) getActivity().getApplication();
            // The same object that message 2 reads and that requestGoods and updateTopButton check
            // for ads and goods.
            homeData = application.getUserTracker();

            View root = getView();
            if (null != root) {
                topImageView = (ImageView) root.findViewById(R.id.imageview_jpj_top);
                // Jumps back to the first list position and hides itself.
                topImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.setSelection(0);
                        topImageView.setVisibility(View.GONE);
                    }
                });

                goodsListView = (PullToRefreshListView) root.findViewById(R.id.listView_jpj_goods);
                listView = goodsListView.getRefreshableView();
                listView.setSecondOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // The top button is updated on every scroll state change before the
                        // state-specific work.
                        updateTopButton(scrollState);
                        switch (scrollState) {
                            // Idle: re-enable picture loading, report exposed items, and restart
                            // banner auto-scroll when there are two or more ads.
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                AppManager.setPictureLoad(true, false);
                                goodsAdapter.reportExposure();
                                if (null != homeData && homeData.getStats().size() > 1) {
                                    bannerViewPager.startAutoScroll();
                                } else {
                                    bannerViewPager.stopAutoScroll();
                                }
                                break;
                            // Fling pauses picture loading and the banner; touch scrolling changes
                            // neither.
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                AppManager.setPictureLoad(false, false);
                                bannerViewPager.stopAutoScroll();
                                break;
                        }

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // When position 0 is first visible and the list overflows, a first child
                        // whose top is at least the header height above the list and whose bottom
                        // is within the screen height snaps item 0 to headerHeight pixels from the
                        // top; for example, header 540, top -600, bottom 400 and screen 1920.
                        if (firstVisibleItem == 0 && (visibleItemCount != totalItemCount)) {
                            int screenHeight = 0;
                            final View child = listView.getChildAt(firstVisibleItem);
                            int headerHeight = bannerHeaderLayout.getHeight();
                            if (null != child) {
                                screenHeight = CommonHelper.getScreenSize(getActivity())[1];
                                int top = child.getTop();
                                int bottom = child.getBottom();
                                if (top + headerHeight <= 0 && bottom <= screenHeight) {
                                    listView.setSelectionFromTop(0, headerHeight);
                                }
                            }
                        }

                        // The empty notice fills what the visible children leave: appFlag 1080,
                        // bannerHeight 200, 3 children and 16dp at density 3 (48px) give 1080 -
                        // 660 - 48 = 372.
                        if (emptyNoticeLayout != null) {
                            int childCount = goodsListView.getRefreshableView().getChildCount();
                            int emptyHeight = AppManager.appFlag - ((AppManager.bannerHeight + 20) * childCount)
                                    - CommonHelper.dip2px(getActivity().getApplicationContext(), 16.0f);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyNoticeLayout
                                    .getLayoutParams();

                            params.height = emptyHeight;
                            emptyNoticeLayout.setLayoutParams(params);
                        }
                    }
                });
                // Pulling down always forces a network request through reloadGoods.
                goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefreshBase refreshView) {
                        reloadGoods();
                    }
                });

                measureViewWidth();
                // The adapter shares the fragment handler and the inner list view.
                goodsAdapter = new GoodsListAdapter(getActivity().getApplicationContext(), handler, listView);
            }

            View buttonView = getView();
            if (null != buttonView) {
                leftOpenButton = (ImageView) buttonView.findViewById(R.id.button_jingpj_left_open);
                // The left-open button's clicks go to the host activity, not to this fragment's
                // onClick.
                leftOpenButton.setOnClickListener((View.OnClickListener) getActivity());

                reloadLayout = (LinearLayout) buttonView.findViewById(R.id.layout_jpj_reload);

                emptyNoticeLayout = (LinearLayout) buttonView.findViewById(R.id.list_jpj_empty_notice);
            }

            // Added before setAdapter at the end, since older ListView versions reject
            // addHeaderView once an adapter is set.
            bannerHeaderLayout = (RelativeLayout) inflater.inflate(R.layout.layout_list_head_viewpager, null);
            listView.addHeaderView(bannerHeaderLayout);
 
            bannerViewPager = (AutoScrollViewPager) bannerHeaderLayout.findViewById(R.id.viewpager_content);
            bannerViewPager.setSlowInterval();

            bannerAdapter = new AdImgPagerAdapter(getActivity(), handler, bannerViewPager);
            bannerViewPager.setAdapter(bannerAdapter);
            pageIndicator = (CirclePageIndicator) bannerHeaderLayout.findViewById(R.id.pageindicator);
            pageIndicator.setViewPager(bannerViewPager);
            pageIndicator.setAdapter(bannerAdapter);
            // Page changes drive the indicator, which also knows the adapter for its page count.
            bannerViewPager.setOnPageChangeListener(pageIndicator);
            bannerViewPager.setOnPageClickListener(new OnPageClickListener() {
                @Override
                public void onPageClick(int position){
                    // Banner taps are posted as message 8 with the page in arg1, so counting and
                    // navigation run in handleMessage.
                    handler.obtainMessage(8, position, 0).sendToTarget();
                }
            });

            footerLayout = (LinearLayout) inflater.inflate(R.layout.layout_list_footer_view, null);
            TextView footerText1 = (TextView) footerLayout.findViewById(R.id.tv_footer_1);
            TextView footerText2 = (TextView) footerLayout.findViewById(R.id.tv_footer_2);
            TextView footerText3 = (TextView) footerLayout.findViewById(R.id.tv_footer_3);
            footerText1.setText(getText(R.string.str_nine_footer_text_1));
            footerText2.setText(getText(R.string.str_nine_footer_text_2));
            footerText3.setText(getText(R.string.str_nine_footer_text_3));

            listView.addFooterView(footerLayout);
            // The footer stays hidden until message 2 finds goods.
            footerLayout.setVisibility(View.GONE);
            listView.setAdapter(goodsAdapter);

            View noticeParent = getView();
            if (null != noticeParent) {
                // The notice bar and marquee are looked up last; message 2 fills or hides them.
                serverNoticeLayout = (LinearLayout)noticeParent.findViewById(R.id.layout_server_Jingpj_notice);
                serverNoticeText = (MarqueeTextView)noticeParent.findViewById(R.id.text_server_notice);
            }
        }
    }

    /**
     * Also records the current network type in CommonHelper.networkType as a side effect. The
     * button is handled only with a nonzero network type or goods loaded.
     */
    public final void updateTopButton(int scrollState) {
        int size = 0;
        if (null != homeData)
            size = homeData.getLines().size();

        CommonHelper.networkType = CommonHelper.getNetworkType(getActivity());
        // With no network type and no goods loaded, the button is left as it is.
        if (0 != CommonHelper.networkType || size > 0) {
            if (null != topImageView) {
                switch (scrollState) {
                    // State 2 (fling) and 5 hide the button, and state 1 (touch scroll) shows it
                    // once the first visible position is 5 or more.
                    case 2:
                    case 5: {
                        topImageView.setVisibility(View.GONE);
                        break;
                    }

                    case 1: {
                        if (listView.getFirstVisiblePosition() >= 5)
                            topImageView.setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts message 1 so the error prompt and toast are shown from the handler.
     */
    public final void showNetError() {
        requesting = false;
        handler.sendEmptyMessage(1);
    }

    public final Session2 getHomeData() {
        return homeData;
    }

    /**
     * Uses cached text when allowed and present; otherwise submits a network request, and sets
     * refreshing so the result stamps the load time.
     */
    private void requestGoods(int categoryId) {
        // Banner auto-scroll pauses during loading; message 2 or an idle scroll restarts it.
        if (homeData != null && homeData.getStats().size() > 1) {
            bannerViewPager.stopAutoScroll();
        }

        requesting = true;
        String cachedText = null;
        // The cache is read only when not refreshing, so reloadGoods always skips it.
        if (!refreshing) {
            cachedText = AppManager.saveList(null, 10, categoryId, 0);
        }

        // Without an activity nothing is requested or delivered.
        if (null != getActivity()) {
            // The network is used when refreshing or when the cache gave nothing; setting
            // refreshing here makes a cache miss from refreshGoods behave like a reload.
            if (refreshing || CommonHelper.isEmptyOrNull(cachedText)) {
                if (goodsListView != null)
                    goodsListView.setRefreshing();

                refreshing = true;
                
                
                
                // The int stored under channelId in the preferences file named by channelId is
                // sent with the request.
                SharedPreferences preference = getActivity().getSharedPreferences(String.valueOf(this.channelId),
                        Activity.MODE_PRIVATE);
                int currentClick = preference.getInt(String.valueOf(this.channelId), 0);
                AppManager.submit(new RequestTask(3,
                        ApiRequest.goodsListRequest(categoryId, currentClick), (DataCallback) getActivity(), 10,
                                categoryId, 0, 0));
            } else {
                // The cached text goes to the activity's DataCallback with the category, so no
                // network request is made.
                AppManager.sendResult(cachedText, 3, (DataCallback) getActivity(), categoryId);
            }
        }
    }

    /**
     * Forces a network load, skipping the cache.
     */
    public final void reloadGoods() {
        refreshing = true;
        requestGoods(channelId);
    }

    /**
     * Tries the cache first and falls back to the network when it is empty.
     */
    public final void refreshGoods() {
        refreshing = false;
        requestGoods(channelId);
    }

    /**
     * Called with a loaded session; network loads (refreshing true with a config present) update
     * and persist goodsLoadTime and the deadline before rendering.
     */
    public final void onDataLoaded(Session2 data) {
        if (refreshing && null != appConfig) {
            lastLoadTime = System.currentTimeMillis();
            appConfig.goodsLoadTime = lastLoadTime;
            // A deadline already in the past is moved to the value from getTimeAtHour(1, 0);
            // message 2 repeats the same check.
            if (lastLoadTime > appConfig.jingpinDeadline) {
                appConfig.jingpinDeadline = CommonHelper.getTimeAtHour(1, 0);
            }

            ConfigStore.save(getActivity());
        }

        requesting = false;
        Message msg = new Message();
        msg.what = 2;
        msg.obj = data;
        // Rendering is passed to the handler as message 2; refreshing is still set here and is
        // cleared there.
        handler.sendMessage(msg);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement ChannelCallback, or attaching throws ClassCastException.
        openListener = (ChannelCallback) activity;
    }

    /**
     * Only the left-open button id acts, and only when a host listener was attached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_jingpj_left_open:
                if (null != openListener)
                    openListener.openLeftMenu();
                break;

            default:
                break;
        }
    }
}
