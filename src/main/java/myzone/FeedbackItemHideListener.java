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
		this.innerHolder.expandableText.toggle();
		this.innerHolder.detailText.toggle();
		
		// Hiding and saving happen only while the hide view is visible, so the message is stored
		// as hidden once.
		if (this.innerHolder.hideView.getVisibility() == View.VISIBLE) {
			this.innerHolder.hideView.setVisibility(View.INVISIBLE);
			this.message.read = true;
			this.outerHolder.fragment.messageManager.updateFeedback(this.message);
		}
	}

}
