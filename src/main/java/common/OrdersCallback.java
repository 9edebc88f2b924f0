/*
 * Trade callback for the orders page. It holds the activity, but it ignores both the pay-success
 * and the failure result.
 */
package common;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

final class OrdersCallback implements TradeProcessCallback {
    final Activity activity;

    OrdersCallback(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess(final TradeResult tradeResult) {
    }

    @Override
    public void onFailure(final int code, final String msg) {
    }
}
