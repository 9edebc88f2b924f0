/*
 * Public-field holder for one brand row, or for a group title row when header is true; every field
 * starts null, zero or false.
 */
package model;

// 品牌（或分组标题行）
public final class BrandInfo {
	// 是否标题行
	public boolean header = false;
	public String dateStr = null;
	public String catTitle = null;
	// 品牌ID
	public int id = 0;
	public String price = null;
	// 描述
	public String desc = null;
	// 折扣
	public String discount = null;
	public long lastTime = 0L;
	public String title = null;
	public String img = null;
	public String logo = null;
	public int isShow = 0;
}
