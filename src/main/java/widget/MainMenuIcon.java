/*
 * ImageView with the three standard constructors, so it works from a layout or from code, plus a
 * refresh that clears its picture.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon of a bottom tab of the home screen. refresh() drops the icon picture, so the tab shows its
 * background selector until MainActivity sets a server icon.
 */
public class MainMenuIcon extends ImageView {

    public MainMenuIcon(Context context) {
	super(context);
    }

    public MainMenuIcon(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public MainMenuIcon(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public final void refresh() {
	// invalidate asks for a redraw, so the cleared picture disappears at once.
	setImageDrawable(null);
	invalidate();
    }
}
