/*
 * Keeps one LoginState object, created on first use. loggedIn is current only as of the last
 * getInstance call, so holders of the object should call getInstance again rather than keep
 * reading the field.
 */
package login;

import android.content.Context;

import app.data.UserStorage;

/**
 * Whether a trade user is signed in, as app.data.UserStorage keeps it; each getInstance call reads
 * the stored state again.
 */
public final class LoginState {
	private static LoginState instance;

	public boolean loggedIn;

	public static LoginState getInstance(Context context) {
		if (instance == null)
			instance = new LoginState();
		// The context is used on every call, not only the first, because the state is reloaded
		// each time.
		instance.loggedIn = UserStorage.loadLoginState(context).enabled;
		return instance;
	}
}
