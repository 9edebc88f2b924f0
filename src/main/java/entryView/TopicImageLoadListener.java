/*
 * Receives the bitmaps loaded for a topic slot, identified by index. With no usable bitmap it only
 * styles placeholders: under layoutModel 1, slots 0, 1 and 2 get a background colour and a size
 * derived from AppManager.appFlag minus two margins. Otherwise one bitmap is chosen and passed to
 * TopicActivity.setHeadImage, and bitmaps are recycled when not used.
 */
package entryView;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.xg.jm.R;

import common.CommonHelper;

final class TopicImageLoadListener implements com.vendor.image.LoadEvents.BitmapListener {
	final TopicActivity activity;

	TopicImageLoadListener(TopicActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empty means a null array, or null first and second entries; two entries are always read, so
	 * a shorter array throws.
	 */
	@Override
	public final void onBitmapsLoaded(Integer index, Bitmap[] bitmaps) {
		// Placeholders are sized only for layoutModel 1; other types just return.
		if (bitmaps == null || bitmaps[0] == null && bitmaps[1] == null) {
			if (activity.layoutModel == 1)
				if (index.intValue() == 0) {
					activity.threeLeftView.setBackgroundColor(
							activity.getResources().getColor(
									R.color.topic_model_bg_color));
					int margin = activity.getResources().getDimensionPixelOffset(
							R.dimen.item_goods_bg_default_margin_left);
					// Left slot is a third of appFlag less both margins and twice that tall; for
					// example, appFlag 1080 and margin 12 give width 352 and height 704.
					int width = (manage.AppManager.appFlag - margin * 2) / 3;
					int height = width * 2;
					(new StringBuilder("XG--->model three left,width=")).append(width).append(
							",height=").append(height);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					activity.threeLeftView.setLayoutParams(params);
				} else if (index.intValue() == 1) {
					activity.threeRightTopView.setBackgroundColor(
							activity.getResources().getColor(
									R.color.topic_model_bg_color));
					int margin = activity.getResources().getDimensionPixelOffset(
							R.dimen.item_goods_bg_default_margin_left);
					int width = (manage.AppManager.appFlag - margin * 2) / 3;
					// For width of 0 or more this doubles it: 352 becomes 704. Height is then
					// 704/2-12 = 340.
					width = Math.max(width, width * 2);
					int height = width / 2;
					height -= margin;
					(new StringBuilder("XG--->model three right top,width=")).append(width).append(
							",height=").append(height);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					activity.threeRightTopView.setLayoutParams(params);
				} else if (index.intValue() == 2) {
					activity.threeRightBottomView.setBackgroundColor(
							activity.getResources().getColor(
									R.color.topic_model_bg_color));
					int margin = activity.getResources().getDimensionPixelOffset(
							R.dimen.item_goods_bg_default_margin_left);
					int width = (manage.AppManager.appFlag - margin * 2) / 3;
					width = Math.max(width, width * 2);
					// Bottom right is sized exactly like top right, so both halves of the right
					// column match.
					int height = width / 2;
					height -= margin;
					(new StringBuilder("XG--->model three right bottom,width=")).append(width).append(
							",height=").append(height);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					activity.threeRightBottomView.setLayoutParams(params);
				}
			return;
		}
		Bitmap bitmap;
		// When both bitmaps exist the second is used and the first is recycled at once; otherwise
		// whichever entry is non-null is used.
		if (bitmaps[0] != null) {
			if (bitmaps[1] != null) {
				bitmap = bitmaps[1];
				CommonHelper.recycleBitmap(bitmaps[0]);
			} else {
				bitmap = bitmaps[0];
			}
		} else {
			bitmap = bitmaps[1];
		}
		// When setHeadImage returns false, both entries are passed to recycleBitmap.
		if (!TopicActivity.setHeadImage(activity, index, bitmap)) {
			CommonHelper.recycleBitmap(bitmaps[0]);
			CommonHelper.recycleBitmap(bitmaps[1]);
		}
	}
}
