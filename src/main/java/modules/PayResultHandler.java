/*
 * Receives the `what == 1` message that `PayRunnable` sends after a payment attempt, on the looper
 * of the `H5ToMobileRequest` that created it. It turns the raw SDK result into a toast and an
 * "action.h5.pay.result" broadcast. Status "9000" counts as success; "8000" is shown as awaiting
 * confirmation, and anything else as failure.
 */
package modules;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import common.CommonHelper;

import pay.AlipayResult;

final class PayResultHandler extends Handler
{
    final H5ToMobileRequest request;

    PayResultHandler(H5ToMobileRequest request)
    {
        super();
        this.request = request;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
            case 1:
                // `AlipayResult` parses the raw result string returned by `PayTask.pay`.
                AlipayResult payResult = new AlipayResult((String)message.obj);
                String resultStatus = payResult.getResultStatus();
                Intent localIntent = new Intent("action.h5.pay.result");
                Bundle localBundle = message.getData();
                String orderInfo = localBundle.getString("order_info");
                String payType = localBundle.getString("pay_type");

                if (TextUtils.equals(resultStatus, "9000"))
                {
                    localIntent.putExtra("pay_result", true);
                    Toast.makeText(request.mContext, "支付成功", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    localIntent.putExtra("pay_result", false);
                    // On non-success, the encoded order and pay type are attached only when both
                    // are non-empty; success broadcasts carry only the boolean.
                    if ((!CommonHelper.isEmptyOrNull(orderInfo)) && (!CommonHelper.isEmptyOrNull(payType)))
                    {
                        localIntent.putExtra("order_info", orderInfo);
                        localIntent.putExtra("pay_type", payType);
                    }
                    if (TextUtils.equals(resultStatus, "8000"))
                        Toast.makeText(request.mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(request.mContext, "支付失败", Toast.LENGTH_SHORT).show();
                }
                request.mContext.sendBroadcast(localIntent);
                break;
            default:
                break;
        }
    }
}
