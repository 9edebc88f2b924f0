// Stand-in for the Alibaba trade SDK's TradeService: not the real trade pages. Each page asked for is
// recorded in shownPages and answered as a user who leaves without paying (onFailure with
// CODE_USER_LEFT); only a test's own call setPaySucceedsForTest(true) makes it answer onPaySuccess.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TradeService {
	public static final int CODE_USER_LEFT = 10005;

	/** The pages asked for, in order (for tests to read). */
	public static final List<Page> shownPages = Collections.synchronizedList(new ArrayList<Page>());

	private static volatile boolean paySucceeds = false;

	/** Only tests call this. */
	public static void setPaySucceedsForTest(boolean succeeds) {
		paySucceeds = succeeds;
	}

	/**
	 * No page is opened and taokeParams, activity and exParams are ignored, whereas the real
	 * service shows the page in the given activity.
	 */
	public void show(Page page, TaokeParams taokeParams, Activity activity, Map<String, String> exParams,
			TradeProcessCallback callback) {
		shownPages.add(page);
		if (callback == null) {
			return;
		}
		if (paySucceeds) {
			callback.onPaySuccess(new TradeResult());
		} else {
			callback.onFailure(CODE_USER_LEFT, "user left without paying");
		}
	}
}
