package model;

// 任务
public final class Task {
	// 标识
	public int kind;
	// 时间戳
	public long timestamp = 0L;
	/**
	 * TaskQueue.enqueue skips flags 0 and puts flags 2 first.
	 */
	public int flags = 0;
}
