/*
 * Marks the feedback text at the captured row position as collapsed, by setting that position to
 * false in the adapter's expandFlags.
 */
package myzone;

import widget.ExpandableTextView;

final class FeedbackTextCollapseListener implements ExpandableTextView.OnCollapseListener {

	final FeedbackFragment.FeedbackAdapter holder;
	final int position;
	
	FeedbackTextCollapseListener(
			FeedbackFragment.FeedbackAdapter holder, 
			int position) {
		
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onCollapse() {
		this.holder.expandFlags.put(this.position, false);
	}

}
