/*
 * Robolectric test that a saved AppConfig survives a reload, and that load refreshes the one held
 * object in place instead of replacing it.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings: one AppConfig, saved and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

	@Test
	public void savedValuesComeBackInAFreshLoadIntoTheOneHeldObject() {
		Application app = RuntimeEnvironment.getApplication();
		AppConfig config = ConfigStore.load(app);
		config.firstRun = false;
		config.deviceId = "device-42";
		config.configVersion = 3;
		// A value above the int range, so the check proves the field is stored as a long.
		config.refreshTime199 = 1234567890123L;
		config.twentyteenViewed = true;
		config.reportTags = "Wrong price,Sold out";
		ConfigStore.save(app);

		// Dropping the held object makes getAppConfig read from storage instead of returning the
		// same instance.
		ConfigStore.appConfig = null; // a new process
		AppConfig loaded = ConfigStore.getAppConfig(app);
		assertNotSame(config, loaded);
		assertFalse(loaded.firstRun);
		assertEquals("device-42", loaded.deviceId);
		assertEquals(3, loaded.configVersion);
		assertEquals(1234567890123L, loaded.refreshTime199);
		assertTrue(loaded.twentyteenViewed);
		assertEquals("Wrong price,Sold out", loaded.reportTags);

		loaded.configVersion = 9; // not saved: a later load gives every holder of the object the stored value
		// load returns the held object and overwrites the unsaved 9 with the stored 3.
		assertSame(loaded, ConfigStore.load(app));
		assertEquals(3, loaded.configVersion);
		assertSame(loaded, ConfigStore.appConfig);
	}
}
