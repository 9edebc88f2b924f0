// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a menu
// view behind the content view. toggle() slides the content to the right to show the menu (the
// content keeps a strip of behindOffset pixels in view) and back. While sliding is enabled the
// content can also be dragged open and shut, and a tap on its strip closes the menu. The menu can
// be drawn through a CanvasTransformer, is dimmed by the fade degree as it hides, and the content
// casts a shadow of the shadow width on it. The OnClosedListener is told when the menu has closed.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left of the content. */
	public static final int LEFT = 0;
	/** The content can be dragged from anywhere on it (otherwise only from its left edge). */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface CanvasTransformer {
		/**
		 * Transforms the canvas the menu is drawn on; percentOpen goes from 0 (closed) to 1 (open).
		 */
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int DURATION_MS = 250;
	/** Width of the left edge the content can be dragged from outside the full-screen touch mode. */
	private static final int EDGE_DP = 32;
	private static final int MIN_FLING_VELOCITY_DP = 400;

	private final BehindView behindView;
	private final FrameLayout aboveView;
	/**
	 * A fixed gradient, whereas the library lets setShadowDrawable pick the drawable for the
	 * shadow; this stub has no such setter.
	 */
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { Color.TRANSPARENT, 0x55000000 });

	/** The menu is always on the left: LEFT is the only mode. */
	private int mode = LEFT;
	private int behindOffset = 0;
	private int shadowWidth = 0;
	private float fadeDegree = 0.33f;
	private float behindScrollScale = 0.33f;
	private int touchModeAbove = 0;
	private boolean slidingEnabled = true;
	private CanvasTransformer canvasTransformer = null;
	private OnClosedListener closedListener = null;

	/** True while the menu is shown or opening. */
	private boolean menuShowing = false;
	/** How far the content is slid to the right, in pixels. */
	private int contentOffset = 0;
	private ValueAnimator animator = null;

	private final int touchSlop;
	private final float density;
	private VelocityTracker velocityTracker = null;
	private boolean dragging = false;
	private boolean tapOnContent = false;
	private float downX;
	private float downY;
	private int dragStartOffset;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = context.getResources().getDisplayMetrics().density;

		behindView = new BehindView(context);
		behindView.setVisibility(View.INVISIBLE);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		aboveView = new FrameLayout(context);
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the content view above the menu. */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		aboveView.removeAllViews();
		aboveView.addView(view, params);
	}

	/** Puts the menu view behind the content. */
	public void setMenu(View view, ViewGroup.LayoutParams params) {
		behindView.removeAllViews();
		behindView.addView(view, params);
	}

	/** The container of the content view. */
	public ViewGroup getContentContainer() {
		return aboveView;
	}

	/** The container of the menu view. */
	public ViewGroup getMenuContainer() {
		return behindView;
	}

	/**
	 * The mode is stored but never read, so the menu stays on the left, whereas the library also
	 * supports a menu on the right or on both sides.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** How much of the content stays in view when the menu is open, in pixels. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		LayoutParams params = (LayoutParams) behindView.getLayoutParams();
		params.rightMargin = offset;
		behindView.setLayoutParams(params);
		if (menuShowing) {
			setContentOffset(menuWidth());
		}
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** How dark the menu gets as it hides, 0 (not at all) to 1 (black). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		behindView.invalidate();
	}

	/** How far the menu moves along with the content, 0 (stays put) to 1 (moves with it). */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyOffset();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		canvasTransformer = transformer;
		behindView.invalidate();
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** Whether the content can be dragged open and shut (toggle() works either way). */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled) {
			dragging = false;
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		menuShowing = true;
		slideTo(menuWidth());
	}

	private void showContent() {
		menuShowing = false;
		slideTo(0);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float percentOpen() {
		int width = menuWidth();
		return width > 0 ? Math.min(1f, contentOffset / (float) width) : (menuShowing ? 1f : 0f);
	}

	private void slideTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(contentOffset, target);
		animator.setDuration(DURATION_MS);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContentOffset(((Integer) animation.getAnimatedValue()).intValue());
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
				if (!cancelled && !menuShowing && closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
		animator.start();
	}

	private void setContentOffset(int offset) {
		contentOffset = offset;
		applyOffset();
	}

	private void applyOffset() {
		aboveView.setTranslationX(contentOffset);
		behindView.setTranslationX(-(1f - percentOpen()) * menuWidth() * behindScrollScale);
		behindView.setVisibility(contentOffset > 0 || menuShowing ? View.VISIBLE : View.INVISIBLE);
		behindView.invalidate();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (animator == null || !animator.isRunning()) {
			setContentOffset(menuShowing ? menuWidth() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowWidth > 0 && contentOffset > 0) {
			shadow.setBounds(contentOffset - shadowWidth, 0, contentOffset, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!slidingEnabled) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			// With the menu open, a touch on the content's strip belongs to the menu.
			tapOnContent = menuShowing && downX >= contentOffset;
			return tapOnContent;
		case MotionEvent.ACTION_MOVE:
			startDragIfSlid(event);
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!slidingEnabled) {
			return false;
		}
		trackVelocity(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapOnContent = menuShowing && downX >= contentOffset;
			return tapOnContent || canStartDrag(downX);
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfSlid(event);
			}
			if (dragging) {
				int offset = dragStartOffset + Math.round(event.getX() - downX);
				setContentOffset(Math.max(0, Math.min(menuWidth(), offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				boolean open;
				if (Math.abs(velocity) > MIN_FLING_VELOCITY_DP * density) {
					open = velocity > 0;
				} else {
					open = contentOffset > menuWidth() / 2;
				}
				if (open) {
					showMenu();
				} else {
					showContent();
				}
			} else if (tapOnContent) {
				showContent();
			}
			tapOnContent = false;
			endVelocityTracking();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (menuShowing) {
					showMenu();
				} else {
					showContent();
				}
			}
			tapOnContent = false;
			endVelocityTracking();
			return true;
		}
		return true;
	}

	/** Whether a drag may begin at this x: anywhere when open, else as the touch mode says. */
	private boolean canStartDrag(float x) {
		if (menuShowing) {
			return x >= contentOffset;
		}
		// Any touch mode other than TOUCHMODE_FULLSCREEN lets a drag start from the left edge. The
		// library's TOUCHMODE_NONE, which turns dragging off, is not handled and acts like the
		// edge mode here.
		return touchModeAbove == TOUCHMODE_FULLSCREEN || x <= EDGE_DP * density;
	}

	private void startDragIfSlid(MotionEvent event) {
		float dx = event.getX() - downX;
		float dy = event.getY() - downY;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(downX)
				&& (menuShowing ? dx < 0 : dx > 0)) {
			dragging = true;
			tapOnContent = false;
			downX = event.getX();
			dragStartOffset = contentOffset;
			if (animator != null) {
				animator.cancel();
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void endVelocityTracking() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * The menu's container: draws the menu through the canvas transformer and dims it by the fade
	 * degree as it hides.
	 */
	private final class BehindView extends FrameLayout {

		BehindView(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			float percent = percentOpen();
			if (canvasTransformer != null) {
				canvas.save();
				canvasTransformer.transformCanvas(canvas, percent);
				super.dispatchDraw(canvas);
				canvas.restore();
			} else {
				super.dispatchDraw(canvas);
			}
			int alpha = (int) (fadeDegree * (1f - percent) * 255);
			if (alpha > 0) {
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			}
		}
	}
}
