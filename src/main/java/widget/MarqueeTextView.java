/*
 * TextView whose isFocused() answers true whatever view really holds focus; only the answer
 * changes, and the window's focus itself stays where it is.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView for the server notice that keeps its marquee running: a marquee only
 * scrolls while its view reports focus, so this view always does.
 */
public class MarqueeTextView extends TextView
{
    public MarqueeTextView(Context context)
    {
        super(context);
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
