/*
 * Callback for the goods detail page opened by TradeHelper.showGoodsDetail. On a pay success it
 * shows a short "成功" toast through the stored context; on failure nothing is shown to the user.
 */
package common;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

final class GoodsDetailCallback implements TradeProcessCallback {

    final Context context;

    GoodsDetailCallback(final Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(final int code, final String msg) {
        new StringBuilder("XG--->showGoodsDetailTaokePage.failed,msg=").append(msg).append(",code=").append(code);
    }

    @Override
    public void onPaySuccess(final TradeResult tradeResult) {
        int content = tradeResult.describeContents();
        new StringBuilder("XG--->showGoodsDetailTaokePage.success,tradeResult=").append(tradeResult)
                .append(",content=").append(content);
        // The context here is the same one that showGoodsDetail casts to Activity, so the toast is
        // raised from that activity.
        Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
    }
}
