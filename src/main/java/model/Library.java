/*
 * Serializable container for a version number, bookmark notices and name-value pairs.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Library implements Serializable {
	// 版本信息
	public int version = 0;
	/**
	 * bookmarks and names are public and may be null; getBookmarks and getNames create them when
	 * needed.
	 */
	public ArrayList<Notice> bookmarks = null;
	public ArrayList<NameValue> names = null;
	
	public final ArrayList<NameValue> getNames() {
		if(names == null) names = new ArrayList<NameValue>();
		return names;
	}
	public final ArrayList<Notice> getBookmarks() {
		if(bookmarks == null) bookmarks = new ArrayList<Notice>();
		return bookmarks;
	}
}
