// Stand-in for the WeChat SDK's BaseReq (Serializable so a test can carry one in an Intent).
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
	public String transaction;

	public abstract int getType();
}
