/*
 * Text item with a selection flag that starts true.
 */
package model;

public final class Marker {
	// 是否选中
	public boolean enabled = true;
	// 文本
	public String text = null;
	
	public Marker() {}
	public Marker(String s) { text = s; }
}
