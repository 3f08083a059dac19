/*
 * Each test starts with an empty record of Lua calls and no progress dialog, and gets the
 * AppActivity that the launcher's UpdateActivity starts; the helpers poll for up to ten seconds,
 * 500 rounds of 20 ms, idling the main looper each round.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Launches the app from the manifest's launcher as Android does, and waits on the main looper for
// what the app's background threads post back.
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

	static {
		// the game ends its process with System.exit: here that shows as a SecurityException
		System.setSecurityManager(new SecurityManager() {
			// Every permission is allowed, so installing this manager changes nothing but exit.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Only an exit called with AppActivity on the stack becomes an exception; other
				// exits go through.
				for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
					if (frame.getClassName().equals(AppActivity.class.getName())) {
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
	}

	protected final Application context = RuntimeEnvironment.getApplication();
	protected final List<String> lua = Cocos2dxLuaJavaBridge.calls;
	protected AppActivity app;

	@Before
	public void launch() {
		lua.clear();
		// progressDialog is static and would otherwise carry over from one test to the next.
		AppActivity.progressDialog = null;
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity update = Robolectric.buildActivity(UpdateActivity.class, launcher).setup().get();
		// The game activity is built from the intent UpdateActivity started, not from a fresh
		// intent.
		app = Robolectric.buildActivity(AppActivity.class, shadowOf(update).getNextStartedActivity()).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up silently after about ten seconds; callers assert on the state themselves.
		for (int round = 0; round < 500 && !done.getAsBoolean(); round++) {
			Thread.sleep(20);
			idle();
		}
	}

	protected List<String> lua(int count) throws InterruptedException {
		waitFor(() -> lua.size() >= count);
		return lua;
	}

	// the next activity that the activity started, maybe off the main thread
	protected static Intent started(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it polled.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected void installWeChat(int apiLevel) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// The installed package reports the level the test gives as its versionCode.
		weChat.versionCode = apiLevel;
		shadowOf(context.getPackageManager()).installPackage(weChat);
	}
}
