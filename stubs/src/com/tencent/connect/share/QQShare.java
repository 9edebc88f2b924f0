// Stand-in for the QQ SDK's QQShare (the app only builds it; shares go through Tencent).
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QQShare {
	public final QQToken token;

	/**
	 * Only keeps the token, whereas the real QQShare also offers shareToQQ.
	 */
	public QQShare(Context context, QQToken token) {
		this.token = token;
	}
}
