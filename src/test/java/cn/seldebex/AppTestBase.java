package cn.seldebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the "pos" preferences, clicks that start screens, waiting for AsyncTasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts key/value pairs into "pos", as login does. */
	protected static void pos(String... keyValues) {
		SharedPreferences.Editor editor = app().getSharedPreferences("pos", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		editor.commit();
	}

	protected static String pos(String key) {
		return app().getSharedPreferences("pos", Context.MODE_PRIVATE).getString(key, null);
	}

	protected static <T extends Activity> T open(Class<T> activityClass) {
		return open(activityClass, new Intent(app(), activityClass));
	}

	protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper, the circular reveal's second included. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Clicks a view and returns the Intent of the screen that it starts (null where none). */
	protected static Intent clickStarts(View view) {
		shadowOf(app()).clearNextStartedActivities();
		assertTrue(view.performClick());
		idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Waits for an AsyncTask's result to show on the main looper. */
	protected static void waitFor(BooleanSupplier shown) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shown.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for the screen");
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
