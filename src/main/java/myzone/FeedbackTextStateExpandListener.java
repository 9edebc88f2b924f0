/*
 * On expand, sets the captured row position to true in the adapter's readFlags, which are kept
 * apart from the expandFlags.
 */
package myzone;

import widget.ExpandableTextView;

final class FeedbackTextStateExpandListener implements ExpandableTextView.OnExpandListener {

	final FeedbackFragment.FeedbackAdapter holder;
	final int position;
	
	FeedbackTextStateExpandListener(
			FeedbackFragment.FeedbackAdapter holder, 
			int position) {
		
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onExpand() {
		this.holder.readFlags.put(this.position, true);
	}

}
