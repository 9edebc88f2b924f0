/*
 * Turns a push payload string into a Token. When the Token's type is 1, it opens MainActivity with
 * the Token under "push.data" and "push.type" set to "push.message.center". Other types and empty
 * payloads are ignored.
 */
package common;

import model.Token;

import android.content.Context;
import android.content.Intent;

import entryView.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushRouter {
    /**
     * 处理推送数据，type 为 1 时打开消息中心
     *
     * @param context
     * @param data
     */
    public static void handlePush(final Context context, final String data) {
        if (!CommonHelper.isEmptyOrNull(data)) {
            final Token item = parseMessage(data);
            if (item.start == 1) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("push.data", item);
                intent.putExtra("push.type", "push.message.center");
                // NEW_TASK lets a non-activity context start the screen. CLEAR_TOP brings an
                // existing MainActivity forward and drops activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Maps type to start, and value.content, value.title and value.msgType to value, name and end.
     * Absent keys get the opt defaults, 0 or "". Invalid JSON is printed, and the Token created
     * beforehand is still returned with default fields.
     */
    private static Token parseMessage(final String messageJson) {
        Token msg = null;
        try {
            msg = new Token();
            JSONObject msgJson = new JSONObject(messageJson);
            msg.start = msgJson.optInt("type");
            JSONObject appData = msgJson.optJSONObject("value");
            if (appData != null) {
                msg.value = appData.optString("content");
                msg.name = appData.optString("title");
                msg.end = appData.optInt("msgType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return msg;
    }
}
