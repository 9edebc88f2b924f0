/*
 * Records the shop-cart analytics event, then opens WebViewActivity on the second entry of
 * AppConstants.taobaoPageUrls with ACCOUNT set to true.
 */
package modules;

import android.content.Intent;

import analytics.UmengAnalytics;
import entryView.AppConstants;
import entryView.WebViewActivity;
import manage.AppManager;

final class ShopCartLauncher implements Runnable {
	final H5ToMobileRequest request;

	ShopCartLauncher(H5ToMobileRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		UmengAnalytics.recordEvent(AppManager.context, "event_id_shop_car");
		Intent intent = new Intent(AppManager.context, WebViewActivity.class);
		// Index 1 needs at least two entries in AppConstants.taobaoPageUrls; with fewer, run
		// throws ArrayIndexOutOfBoundsException.
		intent.putExtra("KEY_WEBURL", AppConstants.taobaoPageUrls[1]);
		intent.putExtra("ACCOUNT", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppManager.context.startActivity(intent);
	}

}
