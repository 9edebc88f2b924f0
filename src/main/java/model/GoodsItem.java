/*
 * Public-field holder for one goods row of a list. The same object also carries title-row, shop,
 * brand and coupon fields, so one class serves every kind of row. reset() returns every field to
 * its declared start value, so a reused object can be filled for another row without keeping
 * values from its last one.
 */
package model;

// 商品（或分组标题行）
public final class GoodsItem {
	// 商品ID
	public int pid = 0;
	public String title = null;
	// 原价
	public String originalPrice = null;
	public String price = null;
	// 购买人数
	public String buyNum = null;
	// 链接
	public String url = null;
	public String html = null;
	// 小编推荐
	public String editor = null;
	public String bigImg = null;
	public String smallImg = null;
	public int pcatId = 0;
	public int sFlag = 0;
	// 来源
	public int source = 0;
	public int regiment = 0;
	// 折扣
	public String discount = null;
	// 是否包邮
	public int isBaoyou = 0;
	public int isPhotograph = 0;
	public long activeLastTime = 0L;
	public String sourceId = null;
	// 组内顺序
	public int position = 0;
	// 组序号
	public int groupIndex = 0;
	// 列表中显示时的行（列表适配器写入）
	public int row = 0;
	// 是否标题行
	public boolean header = false;
	public String dateStr = null;
	public String catTitle = null;
	public int num = 0;
	public String imgUrl = null;
	// 商品类型
	public int gtype = 0;
	public String shopImg = null;
	public int shopShowType = 0;
	public int shopId = 0;
	public String shopTip = null;
	public int isVip = 0;
	public String rawUrl = null;
	// 专题ID
	public int id = 0;
	public String titleAlt = null;
	public String imgUrlAlt = null;
	// 是否品牌
	public boolean isBrand = false;
	public int shareVisible = 0;
	// 优惠券
	public Task coupon = null;
	// 品牌
	public int brandId = 0;
	public String brandPrice = null;
	public String brandDesc = null;
	public String brandDiscount = null;
	public long brandLastTime = 0L;
	public String brandTitle = null;
	public String brandImg = null;
	public String brandLogo = null;
	public int brandShow = 0;

	// 重置
	public final void reset() {
		pid = 0;
		title = null;
		originalPrice = null;
		price = null;
		buyNum = null;
		url = null;
		html = null;
		editor = null;
		bigImg = null;
		smallImg = null;
		pcatId = 0;
		sFlag = 0;
		source = 0;
		regiment = 0;
		discount = null;
		isBaoyou = 0;
		isPhotograph = 0;
		activeLastTime = 0L;
		sourceId = null;
		position = 0;
		groupIndex = 0;
		row = 0;
		header = false;
		dateStr = null;
		catTitle = null;
		num = 0;
		imgUrl = null;
		gtype = 0;
		shopImg = null;
		shopShowType = 0;
		shopId = 0;
		shopTip = null;
		isVip = 0;
		rawUrl = null;
		id = 0;
		titleAlt = null;
		imgUrlAlt = null;
		isBrand = false;
		shareVisible = 0;
		coupon = null;
		brandId = 0;
		brandPrice = null;
		brandDesc = null;
		brandDiscount = null;
		brandLastTime = 0L;
		brandTitle = null;
		brandImg = null;
		brandLogo = null;
		brandShow = 0;
	}
}
