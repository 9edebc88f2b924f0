package myzone;

import model.FeedbackMessage;

import android.view.View;

final class FeedbackItemHideListener implements View.OnClickListener {

	final FeedbackFragment.FeedbackAdapter outerHolder;
	final FeedbackFragment.ViewHolder innerHolder;
	final FeedbackMessage message;
	
	FeedbackItemHideListener(
			FeedbackFragment.FeedbackAdapter outerHolder, 
			FeedbackFragment.ViewHolder innerHolder,
			FeedbackMessage message) {
		
		this.outerHolder 	= outerHolder;
		this.innerHolder 	= innerHolder;
		this.message 		= message;
	}

	@Override
	public final void onClick(View v) {

		// Both texts toggle on every click.
		this.innerHolder.askText.toggle();
		this.innerHolder.answerText.toggle();
		
		// Hiding and saving happen only while the red dot is visible, so the message is stored
		// as read once.
		if (this.innerHolder.redDot.getVisibility() == View.VISIBLE) {
			this.innerHolder.redDot.setVisibility(View.INVISIBLE);
			this.message.read = true;
			this.outerHolder.fragment.messageManager.updateFeedback(this.message);
		}
	}

}
