// Stand-in for the QQ SDK's QQToken (the app id, access token and open id).
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;
	public String accessToken;
	public String expiresIn;
	public String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
