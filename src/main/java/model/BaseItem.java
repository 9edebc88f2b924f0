/*
 * Shared fields for list items, with a stats Volume that getStats creates on its first call.
 */
package model;

// 基类
public class BaseItem {
	public GoodsItem detail = null;
	// 数量
	public int count = 0;
	// 排序
	public int rank = 0;
	public Volume stats = null;
	public String label = null;
	public int level = 0;
	// 备注
	public String note = null;
	
	/**
	 * Later calls return the same Volume until stats is set back to null.
	 */
	public final Volume getStats() { return (stats == null? stats = new Volume(): stats); }
}
