/*
 * Category picker for the search screen: choosing a row closes the sliding menu and, for a new
 * category, resets paging to 1, clears results, adapter and both footers, records the choice, then
 * loads goods for that category id and sets the title from the item.
 */
package entryView;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xg.jm.R;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.slidingMenu.toggle();
		// Picking the category that is already selected only closes the menu; nothing is cleared
		// or reloaded.
		if (position == activity.currentFocusId)
			return;
		activity.currentPage = 1;
		activity.resetState();
		activity.goodsAdapter.clearGoodsList();
		activity.listView.setAdapter(null);
		activity.listView.removeFooterView(activity.pulldownFooter);
		activity.listView.removeFooterView(activity.listFooter);
		// currentFocusId must be updated before getItem below, which reads the new index.
		activity.currentFocusId = position;
		activity.updateTopIconVisibility(2);
		activity.categoryAdapter.setSelectedPosition(position);
		// Each item is an int array whose second entry is passed to setText(int), so it must be a
		// string resource id.
		int[] item = (int[]) activity.categoryAdapter.getItem(activity.currentFocusId);
		activity.typeId = activity.categoryAdapter.getCategoryId(position);
		activity.loadGoods();
		((TextView) activity.findViewById(R.id.text_search_title))
				.setText(item[1]);
	}
}
