/*
 * Public-field holder for one feedback question and its reply; it starts unread and with no texts.
 */
package model;

// 反馈消息
public final class FeedbackMessage {
	// 消息ID
	public int id = 0;
	// 提问内容
	public String content = null;
	// 回复内容
	public String explain = null;
	public String title = null;
	public String addTime = null;
	public String updateTime = null;
	// 是否已读
	public boolean read = false;
}
