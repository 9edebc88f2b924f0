/*
 * Search result item that adds a title, an author and a summary to the shared item fields.
 */
package model;

public final class ResultItem extends BaseItem {
	// 标题
	public String title = null;
	// 作者
	public String author = null;
	// 摘要
	public String summary = null;
}
