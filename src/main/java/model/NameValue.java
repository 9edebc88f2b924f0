package model;

// 名值对
public final class NameValue {
	// 键
	public String name = null;
	// 值
	public String value = null;
}
