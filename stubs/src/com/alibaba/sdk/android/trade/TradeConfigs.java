// Stand-in for the Alibaba trade SDK's TradeConfigs.
package com.alibaba.sdk.android.trade;

public final class TradeConfigs {
	public static String defaultTaokePid;

	private TradeConfigs() {
	}
}
