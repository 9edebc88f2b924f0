/*
 * Opens trade SDK pages (cart, orders, goods detail and a promotion url), each with its own
 * TradeProcessCallback, and lazily caches the SDK login service. showGoodsDetail and
 * showPromotions cast the given Context to Activity, and showGoodsDetail also casts it to
 * DataCallback, so callers must pass an activity that implements both. After opening a detail
 * page, showGoodsDetail queues a click report through AppManager.
 */
package common;

import model.GoodsItem;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.MyCartsPage;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.alibaba.sdk.android.trade.page.Page;

import analytics.SharePreferenceStore;
import manage.AppManager;
import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TradeHelper {
    /**
     * Fetched on the first getLoginService call and reused afterwards.
     */
    private static LoginService loginService = null;

    public static LoginService getLoginService() {
        if (loginService == null) {
            loginService = AlibabaSDK.getService(LoginService.class);
        }

        return loginService;
    }
    /**
     * 打开购物车
     * @param activity
     */
    public static void showCart(final Activity activity) {

        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        tradeService.show(new MyCartsPage(),
                null,
                activity,
                null,
                new CartCallback(activity));
    }

    /**
     * 打开订单列表
     * @param activity
     */
    public static void showOrders(final Activity activity, int position) {

        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        // position is passed unchanged to MyOrdersPage together with true.
        tradeService.show(new MyOrdersPage(position, true),
                null,
                activity,
                null,
                new OrdersCallback(activity));
    }

    /**
     * 商品详情
     * @param context
     */
    public static void showGoodsDetail(final Context context, final GoodsItem item) {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        Map<String, String> params = new HashMap<String, String>();
        String itemDetailViewType = "taobaoNative";
        // The native detail view is requested only when the stored callTbClient value is positive; otherwise
        // the SDK's default view is used.
        if (SharePreferenceStore.load(context).callTbClient > 0) {
            params.put("itemDetailViewType",itemDetailViewType);
        }
        // The page is keyed by item.sourceId, while the click report below uses item.pid and
        // item.gtype.
        Page itemDetailPage = new ItemDetailPage(String.valueOf(item.sourceId), params);

        new StringBuilder("XG--->TbUtils.showGoodsDetailTaokePage.sourceId = ").append(item.sourceId);
        TaokeParams taoKeParams = new TaokeParams();
        // The same fixed pid goes with every detail page opened here.
        taoKeParams.pid = "YOUR_TAOKE_PID";
        tradeService.show(
                itemDetailPage,
                taoKeParams,
                (Activity) context,
                null,
                new GoodsDetailCallback(context));
        // 上报商品点击统计
            final String itemId = "" + item.pid;
            final String deviceId = String.valueOf(item.gtype);
            // Reports the click with the goods id and its gtype. It is
            // submitted right after show() without waiting for its result.
            AppManager.submit(new RequestTask(5
                    , ApiRequest.clickTotalGtypeRequest("p10001", itemId, deviceId)
                    , (DataCallback) context
                    , 0
                    , 0, 0, Integer.valueOf(0)));

    }

    /**
     * 活动页面
     * @param url
     */
    public static void showPromotions(final Context context, final String url) {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        // The promotion page gets an empty options map and the url unchanged; the url is also
        // printed to standard output.
        LinkedHashMap<String, Object> optionsModel = new LinkedHashMap<String, Object>();
        Page promotionPage = new Page(url, optionsModel);
        System.out.println("XG--->activity,showPromotionsPage.url=" + url);
        tradeService.show(promotionPage,
                null,
                (Activity) context,
                null,
                new PromotionsCallback(context));
    }
}
