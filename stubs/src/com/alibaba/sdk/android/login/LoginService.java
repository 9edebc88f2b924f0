// Stand-in for the Alibaba sign-in SDK's LoginService: not the real sign-in. showLogin signs in at once
// as a local user named in stubs/sdk-user.properties (read as UTF-8 from the working directory: user.nick,
// user.id, user.avatarUrl; the default nick is "local-user"); logout clears that user.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class LoginService {
	public static final String USER_FILE = "stubs/sdk-user.properties";
	public static final String DEFAULT_NICK = "local-user";

	private final Session session = new Session();
	private SessionListener sessionListener;

	public Session getSession() {
		return session;
	}

	public SessionListener getSessionListener() {
		return sessionListener;
	}

	public void setSessionListener(SessionListener listener) {
		sessionListener = listener;
	}

	public void showLogin(Activity activity, LoginCallback callback) {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(USER_FILE)) {
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			// no file: the default user
		}
		User user = new User();
		user.nick = props.getProperty("user.nick", DEFAULT_NICK);
		user.id = props.getProperty("user.id", user.nick);
		user.avatarUrl = props.getProperty("user.avatarUrl", "");
		session.setUser(user);
		// The callback runs before showLogin returns and no sign-in page is shown, whereas the
		// real service answers only after the user signs in on its own page.
		if (callback != null) {
			callback.onSuccess(user.id, user.nick);
		}
		if (sessionListener != null) {
			sessionListener.notifySessionChanged(true);
		}
	}

	public void logout(Activity activity, LogoutCallback callback) {
		session.setUser(null);
		if (callback != null) {
			callback.onSuccess();
		}
		if (sessionListener != null) {
			sessionListener.notifySessionChanged(false);
		}
	}
}
