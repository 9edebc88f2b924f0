package model;

/**
 * state starts at 0; RecordManager.flushRecords sets it to 1.
 */
public final class Record {
	// 类型
	public int type;
	// 编码
	public int code;
	// 标识
	public String label;
	// 同步状态
	public int state = 0;
}
