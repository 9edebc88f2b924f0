/*
 * An XgIconView variant: every constructor calls the matching superclass constructor and then sets
 * the inherited defaultResId to the launcher icon, overriding whatever value the superclass
 * constructor left there.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xg.jm.R;

public class AppIconView extends XgIconView
{
    public AppIconView(final Context context)
    {
        super(context);
        defaultResId = R.drawable.ic_launcher;
    }

    public AppIconView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        defaultResId = R.drawable.ic_launcher;
    }

    public AppIconView(final Context context, final AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        defaultResId = R.drawable.ic_launcher;
    }
}
