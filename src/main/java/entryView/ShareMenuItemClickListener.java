/*
 * Handles a tap on the share menu: it hides the menu, starts the chosen channel, then queues the
 * share item and submits a coupon-info request for a derived id. Positions 0 to 3 match the row
 * order of ShareMenuItems.menuItems.
 */
package entryView;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.xg.jm.R;

import common.CommonHelper;
import manage.AppManager;
import manage.NineApplication;
import network.ApiRequest;
import network.RequestTask;
import analytics.QqShareManager;

final class ShareMenuItemClickListener implements AdapterView.OnItemClickListener {
	final ShareActivity activity;

	ShareMenuItemClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int i,
			long id) {
		activity.hideShareMenu();
		switch (i) {
		default:
			break;

		case 0:
			// A negative version code for the checked package returns early with a toast, so
			// neither the queueing nor the coupon request below happens.
			if (CommonHelper
					.getVersionCode(activity, "com.tencent.mm") < 0) {
				Toast.makeText(activity,
						R.string.str_share_install_wx_first, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.showDialog(52);
			activity.shareToWechatCircle(activity);
			break;

		case 1:
			if (CommonHelper
					.getVersionCode(activity, "com.tencent.mm") < 0) {
				Toast.makeText(activity,
						R.string.str_share_install_wx_first, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.showDialog(52);
			activity.shareToWechatFriend(activity);
			break;

		case 2:
			activity.shareToQzone();
			// shareToQzone always runs; dialog 51 follows only when QqShareManager reports
			// support.
			if (QqShareManager.isQqSupported(activity))
				activity.showDialog(51);
			break;

		case 3:
			if (!CommonHelper.isPackageInstalled(activity,
					activity.qqPackage)) {
				Toast.makeText(activity,
						R.string.str_share_install_qq_first, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.shareToQQ();
			// When QQ is unsupported the activity finishes, but finish does not stop this method,
			// so the code below still runs.
			if (QqShareManager.isQqSupported(activity)) {
				activity.showDialog(51);
				break;
			}
			activity.finish();
			break;
		}
		// Positions other than 0 to 3 skip every channel and still reach this point.
		if ((activity.shareGoods || activity.shareAct)
				&& activity.shareItem != null) {
			NineApplication application = (NineApplication) activity.getApplicationContext();
			application.getRequestQueue().enqueue(application, activity.shareItem);
		}
		// From here the parameter i no longer holds the tapped row: it becomes -1 for an app
		// share, the goods pid when goods is set, or -2 when neither applies.
		if (activity.shareApp)
			i = -1;
		else if (activity.goods != null)
			i = activity.goods.pid;
		else
			i = -2;
		int couponType = 0;
		int ceilTime = 0;
		if (activity.shareItem != null) {
			// A -2 is replaced by the share item's kind; for example, no app share, no goods and
			// kind 7 give id 7.
			if (i == -2)
				i = activity.shareItem.kind;
			couponType = activity.shareItem.flags;
			// The timestamp is divided by 1000 and narrowed to int, so 1500000000000 becomes
			// 1500000000.
			ceilTime = (int) (activity.shareItem.timestamp / 1000L);
		}
		// The request is skipped only while the id is still -2, which happens when there is no app
		// share, no goods and no share item.
		if (i != -2)
			AppManager.submit(new RequestTask(
					10,
					ApiRequest.couponInfoRequest(i, couponType, ceilTime),
					activity,
					i,
					0,
					0,
					Integer.valueOf(0)));
	}
}
