/*
 * Maps each request type number to its server path segment, and holds one query string that
 * RequestWorker appends to every request URL it builds.
 */
package network;

public final class ApiPaths {

	/**
	 * Indexed by RequestTask type. Slot 0 is null, so type 0 would put the text null into the URL.
	 */
	public static final String[] paths = new String[] { null,// 0
			"appApi/isUpdate",// 1
			"appApi/addUser",// 2
			"goods/goodsList",// 3
			"appApi/addFeedback",// 4
			"appApi/clickTotal",// 5
			"appApi/report_wrong",// 6
			"appApi/downloadHelpImg",// 7
			"special/getSpecial",// 8
			"appApi/getCqList",// 9
			"appApi/getCouponInfo",// 10
			"common/expAmoIns",// 11
			"appApi/AnNewPush",// 12
			"brand/getBrandList",// 13
			"brand/getAllProduct",// 14
			"search/getCatProducts",// 15
			"brand/getAllBrandProducts",// 16
			"ad/advert",// 17
			"goods/hot",//18
			"update/channel",//19
			"notice/noticeNews",//20
			"notice/addNews",//21
			"update/feedback",//22
			"push/pushLog",//23
			"stat/shopClickStat",//24
			"startPage/getStartPage",//25
			"stat/startPageClickStat"//26
	};

	/**
	 * Null until setQuery runs, and RequestWorker does not append it while it is null or empty.
	 */
	public static String query = null;

	public static void setQuery(final int version, final int width,
			final String c, final String p) {
		 // Overwrites any earlier value. dt is fixed at 11, and c and p go in unescaped, so
		 // version 3, width 720, c "a", p "b" gives ?v=3&w=720&c=a&dt=11&p=b.
		 ApiPaths.query = "?v="+version+"&w="+width+"&c="+c+"&dt=11&p="+p;
	}

	public static String getQuery() {
		return query;
	}

	public static boolean isDebugMode() {
		return false;
	}

}
