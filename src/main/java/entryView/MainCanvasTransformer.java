/*
 * Scales the sliding menu's canvas around its centre by 0.8 + 0.2f, so f = 0 gives 0.8 and f = 1
 * gives full size.
 */
package entryView;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainCanvasTransformer implements SlidingMenu.CanvasTransformer {
	final MainActivity activity;

	MainCanvasTransformer(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void transformCanvas(Canvas canvas, float f) {
		float scale = (float) (0.8 + f * 0.2);
		canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
	}
}
