/*
 * Public-field data holder for one recommended app offered for download; every field starts null
 * or zero, except the file suffix, which starts as .apk.
 */
package model;

/**
 * 推荐应用. An image-bearing item: its icon url is the inherited imgUrl, which the image loader
 * fills the holder from.
 */
public final class AppIcon extends com.vendor.core.BaseData {
	// 应用ID
	public long id = 0L;
	// 版本号
	public int version = 0;
	// 包名
	public String pkg = null;
	public String name = null;
	// 下载地址
	public String url = null;
	// 描述
	public String desc = null;
	// 安装包大小
	public String pkgSize = null;
	// 下载文件后缀
	public String fileSuffix = ".apk";
}
