// Stand-in for the Alibaba trade SDK's MyCartsPage (the cart).
package com.alibaba.sdk.android.trade.page;

public class MyCartsPage extends Page {
	public MyCartsPage() {
		super(null, null);
	}
}
