/*
 * Callback run when the image loader finishes an AppListAdapter icon. It finds the holder whose
 * icon view's tag equals param, which is the position passed to ImageLoader.load, shows the image
 * there with the image_alpha animation, and clears the tag. It returns true when the image was not
 * placed, either because the adapter has been released or because no matching tagged view remains.
 */
package adapter;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.xg.jm.R;

import widget.AppIconView;

final class AppIconFadeListener implements com.vendor.image.LoadEvents.Listener
{
	
	final AppListAdapter owner;
	
	
	AppIconFadeListener(AppListAdapter adapter)
	{
		this.owner = adapter;
	}
	

	@Override
	public final boolean onImageLoaded(com.vendor.core.BaseData image, Object param) 
	{
		boolean needRetry = false;
		if( owner.context == null || owner.holders == null ){
			needRetry = true;
		}
		else 
		{
			if( image != null ){
				image.boundView = null;
			}
			AppIconView iconView = null;
			if( owner.holders != null )
			{
				// Stops at the first holder whose icon tag matches; a null param never matches.
				for( int i = 0; i < owner.holders.size(); i++ )
				{
					AppListAdapter.AppViewHolder holder = owner.holders.get(i);
					if( param != null && holder.icon != null )
					{
						if( param.equals(holder.icon.getTag()) ){
							iconView = holder.icon;
						}
						else {
							iconView = null;
						}
					}
					if( iconView != null ){
						break;
					}
				}
			}
			if( iconView != null && iconView.getTag() != null )
			{
				iconView.setTag(null);
				iconView.setSource(image);
				Animation animation = 
						AnimationUtils.loadAnimation(owner.context, R.anim.image_alpha);
				iconView.startAnimation(animation);
			}
			else {
				needRetry = true;
			}
		}
		return needRetry;
	}

}
