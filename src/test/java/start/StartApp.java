/*
 * Boots the app from its launcher intent and follows it for up to three screens, saving each as a
 * PNG. The launcher activity is found through the package manager, so no activity class is named
 * here; each next screen is the first activity intent with a component that the current one starts
 * while the main looper is advanced. StubServer is started before the first activity so the
 * screens' requests get answers.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * The start: launches the app as Android does, under Robolectric, against the replacement server
 * (stubs/server). The Application named in the manifest is made first; then the launcher activity
 * that the manifest names, which runs on into the screens it opens. Each screen reached is printed
 * and saved as target/screens/N-Name.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first matching activity and throws IndexOutOfBoundsException when the
		// manifest declares none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// The component set here is what start(Intent) reads to load the class.
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = start(launch);
		// n runs 1 to 3, so at most three screens are saved; a null from waitForNext ends the loop
		// early.
		for (int n = 1; n < 4 && screen != null; n++) {
			save(screen, n);
			Intent next = waitForNext(screen, 15000);
			screen = next == null ? null : start(next);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// Needs an explicit component; waitForNext only returns intents that have one.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, post-create, resume and visible before
		// it is returned.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("screen: " + type.getName());
		return activity;
	}

	private static Intent waitForNext(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Moves the looper's clock by 50 ms a round so delayed posts, such as a timed start
			// page, fall due; the sleep gives other threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// getNextStartedActivity removes each intent it returns, so an intent with no
			// component is dropped and not seen again.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void save(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Measuring and laying out at the screen's pixel size makes the drawing fill the whole
		// bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		// 40 rounds of 50 ms give about 2 s of looper time and 2 s of real time for content to
		// arrive before the drawing.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Under w360dp-h640dp-xhdpi the density is 2, so the bitmap is 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the project folder.
		File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved: " + file);
	}
}
