/*
 * Holds a progress value with get and set access; label and tag are never read or written in this
 * class.
 */
package model;

// 进度块
public final class Progress {
	private String label = null;
	private String tag = null;
	// 进度
	private int progress = 0;

	// 获取进度
	public final int getProgress() {
		return progress;
	}
	public final void setProgress(int progress) {
		this.progress = progress;
	}
}
