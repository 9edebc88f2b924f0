/*
 * An XgIconView that, in each of its three constructors, assigns the brand-goods default drawable
 * to the inherited defaultResId once the superclass constructor returns; the resource is the same
 * one AdIconView uses.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xg.jm.R;

public class BrandGoodsIconView extends XgIconView
{
    public BrandGoodsIconView(final Context context)
    {
        super(context);
        this.defaultResId = R.drawable.brand_goods_default;
    }

    public BrandGoodsIconView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.defaultResId = R.drawable.brand_goods_default;
    }

    public BrandGoodsIconView(final Context context, final AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.defaultResId = R.drawable.brand_goods_default;
    }
}
