// Stand-in for the WeChat SDK's BaseResp (Serializable so a test can carry one in an Intent).
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
	/**
	 * Only two codes are defined, whereas the WeChat SDK's ErrCode also has others such as
	 * ERR_AUTH_DENIED.
	 */
	public static final class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;

		private ErrCode() {
		}
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
