/*
 * Runs on the thread started by `H5ToMobileRequest.alipay`. It calls `PayTask.pay` with the
 * decoded order, then sends the result as a `what == 1` message with the encoded order and pay
 * type in its `Bundle` to `payRetHandler`.
 */
package modules;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class PayRunnable implements Runnable
{
    final H5ToMobileRequest request;
    final String orderInfo;
    final String oldOrderInfo;
    final String payType;

    PayRunnable(H5ToMobileRequest request, String orderInfo, String oldOrderInfo, String payType)
    {
        this.request = request;
        this.orderInfo = orderInfo;
        this.oldOrderInfo = oldOrderInfo;
        this.payType = payType;
    }

    @Override
    public final void run()
    {
        // `mContext` must be an `Activity`, or this cast throws `ClassCastException`.
        PayTask alipay = new PayTask((Activity)request.mContext);
        String result = alipay.pay(orderInfo);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        Bundle data = new Bundle();
        data.putString("order_info", oldOrderInfo);
        data.putString("pay_type", payType);
        msg.setData(data);
        request.payRetHandler.sendMessage(msg);
    }
}
