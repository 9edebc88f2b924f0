/*
 * On collapse, sets the captured row position to false in the adapter's readFlags, which are kept
 * apart from the expandFlags.
 */
package myzone;

import widget.ExpandableTextView;

final class FeedbackTextStateCollapseListener implements ExpandableTextView.OnCollapseListener {

	final FeedbackFragment.FeedbackAdapter holder;
	final int position;
	
	FeedbackTextStateCollapseListener(
			FeedbackFragment.FeedbackAdapter holder, 
			int position) {
		
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onCollapse() {
		this.holder.readFlags.put(this.position, false);
	}

}
