/*
 * Temporary holder of anchor and message lists, each created on its first getter call.
 */
package model;

import java.util.ArrayList;

// 临时存放列表类
public final class Holder {
	private ArrayList<Anchor> entries = null;
	public final ArrayList<Anchor> getEntries() {
		if (entries == null) {
			entries = new ArrayList<>();
		}
		return entries;
	}
	
	private ArrayList<FeedbackMessage> segments = null;
	public final ArrayList<FeedbackMessage> getSegments() {
		if (segments == null) {
			segments = new ArrayList<>();
		}
		return segments;
	}
	
	// 清空
	public final void clear(boolean release) {
		if(entries != null) {
			entries.clear();
			// clear(false) empties the lists but keeps them for reuse; clear(true) also drops
			// them, so the getters build new lists on the next call.
			if(release) entries = null;
		}
		if(segments != null) {
			segments.clear();
			if(release) segments = null;
		}
	}
}
