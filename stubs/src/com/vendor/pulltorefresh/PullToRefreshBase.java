// Stand-in for the pull-to-refresh library's base view (com.vendor.pulltorefresh.PullToRefreshBase):
// a header (LoadingLayout) above a refreshable view. Pulling down while the view is at its top
// shows the header; released past the header's height, or on setRefreshing(), the view goes
// refreshing: the header stays open and the OnRefreshListener is called once it is open.
// onRefreshComplete() ends the refresh and closes the header.
package com.vendor.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header follows the finger at this fraction of its move. */
	private static final float FRICTION = 2.0f;
	private static final int DURATION_MS = 250;

	private final FrameLayout headerFrame;
	private final LoadingLayout header;
	private final T refreshableView;
	private final int touchSlop;

	private OnRefreshListener<T> refreshListener = null;
	private boolean refreshing = false;
	private boolean pullEnabled = true;
	private boolean dragging = false;
	private float downX;
	private float downY;
	private int headerOffset = 0;
	private ValueAnimator animator = null;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new LoadingLayout(context);
		headerFrame = new FrameLayout(context);
		headerFrame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		addView(headerFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its very top, so a pull down may begin.
	 */
	protected abstract boolean isReadyForPull();

	/** The refreshable view. */
	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Sets the listener called when a refresh starts. */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	/** The loading header, whose setLastUpdatedLabel sets the "last updated" label. */
	public final LoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	/** Refresh complete: the header closes. */
	public final void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			header.showPull(false);
			animateHeaderTo(0, false);
		}
	}

	/** Turns pulling off: the header shows only for setRefreshing(). */
	public final void disablePullToRefresh() {
		pullEnabled = false;
	}

	/** Starts refreshing as a pull would: the header opens, then the listener is called. */
	public final void setRefreshing() {
		if (!refreshing) {
			startRefreshing();
		}
	}

	private void startRefreshing() {
		refreshing = true;
		header.showRefreshing();
		animateHeaderTo(headerHeight(), true);
	}

	private void callRefreshListener() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/** The header's full height. */
	private int headerHeight() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return header.getMeasuredHeight();
	}

	private void setHeaderOffset(int offset) {
		headerOffset = offset;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerFrame.getLayoutParams();
		params.height = offset;
		headerFrame.setLayoutParams(params);
	}

	private void animateHeaderTo(int target, final boolean thenRefresh) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(headerOffset, target);
		animator.setDuration(DURATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderOffset(((Integer) animation.getAnimatedValue()).intValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && thenRefresh && refreshing) {
					callRefreshListener();
				}
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullEnabled || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfPulled(event);
			}
			if (dragging) {
				int offset = Math.max(0, Math.round((event.getY() - downY) / FRICTION));
				setHeaderOffset(offset);
				header.showPull(offset >= headerHeight());
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (headerOffset >= headerHeight()) {
					startRefreshing();
				} else {
					animateHeaderTo(0, false);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent event) {
		float dy = event.getY() - downY;
		float dx = event.getX() - downX;
		if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
			dragging = true;
			downY = event.getY();
			if (animator != null) {
				animator.cancel();
			}
		}
	}
}
