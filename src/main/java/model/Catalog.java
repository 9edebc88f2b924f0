/*
 * Holds one catalog's title, author, cover and path, plus brand, page and volume lists that the
 * getters create when null. reset clears and drops the brand and page lists and nulls title and
 * author.
 */
package model;

import java.util.ArrayList;

public final class Catalog {
	// 标题
	public String title = null;
	// 作者
	public String author = null;
	// 版本
	public int version = 0;
	// 封面
	public String cover = null;
	public String path = null;
	private ArrayList<BrandInfo> entries = null;
	// 章节列表
	private ArrayList<GoodsItem> pages = null;
	// 缓存列表
	private ArrayList<Volume> stats = null;
	
	public final ArrayList<BrandInfo> getEntries() {
		if(entries == null) entries = new ArrayList<BrandInfo>();
		return entries;
	}
	public final ArrayList<GoodsItem> getPages() {
		if(pages == null) pages = new ArrayList<GoodsItem>();
		return pages;
	}
	public final ArrayList<Volume> getStats() {
		if(stats == null) stats = new ArrayList<Volume>();
		return stats;
	}
	
	// 重置
	public final void reset() {
		if(entries != null) {
			entries.clear();
			entries = null;
		}
		if(pages != null) {
			pages.clear();
			pages = null;
		}
		// stats, cover, path and version keep their values, so getStats still returns the old list
		// after a reset.
		title = null;
		author = null;
		System.gc();
	}
}
