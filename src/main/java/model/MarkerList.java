/*
 * Keeps an ordered list of markers that copyFrom makes match another list, sharing the same Marker
 * objects.
 */
package model;

import java.util.ArrayList;

public final class MarkerList {
	private ArrayList<Marker> items = null;
	public final ArrayList<Marker> getItems() {
		if(items == null) items = new ArrayList<Marker>();
		return items;
	}
	
	/**
	 * The first copy adds all source markers. Later copies overwrite by index, append when the
	 * source is longer and remove tail items when it is shorter, so the list object itself is
	 * reused.
	 */
	public final void copyFrom(MarkerList list) {
		ArrayList<Marker> sitems = list.getItems();
		if(items == null) {
			items = new ArrayList<>();
			items.addAll(sitems);
		} else {
			int scount = sitems.size();
			int count = items.size();
			Marker segment;
			
			if(scount > count) {
				for(int i = 0; i < scount; i++) {
					segment = sitems.get(i);
					if(i < count) {
						items.set(i, segment);
					} else {
						items.add(segment);
					}
				}
			} else {
				// Walking back from the end keeps indices valid while removing. For example, with
				// 5 held and 3 in the source, indices 4 and 3 are removed, then 2 to 0 are
				// overwritten.
				for(int i = count - 1; i >= 0; i--) {
					if(i < scount) {
						segment = sitems.get(i);
						items.set(i, segment);
					} else {
						items.remove(i);
					}
				}
			}
		}
	}
	
	public final void clear() {
		if(items != null) items.clear();
		items = null;
	}
}
