/*
 * Image-load callback for the ad banner. When an image arrives, it looks among the owner's adapter
 * pages for the view tagged with the load's param and shows the image there; otherwise it tells
 * the loader to try again.
 */
package widget;

import adapter.AdImgPagerAdapter;

import com.vendor.core.BaseData;
import com.vendor.image.LoadEvents;

/**
 * Places a loaded ad image on the banner page still waiting for it: the page view whose tag
 * equals param (the index the ad was bound with).
 */
final class AdIconLoadListener implements LoadEvents.Listener
{
    final CirclePageIndicator owner;
    
    AdIconLoadListener(CirclePageIndicator indicator)
    {
        this.owner = indicator;
    }
    
    /**
     * Returns true when the image could not be placed: the adapter is gone or no page view's tag
     * equals param. On a match the tag is cleared, so the view is not filled twice.
     */
    @Override
    public final boolean onImageLoaded(BaseData image, Object param)
    {
        boolean needRetry = false;
        AdImgPagerAdapter adapter = owner.adapter;
        if (adapter == null)
        {
            needRetry = true;
        }
        else
        {
            if (image != null)
            {
                // boundView is cleared before the search, and also when no page matches.
                image.boundView = null;
            }
            AdIconView iconView = null;
            for (int i = 0; i < adapter.getCount(); i++)
            {
                AdIconView view = adapter.getIconView(i);
                // A null param never matches, so such a load always asks for a retry; if two pages
                // share a tag, the one with the lower index wins.
                if (param != null && view != null && param.equals(view.getTag()))
                {
                    iconView = view;
                    break;
                }
            }
            if (iconView != null)
            {
                iconView.setTag(null);
                iconView.setSource(image);
            }
            else
            {
                needRetry = true;
            }
        }
        return needRetry;
    }
}
