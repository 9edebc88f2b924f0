// Stand-in for the Alibaba trade SDK's CallbackContext: the stand-in opens no activities of its own,
// so there is no result for it to take.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public final class CallbackContext {
	private CallbackContext() {
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
