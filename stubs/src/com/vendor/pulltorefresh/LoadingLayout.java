// Stand-in for the pull-to-refresh library's loading header (reached through
// PullToRefreshBase.getLoadingLayoutProxy()): a spinner, the state text and the "last updated"
// label, set with setLastUpdatedLabel(CharSequence).
package com.vendor.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

	private static final String TEXT_PULL = "Pull to refresh";
	private static final String TEXT_RELEASE = "Release to refresh";
	private static final String TEXT_REFRESHING = "Loading...";

	private final ProgressBar progress;
	private final TextView stateText;
	private final TextView lastUpdatedText;

	LoadingLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = dp(10);
		setPadding(pad, pad, pad, pad);

		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.INVISIBLE);
		LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.rightMargin = pad;
		addView(progress, progressParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		stateText = new TextView(context);
		stateText.setTextColor(Color.DKGRAY);
		stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		stateText.setText(TEXT_PULL);
		texts.addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lastUpdatedText = new TextView(context);
		lastUpdatedText.setTextColor(Color.GRAY);
		lastUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		lastUpdatedText.setVisibility(View.GONE);
		texts.addView(lastUpdatedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets the "last updated" label under the state text; null or empty hides it.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedText.setText(label);
		lastUpdatedText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}

	void showPull(boolean releaseToRefresh) {
		progress.setVisibility(View.INVISIBLE);
		stateText.setText(releaseToRefresh ? TEXT_RELEASE : TEXT_PULL);
	}

	void showRefreshing() {
		progress.setVisibility(View.VISIBLE);
		stateText.setText(TEXT_REFRESHING);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
