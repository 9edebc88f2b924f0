/*
 * Trade callback for a promotion page. It stores the context, but its success and failure handlers
 * are both empty, so results are dropped.
 */
package common;

import android.content.Context;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

final class PromotionsCallback implements TradeProcessCallback {
    final Context context;

    PromotionsCallback(final Context context) {
        this.context = context;
    }

    @Override
    public void onPaySuccess(final TradeResult tradeResult) {
    }

    @Override
    public void onFailure(final int code, final String msg) {
    }
}
