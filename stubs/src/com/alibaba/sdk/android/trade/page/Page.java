// Stand-in for the Alibaba trade SDK's Page (a page by URL, e.g. promotions).
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class Page {
	public final String url;
	public final Map<String, ?> params;

	public Page(String url, Map<String, ?> params) {
		this.url = url;
		this.params = params;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + url + "]";
	}
}
