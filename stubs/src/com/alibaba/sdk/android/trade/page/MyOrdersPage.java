// Stand-in for the Alibaba trade SDK's MyOrdersPage (the order lists).
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage extends Page {
	public final int status;
	public final boolean allOrders;

	public MyOrdersPage(int status, boolean allOrders) {
		super(null, null);
		this.status = status;
		this.allOrders = allOrders;
	}

	@Override
	public String toString() {
		return "MyOrdersPage[" + status + "]";
	}
}
