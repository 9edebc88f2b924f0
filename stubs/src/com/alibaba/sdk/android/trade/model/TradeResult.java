// Stand-in for the Alibaba trade SDK's TradeResult.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
	public int describeContents() {
		return 0;
	}
}
