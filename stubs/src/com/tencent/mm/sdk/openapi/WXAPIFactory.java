// Stand-in for the WeChat SDK's WXAPIFactory: not the real WeChat. The IWXAPI it makes records each
// sendReq in sentRequests and returns true; handleIntent hands the BaseResp (extra EXTRA_RESP) or
// BaseReq (extra EXTRA_REQ) that an Intent carries as a Serializable to the event handler.
// getWXAppSupportAPI gives SUPPORTED_API when the WeChat package (com.tencent.mm) is installed, else 0.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {
	public static final String EXTRA_RESP = "_wxapi_resp";
	public static final String EXTRA_REQ = "_wxapi_req";
	public static final int SUPPORTED_API = 0x21020001;

	/** The requests sent, in order (for tests to read). */
	public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context);
	}

	private static final class LocalWXAPI implements IWXAPI {
		private final Context context;

		LocalWXAPI(Context context) {
			this.context = context;
		}

		/**
		 * Registers nothing and always returns true, whereas the real SDK registers the app id
		 * with WeChat and reports whether that worked.
		 */
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public void unregisterApp() {
		}

		/**
		 * Gives a fixed level rather than the installed WeChat's own supported API level, which
		 * the real SDK reports.
		 */
		@Override
		public int getWXAppSupportAPI() {
			try {
				context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				return SUPPORTED_API;
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			sentRequests.add(req);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			Serializable resp = intent.getSerializableExtra(EXTRA_RESP);
			if (resp instanceof BaseResp) {
				handler.onResp((BaseResp) resp);
				return true;
			}
			Serializable req = intent.getSerializableExtra(EXTRA_REQ);
			if (req instanceof BaseReq) {
				handler.onReq((BaseReq) req);
				return true;
			}
			return false;
		}
	}
}
