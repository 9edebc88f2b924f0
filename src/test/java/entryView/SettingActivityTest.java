/*
 * Checks SettingActivity together with XgService. The cache line shows a size set on the service.
 * A tap records a clear-cache intent, which the test replays into a service instance it builds
 * itself. Sign-out goes through a confirm dialog. A second test pushes a forced-update intent into
 * the service and follows the dialog it shows through to the download request. The session
 * listener is cleared before each test, so a listener left by another screen does not react to the
 * login and logout done here.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xg.jm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.UserStorage;
import common.CommonHelper;
import common.FileUtils;
import common.TradeHelper;
import service.XgService;
import testing.AppTestBase;

/** J13: the settings show the cache size and clear it through the service, and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		TradeHelper.getLoginService().setSessionListener(null);
	}

	@Test
	public void cacheSizeIsShownAndClearedThroughTheServiceAndSignOutWorks() throws IOException {
		// A 2048-byte file in the image folder gives the clear something real to delete; the
		// folder is made first in case the sandbox lacks it.
		File cached = new File(CommonHelper.imageDirPath, "cached.img");
		FileUtils.ensureDir(CommonHelper.imageDirPath);
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		// Sets the size the service holds to match the file: 2048 bytes, which the assertion below
		// expects to read as 2.00KB.
		XgService.setCacheSize(FileUtils.formatSize(2048));
		// Logging in and saving user info is what puts the logout row on screen; the second test
		// skips both and finds the row gone.
		TradeHelper.getLoginService().showLogin(null, null);
		UserStorage.saveUserInfo(app, "", "local-user");

		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView cacheText = (TextView) screen.findViewById(R.id.text_clear_cache);
		assertEquals(app.getString(R.string.str_clear_cache, "2.00KB"), cacheText.getText().toString());

		screen.findViewById(R.id.layout_clear_cache).performClick();
		// The text changes to "clearing" at the tap, before any service has run. The clear itself
		// only happens once the test starts the service below.
		assertEquals(app.getString(R.string.str_clear_cache_clearing), cacheText.getText().toString());
		// Robolectric only records started services, so the recorded intent is handed to a built
		// XgService by hand; startCommand(0, 1) means no flags and start id 1.
		Intent clear = shadowOf(app).getNextStartedService();
		assertTrue(clear.getBooleanExtra("KEY_CLEAR_CACHE_SIZE", false));
		Robolectric.buildService(XgService.class, clear).create().startCommand(0, 1);
		// Both the finish toast and the 0B text are waited for, since the service answers off the
		// test's thread.
		waitFor(() -> app.getString(R.string.str_clear_finish).equals(ShadowToast.getTextOfLatestToast())
				&& app.getString(R.string.str_clear_cache, "0B").equals(cacheText.getText().toString()));
		assertFalse(cached.exists());

		// signed in: sign out after the confirmation
		View logout = screen.findViewById(R.id.textview_alibaba_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The right button is the confirm. After it, the dialog, the session, the saved login
		// state and the screen all end.
		confirm.findViewById(R.id.dlg_editor_commit_right).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(TradeHelper.getLoginService().getSession().isLogin());
		assertFalse(UserStorage.loadLoginState(app).enabled);
		assertTrue(screen.isFinishing());
	}

	/** A forced update from the service shows its dialog; "yes" shows the download and starts it. */
	@Test
	public void aForcedUpdateShowsTheDialogAndItsButtonStartsTheDownload() {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.textview_alibaba_logout).getVisibility());

		Intent forced = new Intent(app, XgService.class).putExtra("KEY_FORCE_UPDATE", true)
				.putExtra("KEY_TITLE", "New version").putExtra("KEY_NOTICE", "Please update")
				.putExtra("KEY_APKURL", "http://api.example/app.apk");
		Robolectric.buildService(XgService.class, forced).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("New version", ((TextView) update.findViewById(R.id.update_dialog_title_text)).getText().toString());

		// Drains every service recorded so far, so the next service read after the tap is the
		// download request and not an earlier start.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		update.findViewById(R.id.update_dialog_updateyes).performClick();
		assertFalse(update.isShowing());
		// The latest dialog is now a new one: the update dialog is closed, and this one carries
		// the progress bar.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_content_progressbar) != null);
		// The download goes through the service, flagged by KEY_DOWNLOAD_NEW_VER_APP.
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("KEY_DOWNLOAD_NEW_VER_APP", false));
	}
}
