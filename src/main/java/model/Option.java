package model;

/**
 * Plain key/value pair with a flag; enabled defaults to false.
 */
public final class Option {
	// 名
	public String key;
	// 值
	public String value;
	// 是否选中
	public boolean enabled;
}
