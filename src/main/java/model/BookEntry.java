/*
 * Item type that adds a caption, a second sort rank, an active flag that starts true, and a
 * source.
 */
package model;

public final class BookEntry extends BaseItem {
	public String caption = null;
	// 二级排序
	public int rank2 = 0;
	// 是否激活
	public boolean enabled = true;
	public String source = null;
}
