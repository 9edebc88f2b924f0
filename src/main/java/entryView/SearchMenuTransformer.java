/*
 * Scales the sliding menu's canvas about its centre as the menu opens.
 */
package entryView;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class SearchMenuTransformer implements SlidingMenu.CanvasTransformer {
	final SearchActivity activity;

	SearchMenuTransformer(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void transformCanvas(Canvas canvas, float f) {
		// Maps the open fraction 0..1 onto a scale of 0.8..1.0; for example, half open (0.5) gives
		// 0.9.
		f = (float) (f * 0.2D + 0.8D);
		canvas.scale(f, f, canvas.getWidth() / 2, canvas.getHeight() / 2);
	}
}
