/*
 * Posted through `startHandler` by `popupShareView` after the shared item is stored on the
 * application; it opens `ShareActivity` in goods-sharing mode.
 */
package modules;

import android.content.Intent;

import entryView.ShareActivity;

final class ShareRunnable implements Runnable
{
    final H5ToMobileRequest request;

    ShareRunnable(H5ToMobileRequest request)
    {
        this.request = request;
    }

    @Override
    public final void run()
    {
        Intent localIntent = new Intent(request.mContext, ShareActivity.class);
        localIntent.putExtra("KEY_SHARE_GOODS", true);
        request.mContext.startActivity(localIntent);
    }
}
