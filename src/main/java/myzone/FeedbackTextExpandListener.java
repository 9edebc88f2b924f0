/*
 * Marks the feedback text at the captured row position as expanded, by setting that position to
 * true in the adapter's expandFlags.
 */
package myzone;

import widget.ExpandableTextView;

final class FeedbackTextExpandListener implements ExpandableTextView.OnExpandListener {

	final FeedbackFragment.FeedbackAdapter holder;
	final int position;
	
	FeedbackTextExpandListener(
			FeedbackFragment.FeedbackAdapter holder, 
			int position) {
		
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onExpand() {
		this.holder.expandFlags.put(this.position, true);
	}

}
