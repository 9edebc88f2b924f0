/*
 * Grows AppListAdapter's holder limit when more rows are visible than it allows, setting it to the
 * visible count plus one (12 visible gives 13), and resizes the image cache to match.
 */
package adapter;

import android.widget.AbsListView;

final class AppListScrollListener implements AbsListView.OnScrollListener 
{
	final AppListAdapter owner;
	
	AppListScrollListener(AppListAdapter adapter) 
	{
		this.owner = adapter;
	}
	
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) 
	{
	}

	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		if( visibleItemCount > owner.prefetchCount )
		{
			owner.prefetchCount = visibleItemCount + 1;
			owner.updatePrefetch();
		}
	}
	
}
