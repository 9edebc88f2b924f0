package model;

/**
 * zoom defaults to 1; index, width and height default to 0.
 */
public final class Volume extends com.vendor.core.BaseData {
	// 顺序
	public int index;
	// 文件名
	public String name;
	// 路径
	public String path;
	// MIME TYPE
	public String mime;
	// 宽
	public int width;
	// 高
	public int height;
	// 缩放倍数
	public int zoom = 1;
}
