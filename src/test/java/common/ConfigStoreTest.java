/*
 * Runs ConfigStore's static helpers against a plain application. A string is saved, read back and
 * found under the same key in the private "config" shared preferences. A flag is absent, then set,
 * then removed, and removing the string makes it read as null again.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain Application: the store needs nothing of the app's
public class ConfigStoreTest {

    @Test
    public void stringsAndFlagsAreStoredReadAndRemoved() {
        final Context context = RuntimeEnvironment.getApplication();
        assertNull(ConfigStore.getString(context, "name"));
        ConfigStore.saveString(context, "name", "value");
        assertEquals("value", ConfigStore.getString(context, "name"));
        // Reading the preferences file directly shows where saveString writes and that the key is
        // used unchanged.
        assertEquals("value", context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("name", null));

        // A flag that was never set reads as false, and after removeKey it reads false again.
        assertFalse(ConfigStore.getFlag(context, "shown"));
        ConfigStore.setFlag(context, "shown");
        assertTrue(ConfigStore.getFlag(context, "shown"));
        ConfigStore.removeKey(context, "shown");
        assertFalse(ConfigStore.getFlag(context, "shown"));
        ConfigStore.removeKey(context, "name");
        assertNull(ConfigStore.getString(context, "name"));
    }
}
