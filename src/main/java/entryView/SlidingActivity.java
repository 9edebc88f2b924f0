/*
 * onCreate makes the SlidingMenu the whole window content, and the overrides then route every
 * later setContentView call into the menu's content area. Layouts are inflated against the menu's
 * own containers, so their root layout parameters are kept; views without parameters fill the
 * parent. setContentView and setBehindContentView must run after this class's onCreate, since
 * slidingMenu is null before it.
 */
package entryView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A CommonActivity whose content sits in a SlidingMenu: setContentView puts the content above the
 * menu, setBehindContentView sets the menu behind it, getSlidingMenu gives the menu to set up and
 * toggle.
 */
public class SlidingActivity extends CommonActivity {

	/**
	 * Null until onCreate.
	 */
	private SlidingMenu slidingMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// Calls the superclass version on purpose: this class's override would try to place the
		// menu inside itself.
		super.setContentView(slidingMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating against the content container without attaching gives the root the right
		// LayoutParams type; setContent adds the view itself.
		setContentView(getLayoutInflater().inflate(layoutResID,
				slidingMenu.getContentContainer(), false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, matchParent(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		slidingMenu.setContent(view, params);
	}

	public final void setBehindContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, slidingMenu.getMenuContainer(), false);
		// The menu view goes through the same parameter fallback as content views.
		slidingMenu.setMenu(view, matchParent(view));
	}

	/** The view's own layout parameters, or match_parent both ways when it has none. */
	private static ViewGroup.LayoutParams matchParent(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return params != null ? params : new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
