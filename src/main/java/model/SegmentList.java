package model;

import java.util.ArrayList;

public final class SegmentList {
	private ArrayList<AppIcon> items = null;
	// 被移出列表、等待释放的项
	private ArrayList<AppIcon> removed = null;
	
	public final ArrayList<AppIcon> getItems() {
		if(items == null) items = new ArrayList<>();
		return items;
	}
	
	/**
	 * Mirrors the source's icons in order; every replaced icon is recycled before being
	 * overwritten.
	 */
	public final void copyFrom(SegmentList list) {
		ArrayList<AppIcon> sitems = list.getItems();
		if(items == null) {
			items = new ArrayList<AppIcon>();
			items.addAll(sitems);
		} else {
			int scount = sitems.size();
			int count = items.size();
			AppIcon segment;
			
			if(scount > count) {
				for(int i = 0; i < scount; i++) {
					segment = sitems.get(i);
					if(i < count) {
						items.get(i).recycle();
						items.set(i, segment);
					} else {
						items.add(segment);
					}
				}
			} else {
				// Icons cut from the tail wait here, not recycled, until clear() recycles them.
				if(removed == null) removed = new ArrayList<AppIcon>();
				for(int i = count - 1; i >= 0; i--) {
					if(i < scount) {
						segment = sitems.get(i);
						items.get(i).recycle();
						items.set(i, segment);
					} else {
						removed.add(items.remove(i));
					}
				}
			}
		}
	}
	
	/**
	 * Recycles current and waiting icons, then drops both lists.
	 */
	public final void clear() {
		if(items != null) {
			for(AppIcon segment : items) segment.recycle();			
			items.clear();
		}
		if(removed != null) {
			for(AppIcon segment : removed) segment.recycle();			
			removed.clear();
		}
		items = null;
		removed = null;
	}
}
