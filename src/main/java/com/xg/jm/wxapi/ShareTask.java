/*
 * Builds a webpage message from the static share fields that WXEntryActivity.startShare set, and
 * sends it to WeChat on a background thread. The thumbnail is downloaded from shareThumbUrl,
 * scaled to 150x150 and JPEG-encoded into thumbData. The scene is the timeline when circleShare is
 * set, otherwise a chat. Message 58 announces the start; after a successful send,
 * waitingShareResult lets WXEntryActivity.onResume report the result to shareCallback.
 */
package com.xg.jm.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import common.CommonHelper;

import java.net.URL;

final class ShareTask extends AsyncTask<Object, Object, String> {
	
	final WXEntryActivity activity;

	ShareTask(WXEntryActivity activity) {
		this.activity=activity;
	}
	
	@Override
	protected final String doInBackground(Object[] params) {
		shareToWeChat();
		return null;
	}

	/**
     * 分享内容到微信
     */
	private String shareToWeChat() {
		if (WXEntryActivity.api == null || WXEntryActivity.shareCallback == null){
			activity.finish();
			return null;
        }
        //通知开始分享
        WXEntryActivity.shareCallback.sendEmptyMessage(58);
        try {
            final String share_url = WXEntryActivity.shareWebpageUrl;
            final WXWebpageObject webPageObject = new WXWebpageObject();
            webPageObject.webpageUrl = share_url;
            final WXMediaMessage msg = new WXMediaMessage(webPageObject);
            // The download runs here, which is why a background thread is needed; if decoding
            // yields null, the scaling on the next line throws and control goes to the catch.
            Bitmap image = BitmapFactory.decodeStream(new URL(WXEntryActivity.shareThumbUrl).openStream());
            final Bitmap thumb = Bitmap.createScaledBitmap(image, 150, 150, true);
            byte[] thumbBytes = CommonHelper.bitmapToJpegBytes(thumb);
            msg.thumbData = thumbBytes;
            // Both bitmaps are released once their JPEG bytes are in thumbData.
            image.recycle();
            thumb.recycle();
            msg.title = WXEntryActivity.shareTitle;
            msg.description = WXEntryActivity.shareDescription;
            final SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
            sendReq.transaction = "img" + System.currentTimeMillis();//transaction字段用于唯一标识一个请求
            sendReq.message = msg;
            sendReq.scene = WXEntryActivity.circleShare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            WXEntryActivity.api.sendReq(sendReq);
            // These fields are set only after sendReq returns, so an exception above leaves the
            // activity not waiting for a result.
            activity.pendingAction="share";
            activity.waitingShareResult=true;
        } catch(final Exception e) {
            e.printStackTrace();
            // nothing went to WeChat (no thumbnail, say): the share window hears it ended unshared
            WXEntryActivity.shareCallback.sendEmptyMessage(57);
            WXEntryActivity.shareCallback = null;
            activity.finish();
        }
        return null;
    }
}
