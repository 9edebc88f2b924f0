package model;

// 容器
public final class TextHolder {
	// 文本
	public String text = "";
}
