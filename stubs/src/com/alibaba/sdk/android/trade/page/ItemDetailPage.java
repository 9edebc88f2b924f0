// Stand-in for the Alibaba trade SDK's ItemDetailPage (goods detail).
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage extends Page {
	public final String itemId;

	public ItemDetailPage(String itemId, Map<String, String> params) {
		super(null, params);
		this.itemId = itemId;
	}

	@Override
	public String toString() {
		return "ItemDetailPage[" + itemId + "]";
	}
}
