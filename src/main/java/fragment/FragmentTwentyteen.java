/*
 * Shows one channel's goods list under a banner pager header, with a footer and a server notice
 * bar, and opens detail, web, topic or brand pages when items are tapped. onActivityCreated picks
 * the channel id, its shared cached Session2 and its stored update time, builds the views and
 * notifies the host through ChannelCallback. requestGoods either hands saved list text to the
 * activity or submits a network RequestTask. onDataLoaded and onLoadFailed post message 2 or 1,
 * and handleMessage then fills the views from getCachedData; messages 8 and 3 handle banner and
 * goods taps. requesting marks a network load and requestPending a load still outstanding.
 */
package fragment;

import adapter.AdImgPagerAdapter;
import adapter.GoodsListAdapter;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * The header and footer are inflated with a null parent, which lint flags as InflateParams; this
 * annotation suppresses that warning.
 */
@SuppressLint("InflateParams")
public class FragmentTwentyteen extends BaseFragment implements View.OnClickListener {
    /**
     * Starts at 299 and is replaced by the numeric code at index 2 when one exists; only 99, 199
     * and 299 have cached data, update times and refresh times wired in below.
     */
    public int channelId = 299;

    PinnedSectionListView listView = null;
    private GoodsListAdapter goodsAdapter;
    private LinearLayout emptyLayout = null;
    private LinearLayout footerLayout = null;
    ImageView topImage = null;
    /**
     * Set by requestGoods and cleared by onDataLoaded or onLoadFailed; RefreshListener reads it to
     * ignore pulls while a load is outstanding.
     */
    boolean requestPending = false;
    /**
     * True for a network load: set by refreshGoods and by requestGoods when no saved text exists,
     * cleared by loadNextPage and by the first message 2 that follows. onDataLoaded stamps update
     * times only while it is set.
     */
    private boolean requesting = false;
    /**
     * The application's Session2 for this channel; message 2 fills the views from this object, not
     * from the message payload.
     */
    private Session2 cachedData = null;
    /**
     * Lets only the first message 2 check whether the stored update time is stale and trigger a
     * refresh.
     */
    private boolean firstLoad = true;
    /**
     * Time in milliseconds of the channel's last network load, read from and written back to
     * dataSession's updateTime field for the channel.
     */
    private long lastUpdateTime = 0;
    private PullToRefreshListView pullToRefreshList;
    private LinearLayout reloadLayout;

    private RelativeLayout headerLayout = null;
    private AutoScrollViewPager viewPager;
    private AdImgPagerAdapter bannerAdapter = null;
    private CirclePageIndicator indicator;
    /**
     * The host activity, set in onAttach and cleared in onDestroy; the scroll listener and message
     * 2 check it for null before use.
     */
    ChannelCallback callback = null;

    /**
     * Spacer under the banner pager, hidden together with the header when there are no banners.
     */
    private View pagerGapView = null;

    private LinearLayout serverNoticeLayout = null;
    private MarqueeTextView serverNoticeText = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ChannelCallback.
        callback = (ChannelCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_twentyteen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // The config is loaded only when none is held yet, so one already set by needsReload or an
        // earlier call is kept.
        if (dataSession == null)
            dataSession = ConfigStore.load(AppManager.context);

        // The code at index 2 is read only when more than two items exist. With fewer, code stays
        // null and the else branch below runs.
        int count = getItemCount();
        String code = null;
        if (count > 2) {
            code = getItemCode(2);
        }

        if (!CommonHelper.isEmptyOrNull(code)) {
            // Integer.valueOf throws NumberFormatException for a non-numeric code. A numeric code
            // other than 99, 199 or 299 changes channelId but matches no case, so lastUpdateTime
            // and cachedData keep their earlier values.
            channelId = Integer.valueOf(code);
            switch (channelId) {
            case 99: {
                lastUpdateTime = dataSession.updateTime99;
                cachedData = ((NineApplication) AppManager.context).getSessionTracker();
            }
                break;
            case 199: {
                lastUpdateTime = dataSession.updateTime199;
                cachedData = ((NineApplication) AppManager.context).getAdTracker();
            }
                break;
            case 299: {
                lastUpdateTime = dataSession.updateTime299;
                cachedData = ((NineApplication) AppManager.context).getImageTracker();
            }
                break;
            }
        } else {
            // With no code the channel stays 299 and uses that channel's stored time and cached
            // data.
            lastUpdateTime = dataSession.updateTime299;
            cachedData = ((NineApplication) AppManager.context).getImageTracker();
        }

        View v = getView();

        if (v != null) {
            topImage = (ImageView) v.findViewById(R.id.imageview_twentyteen_top);
            topImage.setOnClickListener(new ScrollToTopListener(this));

            pullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.listView_twentyteen_goods);
            listView = pullToRefreshList.getRefreshableView();
            listView.setOnScrollDirectionListener(new ScrollStateListener(this));

            pullToRefreshList.setOnRefreshListener(new RefreshListener(this));

            measureViewWidth();
            goodsAdapter = new GoodsListAdapter(activity.getApplicationContext(), handler, listView);
        }

        View reloadParent = getView();
        if (reloadParent != null) {
            reloadLayout = (LinearLayout) reloadParent.findViewById(R.id.layout_twentyteen_reload);
            emptyLayout = (LinearLayout) reloadParent.findViewById(R.id.list_twentyteen_empty_notice);
        }

        /** 添加header view */
        headerLayout = (RelativeLayout) inflater.inflate(R.layout.layout_list_head_viewpager, null);
        // Header and footer are added before setAdapter below; older ListView versions accept
        // headers and footers only before an adapter is set.
        listView.addHeaderView(headerLayout);
        pagerGapView = headerLayout.findViewById(R.id.pager_gap_view);
        viewPager = (AutoScrollViewPager) headerLayout.findViewById(R.id.viewpager_content);
        viewPager.setSlowInterval();
        bannerAdapter = new AdImgPagerAdapter(AppManager.context, handler, viewPager);
        viewPager.setAdapter(bannerAdapter);

        indicator = (CirclePageIndicator) headerLayout.findViewById(R.id.pageindicator);
        // The indicator both follows the pager and reads the banner adapter; making it the
        // page-change listener keeps its dots in step with swipes and auto-scroll.
        indicator.setViewPager(viewPager);
        indicator.setAdapter(bannerAdapter);
        viewPager.setOnPageChangeListener(indicator);
        // Banner clicks come back to handleMessage as message 8 with the clicked index in arg1.
        viewPager.setOnPageClickListener(new CzPagerListener(this));

        /** 添加footer view */
        footerLayout = (LinearLayout) inflater.inflate(R.layout.layout_list_footer_view, null);
        TextView footerTextView1 = (TextView) footerLayout.findViewById(R.id.tv_footer_1);
        TextView footerTextView2 = (TextView) footerLayout.findViewById(R.id.tv_footer_2);
        TextView footerTextView3 = (TextView) footerLayout.findViewById(R.id.tv_footer_3);
        footerTextView1.setText(getString(R.string.str_nine_footer_text_1));
        footerTextView2.setText(getString(R.string.str_nine_footer_text_2));
        footerTextView3.setText(getString(R.string.str_nine_footer_text_3));
        listView.addFooterView(footerLayout);
        // The footer stays hidden until message 2 brings at least one goods row.
        footerLayout.setVisibility(View.GONE);

        listView.setAdapter(goodsAdapter);

        View noticeParent = getView();
        if (noticeParent != null) {
            serverNoticeLayout = (LinearLayout) noticeParent.findViewById(R.id.layout_twentynine_server_notice);
            serverNoticeText = (MarqueeTextView) noticeParent.findViewById(R.id.text_server_notice);
        }

        // Tells the host the view tree is built; callback is non-null here because onAttach set
        // it.
        callback.onViewReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to ConfigStore.appConfig if neither onActivityCreated nor needsReload set a
        // config.
        if (dataSession == null) {
            dataSession = ConfigStore.appConfig;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared Session2 and the view references and releases both adapters before
        // nulling them, so nothing built for this instance is held after destruction.
        cachedData = null;
        lastUpdateTime = 0;

        if (goodsAdapter != null) {
            goodsAdapter.release();
            goodsAdapter = null;
        }

        if (bannerAdapter != null) {
            bannerAdapter.release();
            bannerAdapter = null;
        }

        // Header and footer are detached only when all three views exist; otherwise listView keeps
        // its reference.
        if (listView != null && headerLayout != null && footerLayout != null) {
            listView.removeHeaderView(headerLayout);
            listView.removeFooterView(footerLayout);
            listView = null;
        }

        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }

        pullToRefreshList = null;
        headerLayout = null;
        footerLayout = null;

        serverNoticeLayout = null;
        serverNoticeText = null;
        callback = null;
    }

    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Message 1 is a failed load posted by onLoadFailed: the dialog closes, the reload panel
        // shows only when no cached rows exist, an error toast shows, and the pull-to-refresh
        // indicator is reset.
        case 1: {
            dismissDialog();

            Session2 data = getCachedData();
            if ((data == null) || (data.getLines().size() <= 0)) {
                if (reloadLayout != null) {
                    reloadLayout.setVisibility(View.VISIBLE);
                }
            }

            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            if (pullToRefreshList != null) {
                pullToRefreshList.onRefreshComplete();
            }
        }
            break;
        // Message 2 carries the Session2 given to onDataLoaded. The refresh indicator and dialog
        // are closed in every case, but the lists, banners and notice are updated only for a
        // non-null payload.
        case 2: {
            // requesting is true only for a network load. The first such reply in a prompt window
            // moves refreshTimeNNN forward.
            if (requesting) {
                boolean prompt = false;
                requesting = false;
                long current = System.currentTimeMillis();
                // Each channel has its own refresh time. A reply arriving after it moves it to
                // CommonHelper.getTimeAtHour(1, 0) and sets prompt; a later reply before that new
                // time leaves it alone and writes nothing.
                switch (channelId) {
                case 99: {
                    if (current > dataSession.refreshTime99) {
                        dataSession.refreshTime99 = CommonHelper.getTimeAtHour(1, 0);
                        prompt = true;
                    }
                }
                    break;
                case 199: {
                    if (current > dataSession.refreshTime199) {
                        dataSession.refreshTime199 = CommonHelper.getTimeAtHour(1, 0);
                        prompt = true;
                    }
                }
                    break;
                case 299: {
                    if (current > dataSession.refreshTime299) {
                        dataSession.refreshTime299 = CommonHelper.getTimeAtHour(1, 0);
                        prompt = true;
                    }
                }
                    break;
                }

                if (prompt) {
                    // The config is saved only when a refresh time actually changed.
                    ConfigStore.save(AppManager.context);
                }

                goodsAdapter.requestExpose();
            }

            if (callback != null) {
                // Tab indexes 0 to 2 are shown unless their Viewed flag is set. Any other index,
                // including not found, is ignored.
                int index = indexOfCode(channelId);
                switch (index) {
                case 0: {
                    if (!dataSession.nineViewed) {
                        callback.showTabContent(index);
                    }
                }
                    break;
                case 1: {
                    if (!dataSession.nineteenViewed) {
                        callback.showTabContent(index);
                    }
                }
                    break;
                case 2: {
                    if (!dataSession.twentyteenViewed) {
                        callback.showTabContent(index);
                    }
                }
                    break;
                }
            }

            reloadLayout.setVisibility(View.GONE);

            if (pullToRefreshList != null) {
                pullToRefreshList.onRefreshComplete();
            }
            dismissDialog();

            Session2 data = (Session2) msg.obj;
            if (data != null) {
                boolean reloadNow = false;

                if (firstLoad) {
                    // Checked once, on the first reply: if the stored update time is over ten
                    // minutes old, reloadNow triggers a network refresh after the views are
                    // filled.
                    reloadNow = CommonHelper.isOlderThanTenMinutes(lastUpdateTime);

                    firstLoad = false;
                }

                // The payload only gates this block; the rows and banners shown come from
                // getCachedData.
                data = getCachedData();
                if (data != null) {
                    bannerAdapter.refreshIcons();

                    if (data != null) {
                        goodsAdapter.resetScrollState();
                        goodsAdapter.setCategoryId(299);

                        ArrayList<GoodsItem> goods = data.getLines();
                        emptyLayout.setVisibility(View.GONE);
                        goodsAdapter.enableGoodsIndex();
                        goodsAdapter.setGoods(3, goods);

                        ArrayList<Volume> banners = data.getStats();
                        bannerAdapter.setAds(banners);

                        if (banners != null) {
                            int bannerCount = banners.size();
                            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                            boolean adjust = false;
                            // Zero banners collapse the pager to 0 by 0 and hide the header, gap
                            // and dots; otherwise the header shows from page 0 with one dot per
                            // banner.
                            if (bannerCount <= 0) {
                                rlParams.width = 0;
                                rlParams.height = 0;
                                headerLayout.setVisibility(View.GONE);
                                indicator.pageCount = 0;

                                pagerGapView.setVisibility(View.GONE);
                            } else {
                                pagerGapView.setVisibility(View.VISIBLE);
                                headerLayout.setVisibility(View.VISIBLE);
                                viewPager.setCurrentItem(0);
                                indicator.pageCount = bannerCount;
                                indicator.onPageSelected(0);

                                Volume volume = banners.get(0);
                                if ((volume.width != 0) && (volume.height != 0)) {
                                    adjust = true;
                                }

                                if (adjust) {
                                    // The pager keeps the first banner's aspect ratio at width
                                    // AppManager.appFlag: a 640 by 320 banner with appFlag 1080
                                    // gives 320*1080/640 = 540 (integer division truncates). A
                                    // zero width or height skips this, which also avoids dividing
                                    // by zero.
                                    int height = (volume.height * AppManager.appFlag)
                                            / volume.width;
                                    rlParams.width = AppManager.appFlag;
                                    rlParams.height = height;
                                }
                            }

                            // Auto-scroll runs only with two or more banners; requestGoods stops
                            // it again at the start of the next load.
                            if (banners.size() > 1) {
                                viewPager.startAutoScroll();
                            } else {
                                viewPager.stopAutoScroll();
                            }
                        } else {
                            pagerGapView.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            indicator.pageCount = 0;
                        }

                        if (footerLayout != null) {
                            if ((goods != null) && (goods.size() > 0)) {
                                footerLayout.setVisibility(View.VISIBLE);
                            } else {
                                footerLayout.setVisibility(View.GONE);
                            }
                        }

                        // A freshly filled list starts at the top, so the scroll-to-top image is
                        // hidden.
                        if (topImage != null) {
                            if (topImage.getVisibility() == View.VISIBLE) {
                                topImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    // data.title is parsed as HTML into the marquee notice; a null or empty title
                    // hides the notice bar.
                    if (!CommonHelper.isEmptyOrNull(data.title)) {
                        serverNoticeLayout.setVisibility(View.VISIBLE);

                        Spanned desc = Html.fromHtml(data.title);
                        serverNoticeText.setText(desc);
                    } else {
                        serverNoticeLayout.setVisibility(View.GONE);
                    }
                }

                // The refresh starts after the cached rows are shown, so the old list stays
                // visible while the network load runs.
                if (reloadNow) {
                    refreshGoods();
                }
            }
        }
            break;
        // Message 8 is a banner click posted by CzPagerListener. Clicks are counted per banner in
        // SharedPreferences named by the banner index, holding the count under that index and the
        // day of the last counted click under click_data.
        case 8: {
            int index = msg.arg1;
            Volume advert = bannerAdapter.getAd(index);
            int clickCount = 0;
            if (advert != null) {
                SharedPreferences prefs = AppManager.context.getSharedPreferences(String.valueOf(advert.index), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                clickCount = prefs.getInt(String.valueOf(advert.index), 0);
                int clickData = CommonHelper.getTodayDateInt();
                new StringBuilder("FragmentTwentynine,calcuteBanerTotalCount,clickData=").append(clickData)
                        .append(",last day clickCount=").append(clickCount);
                // prefs returns only committed values, so the click_data put here is read back
                // below as the old stored value. Trace: first click, stored click_data 0, so the
                // count becomes 1 and today is committed; same day again, count 2; on a later day,
                // count resets to 1 and click_data moves to today. A stored day later than today
                // writes nothing.
                if (clickCount == 0) {
                    /** 还没有点击时间 */
                    editor.putInt("click_data", clickData);
                }
                int oldClickData = prefs.getInt("click_data", 0);
                new StringBuilder("FragmentTwentynine,calcuteBanerTotalCount,currData=").append(clickData)
                        .append(",lastData=").append(oldClickData);
                if(oldClickData > 0 && clickData > oldClickData){
                    editor.putInt(String.valueOf(advert.index), 1);
                    editor.putInt("click_data", clickData);
                    editor.commit();
                }else if (clickData == oldClickData || oldClickData == 0) {
                    clickCount++;
                    editor.putInt(String.valueOf(advert.index), clickCount);
                    editor.commit();
                }
            }
            // The clickCount passed on is the local value: 1 on a first click and incremented on a
            // same-day click, but on a new day still the previous count while 1 is stored; it
            // stays 0 when no banner exists at that index.
            int position = msg.arg1;
            Volume volume = bannerAdapter.getAd(position);
            if (volume != null) {

                // zoom picks the target: 1 opens a topic page with the click count, 0 opens
                // ADWebViewActivity only when mime is non-empty, and any other value opens
                // AdWebView with an H5 address.
                if (volume.zoom == 1) {
                    Intent intent = new Intent(AppManager.context, TopicActivity.class);
                    intent.putExtra("KEY_ID", volume.index);
                    intent.putExtra("KEY_TITLE", volume.name);
                    intent.putExtra("KEY_IMG_URL", volume.imgUrl);
                    intent.putExtra("CLICK_COUNT", clickCount);
                    startActivity(intent);
                } else if (volume.zoom == 0) {
                    if (!CommonHelper.isEmptyOrNull(volume.mime)) {
                        Intent intent = new Intent(AppManager.context, ADWebViewActivity.class);
                        intent.putExtra("KEY_WEBURL", volume.mime);
                        intent.putExtra("KEY_TITLE", volume.name);
                        intent.putExtra("KEY_ADD_UID", true);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(AppManager.context, AdWebView.class);
                    // The H5 address is mime, then ?sdk= with the SDK version, &pkg= with
                    // CommonHelper.packageName, then whatever buildCommonParams returns for this
                    // activity.
                    String h5Url = new StringBuffer().append(volume.mime).append("?").append("sdk").append("=")
                            .append(CommonHelper.getSdkVersion())
                            .append("&").append("pkg").append("=").append(CommonHelper.packageName)

                            .append(CommonHelper.buildCommonParams(activity))
                            .toString();

                    intent.putExtra("h5_url", h5Url);
                    intent.putExtra("fromPush", true);
                    startActivity(intent);
                }
            }

        }
            break;
        case 3: {
            // gtype 0 and 2 open the detail page, 1 a web view, 3 a topic page. Other gtypes open
            // nothing here.
            GoodsItem goods = goodsAdapter.getGoods(msg.arg1);
            if (goods != null) {
                if (goods.gtype == 0 || goods.gtype == 2) {
                    TradeHelper.showGoodsDetail(getActivity(), goods);
                } else if (goods.gtype == 1) {
                    ((NineApplication) (AppManager.context.getApplicationContext())).setConfig(goods);
                    Intent intent = new Intent(AppManager.context.getApplicationContext(), CommonWebView.class);
                    intent.putExtra("h5_url", goods.rawUrl);

                    startActivity(intent);

                    // Items with a positive shopShowType are reported under shopId, the rest
                    // under pid.
                    if (goods.shopShowType > 0) {
                        sendUpdate("p10001", goods.shopId + "", String.valueOf(goods.gtype));
                    } else {
                        sendQuery("p10001", goods.pid + "", String.valueOf(goods.gtype));
                    }
                } else if (goods.gtype == 3) {
                    Intent intent = new Intent(AppManager.context, TopicActivity.class);
                    intent.putExtra("KEY_ID", goods.id);
                    intent.putExtra("KEY_TITLE", goods.titleAlt);
                    intent.putExtra("KEY_IMG_URL", goods.imgUrlAlt);
                    startActivity(intent);

                    sendQuery("p10001", goods.pid + "", String.valueOf(goods.gtype));
                }

                // Checked apart from gtype, so a brand item also opens BrandListActivity after any
                // page opened above.
                if (goods.isBrand) {
                    BrandInfo brand = new BrandInfo();
                    brand.title = goods.brandTitle;
                    brand.img = goods.brandImg;
                    brand.logo = goods.brandLogo;
                    brand.desc = goods.brandDesc;
                    brand.price = goods.brandPrice;

                    brand.id = goods.brandId;
                    brand.isShow = goods.brandShow;
                    brand.lastTime = goods.brandLastTime;
                    brand.discount = goods.brandDiscount;

                    Intent intent = new Intent(AppManager.context, BrandListActivity.class);
                    ((NineApplication) AppManager.context).setShareCallback(brand);
                    // Brand taps use the same per-day counter as banners, in preferences named by
                    // the brand id, and the resulting local count is reported with
                    // clickTotalRequest before BrandListActivity opens.
                    SharedPreferences prefs = AppManager.context.getSharedPreferences(String.valueOf(brand.id), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    int clickCount = prefs.getInt(String.valueOf(brand.id), 0);
                    int clickData = CommonHelper.getTodayDateInt();
                    new StringBuilder("brand---clickData=").append(clickData).append(",last day clickCount=")
                            .append(clickCount);
                    if (clickCount == 0) {
                        editor.putInt("click_data", clickData);
                    }
                    int oldClickData = prefs.getInt("click_data", 0);
                    new StringBuilder("brand---currData=").append(clickData).append(",lastData=").append(oldClickData);
                    if(oldClickData > 0 && clickData > oldClickData){
                        editor.putInt(String.valueOf(brand.id), 1);
                        editor.putInt("click_data", clickData);
                        editor.commit();
                    }else if (clickData == oldClickData || oldClickData == 0) {
                        clickCount++;
                        editor.putInt(String.valueOf(brand.id), clickCount);
                        editor.commit();
                    }
                    String code = String.valueOf(brand.id);
                    AppManager.submit(new RequestTask(5, ApiRequest.clickTotalRequest("p10001", code, clickCount),
                            (DataCallback) activity, 0, 0, 0, Integer.valueOf(0)));
                    intent.putExtra("BrandID", brand.id);
                    startActivity(intent);
                }
            }
        }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * True when the last update is over ten minutes old, when refreshTime299 has passed, or when
     * cached data has no rows. If no config can be loaded, returns false.
     */
    public final boolean needsReload() {
        boolean needReload = false;

        long curr = System.currentTimeMillis();
        Session2 data = getCachedData();

        if (dataSession == null) {
            dataSession = ConfigStore.load(AppManager.context);
        }

        if (dataSession != null) {
            // Trace: updated five minutes ago, refreshTime299 still ahead and rows cached, so all
            // three tests fail and no reload is needed; an empty cached list alone forces one,
            // while a null cache does not count as empty.
            boolean fresh = !CommonHelper.isOlderThanTenMinutes(lastUpdateTime);
            boolean noNewData = (curr <= dataSession.refreshTime299);
            if (!fresh || !noNewData || ((data != null) && (data.getLines().size() <= 0))) {
                needReload = true;
            }
        }

        return needReload;
    }

    /**
     * Direction values 2 and 5 hide the top image; 1 shows it once the first visible row is at
     * position 5 or beyond; other values leave it unchanged.
     */
    public final void updateTopButton(int state) {
        Session2 data = getCachedData();

        int len = 0;
        if (data != null) {
            len = data.getLines().size();
        }

        // This also updates the shared CommonHelper.networkType. The button is changed only when
        // that type is not 0 or cached rows exist.
        CommonHelper.networkType = CommonHelper.getNetworkType(AppManager.context);
        if ((CommonHelper.networkType != 0) || (len > 0)) {
            if (topImage != null) {
                if ((state == 2) || (state == 5)) {
                    topImage.setVisibility(View.GONE);
                } else if (state == 1) {
                    int pos = listView.getFirstVisiblePosition();
                    if (pos >= 5) {
                        topImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public final Session2 getCachedData() {
        return cachedData;
    }

    /**
     * Stops banner auto-scroll for the load when more than one banner is cached; message 2
     * restarts it when there are two or more.
     */
    private void requestGoods(int targetChannelId) {
        Session2 data = getCachedData();
        if (data != null && data.getStats().size() > 1) {
            viewPager.stopAutoScroll();
        }

        requestPending = true;

        String cachedText = null;
        // Only a non-network load tries the text returned by AppManager.saveList first; a network
        // load leaves cachedText null.
        if (!requesting) {
            cachedText = AppManager.saveList(null, 10, targetChannelId, 0);
        }

        if (activity != null) {
            // A network request goes out when requesting is set or no saved text came back, and
            // requesting is then forced true so onDataLoaded stamps the update time. Otherwise the
            // saved text is passed to the activity through AppManager.sendResult and no request is
            // made.
            if (requesting || CommonHelper.isEmptyOrNull(cachedText)) {
                if (pullToRefreshList != null) {
                    pullToRefreshList.setRefreshing();
                }

                requesting = true;

                // The click count stored for this channel, in preferences named by its id, is sent
                // with the goods list request.
                SharedPreferences prefs = AppManager.context.getSharedPreferences(String.valueOf(this.channelId), Context.MODE_PRIVATE);
                int clickCount = prefs.getInt(String.valueOf(this.channelId), 0);
                new StringBuilder("XG--->req goods data,current chanel ID=").append(String.valueOf(this.channelId))
                        .append(",click count=").append(clickCount);

                AppManager.submit(new RequestTask(3, ApiRequest.goodsListRequest(targetChannelId, clickCount),
                        (DataCallback) activity, 10, targetChannelId, 0, Integer.valueOf(0)));
            } else {
                AppManager.sendResult(cachedText, 3, (DataCallback) activity, targetChannelId);
            }
        }
    }

    /**
     * Forces a network load of the current channel, bypassing any saved list text.
     */
    public final void refreshGoods() {
        requesting = true;
        requestGoods(channelId);
    }

    /**
     * Clears requesting so requestGoods uses saved text when there is some and goes to the network
     * only when there is none.
     */
    public final void loadNextPage() {
        requesting = false;
        requestGoods(channelId);
    }

    /**
     * Clears the pending flag, then posts message 1 so the failure handling runs through the
     * handler.
     */
    public final void onLoadFailed() {
        requestPending = false;

        handler.sendEmptyMessage(1);
    }

    /**
     * Only a network load (requesting set) stamps the channel's update time, moves refreshTime299
     * when it has passed and saves the config; a reply served from saved text changes no times.
     * Message 2 is posted in both cases.
     */
    public final void onDataLoaded(Session2 data) {
        if (requesting && dataSession != null) {
            long current = System.currentTimeMillis();

            lastUpdateTime = current;
            // stored under the channel that onActivityCreated reads it back from
            if (channelId == 99)
                dataSession.updateTime99 = lastUpdateTime;
            else if (channelId == 199)
                dataSession.updateTime199 = lastUpdateTime;
            else
                dataSession.updateTime299 = lastUpdateTime;
            if (current > dataSession.refreshTime299) {
                dataSession.refreshTime299 = CommonHelper.getTimeAtHour(1, 0);
            }

            ConfigStore.save(AppManager.context);
        }

        requestPending = false;

        Message msg = new Message();
        msg.what = 2;
        msg.obj = data;
        handler.sendMessage(msg);
    }
}
