/*
 * main stores the chosen activity and login in system properties, starts the stub server, sets
 * server_host to its address and runs the open test through JUnitCore in the same JVM, where the
 * test reads those properties back. The test logs in first when asked, opens the activity, lets
 * its main looper run, prints every shown text and writes a PNG of its window.
 */
package cn.seldebex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.AppServer;

/**
 * The start (not a test): starts the server stand-in, then Robolectric opens the launcher activity, or the
 * activity named as the first argument, prints the texts its screen shows and saves a screenshot in target/.
 * With a second argument loginId:password it first logs in on LoginActivity, as a user would.
 * mvn -q -Pstart test-compile [-Dactivity=KefuActivity] [-Dlogin=13800000001:123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) throws Exception {
		String name = args.length > 0 ? args[0] : "LoginActivity";
		// A name without a dot is taken as a class in cn.seldebex, so KefuActivity becomes
		// cn.seldebex.KefuActivity.
		System.setProperty("start.activity", name.contains(".") ? name : "cn.seldebex." + name);
		System.setProperty("start.login", args.length > 1 ? args[1] : "");
		AppServer server = AppServer.start(8088);
		// The port is read back from the server instead of being taken as 8088.
		System.setProperty("server_host", "http://localhost:" + server.getPort() + "/");
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		// Exit status is 0 only if the test passed, after any failure traces have been printed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void open() throws Exception {
		String[] login = System.getProperty("start.login", "").split(":");
		// An empty property splits into one part, so login is skipped; a password containing a
		// colon yields more than two parts and skips it too.
		if (login.length == 2) {
			LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((TextView) loginActivity.findViewById(R.id.et_loginId)).setText(login[0]);
			((TextView) loginActivity.findViewById(R.id.et_password)).setText(login[1]);
			loginActivity.findViewById(R.id.btn_login).performClick();
			// Polls up to 500 times at 20 ms, about 10 s, stopping once LoginActivity finishes,
			// which is printed as ok; otherwise the latest toast is printed.
			for (int i = 0; i < 500 && !loginActivity.isFinishing(); i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			System.out.println("== login: " + (loginActivity.isFinishing() ? "ok" : ShadowToast.getTextOfLatestToast()));
		}
		Class<? extends Activity> activityClass = Class.forName(System.getProperty("start.activity", "cn.seldebex.LoginActivity"))
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass).setup().get();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activityClass.getSimpleName() + " shows:");
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start-" + activityClass.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden views are skipped together with their whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty text falls back to the hint, so empty input fields show their prompt.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
