/*
 * Chapter record on BaseEntry with position, title, URL, page total, selection flag, host and
 * source. It also has a private page list that getPages creates on its first call.
 */
package model;

import java.util.ArrayList;

// 章节
public final class Section extends com.vendor.core.BaseEntry {
    // 顺序
	public int position;
	// 标题
	public String title;
	// 链接
	public String url;
	// 页数量
	public int total;
	// 页数组
	private ArrayList<GoodsItem> pages = null;
	public boolean selected = false;
	// 站点地址
	public String host = null;
	public String source = null;
	
	/**
	 * Code outside this class reaches the page list only through this getter.
	 */
	public final ArrayList<GoodsItem> getPages() {
		if(pages == null) pages = new ArrayList<>();
		return pages;
	}
}
