// Stand-in for the Alibaba sign-in SDK's Session: signed in while it holds a user.
package com.alibaba.sdk.android.session.model;

public class Session {
	private volatile User user;

	public boolean isLogin() {
		return user != null;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
