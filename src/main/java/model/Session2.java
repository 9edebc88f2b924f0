/*
 * Holds one loaded session's chapters, lines, pending and grouped items, names, tags and cached
 * volumes, with each list created on its first getter call. reset(all) first wipes fields on each
 * line, chapter and volume it holds, then empties the lists, and drops them too when all is true.
 * releaseLists instead drops the pending, line, volume and group lists without touching their
 * elements. chapters, names and tags are public, so callers may also set them directly.
 */
package model;

import java.util.ArrayList;

public final class Session2 {
	// 章节列表
	public ArrayList<Section> chapters = null;
	// 标题
	public String title = null;
	// 封面
	public String cover = null;
	// 是否受限
	public boolean locked = false;
	// 行列表
	private ArrayList<GoodsItem> lines = null;
	private ArrayList<GoodsItem> pending = null;
	// 作者
	public String author = null;
	private ArrayList<BrandInfo> brands = null;
	public String source = null;
	public int total = 0;
	public int loaded = 0;
	public int[] offsets = null;
	// 总页数
	public int count = 0;
	private ArrayList<ArrayList<GoodsItem>> groups = null;
	// 名称列表
	public ArrayList<String> names = null;
	// 标签列表
	public ArrayList<String> tags = null;
	// 缓存列表
	private ArrayList<Volume> stats = null;
	// 记录列表
	private ArrayList<Record> records = null;
	
	// 获取列表
	public final ArrayList<Section> getChapters() {
		if(chapters == null) chapters = new ArrayList<Section>();
		return chapters;
	}
	public final ArrayList<String> getNames() {
		if(names == null) names = new ArrayList<String>();
		return names;
	}
	public final ArrayList<GoodsItem> getLines() {
		if(lines == null) lines = new ArrayList<GoodsItem>();
		return lines;
	}
	public final ArrayList<GoodsItem> getPending() {
		if(pending == null) pending = new ArrayList<GoodsItem>();
		return pending;
	}
	public final ArrayList<ArrayList<GoodsItem>> getGroups() {
		if(groups == null) groups = new ArrayList<ArrayList<GoodsItem>>();
		return groups;
	}
	public final ArrayList<Volume> getStats() {
		if(stats == null) stats = new ArrayList<Volume>();
		return stats;
	}
	
	// 重置
	public final void reset(boolean all) {
		// Each line's fields are nulled and its reset() is called before clearing, so any other
		// holder of the same GoodsItem objects, such as pending or groups, sees them emptied too.
		if(lines != null) {
			for(GoodsItem line : lines) {
				line.groupIndex = 0;
				line.bigImg = null;
				line.smallImg = null;
				line.url = null;
				line.title = null;
				line.editor = null;
				line.discount = null;
				line.html = null;
				line.reset();
			}
			lines.clear();
			if(all) lines = null;
		}
		// Chapter fields are wiped, but each chapter's private page list is left as it is.
		if(chapters != null) {			
			for(Section chapter : chapters) {
				chapter.position = 0;
				chapter.title = null;
				chapter.url = null;
				chapter.total = 0;
				chapter.selected = false;
				chapter.host = null;
				chapter.source = null;
			}
			chapters.clear();
			if(all) chapters = null;
		}
		if(names != null) {
			names.clear();
			if(all) names = null;
		}
		if(tags != null) {
			tags.clear();
			if(all) tags = null;
		}
		// Each volume has its index, name, MIME type and path cleared and recycle() called before
		// the list is emptied.
		if(stats != null) {
			for(Volume stat : stats) {
				stat.index = 0;
				stat.name = null;
				stat.mime = null;
				stat.path = null;
				stat.recycle();
			}
			stats.clear();
			if(all) stats = null;
		}
		
		// Only title and cover are cleared here; author, source, counts, offsets, locked, pending,
		// groups and brands keep their values.
		title = null;
		cover = null;
		// System.gc only requests a collection, and the JVM may ignore it.
		System.gc();
	}
	/**
	 * Unlike reset, this drops the four lists without changing their items and leaves chapters,
	 * names and tags in place; the getters rebuild empty lists afterwards.
	 */
	public final void releaseLists() {
		if(pending != null) {
			pending.clear();
			pending = null;
		}
		if(lines != null) {
			lines.clear();
			lines = null;
		}
		if(stats != null) {
			stats.clear();
			stats = null;
		}
		if(groups != null) {
			groups.clear();
			groups = null;
		}
	}
}
