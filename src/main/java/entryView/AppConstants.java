/*
 * Shared constant tables: short keys, Android package names of app stores, and web page addresses
 * picked by position, with labels beside entries 1 and 4. Classes that implement this interface,
 * such as SplashActivity, see these tables without qualification.
 */
package entryView;

public interface AppConstants {

    public final static String[] shortKeys = new String[]{"y", "c3", "x", "b",
            "w", "c9", "i", "uo", "h", "o",};

    public final static String[] marketPackages = new String[]{
            "com.tencent.android.qqdownloader", "com.qihoo.appstore",
            "com.xiaomi.market", "com.baidu.appsearch",
            "com.wandoujia.phoenix2", "com.dragon.android.pandaspace",
            "cn.goapk.market", "com.hiapk.marketpho", "com.huawei.appmarket",};

    public final static String[] taobaoPageUrls = new String[]{
            "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4",
            // 1-购物车
            "http://h5.m.taobao.com/awp/base/cart.htm?#!/awp/base/cart.htm",
            "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=5",
            "http://h5.m.taobao.com/awp/mtb/mtb.htm",
            // 4-我的收藏
            "http://h5.m.taobao.com/fav/index.htm?#!goods/queryColGood-1",};

}
