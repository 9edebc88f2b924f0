package entryView;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.xg.jm.R;

import common.CommonHelper;

/**
 * Sizes placeholders for missing topic images, or binds the loaded one.
 */
final class TopicImageLoadListener implements com.vendor.image.LoadEvents.BitmapListener {
	final TopicActivity activity;

	TopicImageLoadListener(TopicActivity topicactivity) {
		activity = topicactivity;
	}

	@Override
	public final void onBitmapsLoaded(Integer integer, Bitmap abitmap[]) {
		// Placeholders are sized only for layoutModel 1; other types just return.
		if (abitmap == null || abitmap[0] == null && abitmap[1] == null) {
			if (activity.layoutModel == 1)
				if (integer.intValue() == 0) {
					activity.threeLeftView.setBackgroundColor(
							activity.getResources().getColor(
									R.color.topic_model_bg_color));
					int l = activity.getResources().getDimensionPixelOffset(
							R.dimen.item_goods_bg_default_margin_left);
					// With appFlag 1080 and margin 12: (1080-24)/3 = 352 wide, 704 high.
					int j1 = (manage.AppManager.appFlag - l * 2) / 3;
					int k = j1 * 2;
					(new StringBuilder("XG--->model three left,width=")).append(j1).append(
							",height=").append(k);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(j1, k);
					activity.threeLeftView.setLayoutParams(params);
				} else if (integer.intValue() == 1) {
					activity.threeRightTopView.setBackgroundColor(
							activity.getResources().getColor(
									R.color.topic_model_bg_color));
					int l = activity.getResources().getDimensionPixelOffset(
							R.dimen.item_goods_bg_default_margin_left);
					int j1 = (manage.AppManager.appFlag - l * 2) / 3;
					// For j1 of 0 or more this doubles it: 352 becomes 704. Height is then
					// 704/2-12 = 340.
					j1 = Math.max(j1, j1 * 2);
					int k = j1 / 2;
					k -= l;
					(new StringBuilder("XG--->model three right top,width=")).append(j1).append(
							",height=").append(k);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(j1, k);
					activity.threeRightTopView.setLayoutParams(params);
				} else if (integer.intValue() == 2) {
					activity.threeRightBottomView.setBackgroundColor(
							activity.getResources().getColor(
									R.color.topic_model_bg_color));
					int l = activity.getResources().getDimensionPixelOffset(
							R.dimen.item_goods_bg_default_margin_left);
					int j1 = (manage.AppManager.appFlag - l * 2) / 3;
					j1 = Math.max(j1, j1 * 2);
					int k = j1 / 2;
					k -= l;
					(new StringBuilder("XG--->model three right bottom,width=")).append(j1).append(
							",height=").append(k);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(j1, k);
					activity.threeRightBottomView.setLayoutParams(params);
				}
			return;
		}
		Bitmap bitmap;
		// When both bitmaps exist, [1] is kept and [0] is recycled.
		if (abitmap[0] != null) {
			if (abitmap[1] != null) {
				bitmap = abitmap[1];
				CommonHelper.recycleBitmap(abitmap[0]);
			} else {
				bitmap = abitmap[0];
			}
		} else {
			bitmap = abitmap[1];
		}
		// If binding fails, neither bitmap is used, so both are recycled.
		if (!TopicActivity.setHeadImage(activity, integer, bitmap)) {
			CommonHelper.recycleBitmap(abitmap[0]);
			CommonHelper.recycleBitmap(abitmap[1]);
		}
	}
}
