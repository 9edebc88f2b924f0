/*
 * Named link entry on BaseData with a description and a count.
 */
package model;

public final class Notice extends com.vendor.core.BaseData {
	// 名称
	public String name = null;
	public String url = null;
	public String desc = null;
	public int count = 0;
}
