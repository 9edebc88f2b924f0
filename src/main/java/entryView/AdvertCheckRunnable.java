/*
 * Throttles the ad request by comparing the current time with the stored time of the last request.
 * Only when more than an hour has passed does it submit request 17 for the ad endpoint and store
 * the new time.
 */
package entryView;

import common.CommonHelper;
import manage.AppManager;
import network.ApiRequest;
import network.RequestTask;

final class AdvertCheckRunnable implements Runnable {

	private final MainActivity	activity;

	AdvertCheckRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{

		long currTime = System.currentTimeMillis();
		long latestTime = CommonHelper.getAlertRequestTime(activity);

		StringBuilder sb = new StringBuilder(100);
		sb.append("XG--->checkAlert,MainActivity,latestTime=").append(latestTime);
		sb.append(",currTime=").append(currTime);

		// 一小时请求一次
		if ((currTime - latestTime) > 3600000)
		{
			// Example: last request at 0 ms and now at 3,600,001 ms gives a gap just over
			// 3,600,000 ms, so a request goes out. The new time is saved only after the request is
			// submitted.
			RequestTask request = new RequestTask(17, ApiRequest
					.createBaseRequest("ad/advert"), activity);
			AppManager.submit(request);
			CommonHelper.setAlertRequestTime(activity, currTime);
		}
	}
}
