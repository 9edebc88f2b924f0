/*
 * An XgIconView whose three constructors each set the inherited defaultResId to the brand-goods
 * default drawable after the superclass constructor has run, so that value replaces any the
 * superclass assigned.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xg.jm.R;

public class AdIconView extends XgIconView
{
    public AdIconView(final Context context)
    {
        super(context);
        defaultResId = R.drawable.brand_goods_default;
    }

    public AdIconView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        defaultResId = R.drawable.brand_goods_default;
    }

    public AdIconView(final Context context, final AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        defaultResId = R.drawable.brand_goods_default;
    }
}
