package model;

/**
 * All fields start empty: level 0, label, icon and hint null.
 */
public final class Anchor {
	// 级别
	public int level = 0;
	// 标识
	public String label = null;
	// 图标
	public String icon = null;
	// 提示
	public String hint = null;
}
