// Stand-in for the pinned-section list (com.vendor.views.PinnedSectionListView): a
// ListView whose adapter (a PinnedSectionListAdapter) names the view types that are pinned. When
// the list scrolls past a pinned row, that row is drawn over the top of the list until the next
// pinned row pushes it away. Besides the listener set with setOnScrollListener, it tells a second
// scroll listener set with setSecondOnScrollListener and a direction listener set with
// setOnScrollDirectionListener.
package com.vendor.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

	/**
	 * The adapter of a pinned-section list.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		/** True when rows of this view type are pinned. */
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * Told the direction on each move of the list: 1 back toward its top, 2 on down.
	 */
	public interface OnScrollDirectionListener {
		void onScrollDirection(int direction);
	}

	private OnScrollListener scrollListener = null;
	private OnScrollListener secondScrollListener = null;
	private OnScrollDirectionListener directionListener = null;
	/** The first visible position and the top of its row at the last move, for the direction. */
	private int lastFirst = -1;
	private int lastTop = 0;

	private ListAdapter observedAdapter = null;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dropPinnedView();
		}

		@Override
		public void onInvalidated() {
			dropPinnedView();
		}
	};

	/** The row drawn over the top, or null. */
	private View pinnedView = null;
	private int pinnedPosition = -1;
	private int pinnedViewType = -1;
	private int pinnedOffset = 0;

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
				if (secondScrollListener != null) {
					secondScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (secondScrollListener != null) {
					secondScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (getChildCount() > 0) {
					int top = getChildAt(0).getTop();
					if (directionListener != null && lastFirst >= 0 && (firstVisibleItem != lastFirst || top != lastTop)) {
						boolean up = firstVisibleItem < lastFirst || (firstVisibleItem == lastFirst && top > lastTop);
						directionListener.onScrollDirection(up ? 1 : 2);
					}
					lastFirst = firstVisibleItem;
					lastTop = top;
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/** Sets the second scroll listener, told after the one set with setOnScrollListener. */
	public void setSecondOnScrollListener(OnScrollListener listener) {
		secondScrollListener = listener;
	}

	/** Sets the direction listener. */
	public void setOnScrollDirectionListener(OnScrollDirectionListener listener) {
		directionListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
			observedAdapter = null;
		}
		dropPinnedView();
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
			observedAdapter = adapter;
		}
	}

	private void dropPinnedView() {
		pinnedView = null;
		pinnedPosition = -1;
		pinnedViewType = -1;
	}

	/** True when the row at this list position (headers included) is of a pinned type. */
	private boolean isPinned(ListAdapter adapter, int position) {
		ListAdapter inner = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter)) {
			return false;
		}
		int viewType = adapter.getItemViewType(position);
		return viewType >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(viewType);
	}

	/**
	 * Finds the pinned row at or above the first visible one, builds its view if it changed and
	 * works out how far the next pinned row pushes it up. Returns false when nothing is pinned.
	 */
	private boolean updatePinnedView() {
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
			return false;
		}
		int position = -1;
		for (int i = first; i >= 0; i--) {
			if (isPinned(adapter, i)) {
				position = i;
				break;
			}
		}
		if (position < 0) {
			return false;
		}
		// A pinned first row that is still wholly in view needs no copy over it.
		if (position == first && getChildAt(0).getTop() >= getPaddingTop()) {
			return false;
		}
		if (position != pinnedPosition || pinnedView == null) {
			int viewType = adapter.getItemViewType(position);
			View convertView = viewType == pinnedViewType ? pinnedView : null;
			View view = adapter.getView(position, convertView, this);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int heightSpec = params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedPosition = position;
			pinnedViewType = viewType;
		}
		// The next pinned row in view pushes the pinned copy up as it reaches it.
		pinnedOffset = 0;
		int height = pinnedView.getHeight();
		for (int i = 1; i < getChildCount(); i++) {
			int listPosition = first + i;
			if (listPosition >= adapter.getCount()) {
				break;
			}
			if (isPinned(adapter, listPosition)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height) {
					pinnedOffset = top - height;
				}
				break;
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (updatePinnedView()) {
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}
}
