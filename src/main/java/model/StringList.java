/*
 * Wraps a public string list that the getter creates when it is null.
 */
package model;

import java.util.ArrayList;

// 字符串列表
public final class StringList {
	// 列表
	public ArrayList<String> items;
	
	public final ArrayList<String> getItems() {
		if(items == null) items = new ArrayList<>();
		return items;
	}
}
