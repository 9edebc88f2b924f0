/*
 * An XgIconView whose every constructor first runs the matching superclass constructor and then
 * sets the inherited defaultResId to the item-list default background drawable, replacing any
 * value set during superclass construction.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xg.jm.R;

public class GoodsIconView extends XgIconView
{

    public GoodsIconView(final Context context)
    {
        super(context);
        this.defaultResId = R.drawable.ic_item_list_default_bg;
    }

    public GoodsIconView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.defaultResId = R.drawable.ic_item_list_default_bg;
    }

    public GoodsIconView(final Context context, final AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.defaultResId = R.drawable.ic_item_list_default_bg;
    }

}
