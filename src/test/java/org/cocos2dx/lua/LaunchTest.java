/*
 * Covers AppActivity once launched and the static entries Lua calls: screen flags and orientation,
 * the debug Wi-Fi warning, the exit prompt, the loading dialog, clipboard, process exit, the
 * one-time appVest start, and device checks built on Bluetooth, the light sensor, the build
 * fingerprint and /proc/cpuinfo.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.host.ShadowAppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

public class LaunchTest extends Harness {

	@Test
	public void launcherOpensTheGame() {
		// The launcher activity finishes once it has started the game.
		assertTrue(UpdateActivity.instance.isFinishing());
		assertSame(context, LIVApplication.getContext());
		assertTrue(context instanceof LIVApplication);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Clearing the flags first shows that gaining focus is what sets fullscreen again.
		Cocos2dxGLSurfaceView.getInstance().setSystemUiVisibility(0);
		app.onWindowFocusChanged(true);
		assertTrue((Cocos2dxGLSurfaceView.getInstance().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void debugLaunchWarnsOffWifiAndKeepsTheHostIp() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// The debug flag is read during launch, so it is set around a second launch and cleared in
		// finally for the other tests.
		ShadowAppActivity.debug = true;
		try {
			launch();
		} finally {
			ShadowAppActivity.debug = false;
		}
		assertEquals("Please open WIFI for debuging...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("127.0.0.2", AppActivity.getLocalIpAddress());
	}

	@Test
	public void homeKeyAsksToExitNoCancelsAndYesKillsTheProcess() {
		app.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(prompt).getMessage());
		// No closes the prompt and leaves the process alive; yes kills the process by its pid,
		// which ShadowProcess records.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prompt.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		app.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void loadingDialogShowsTheTextAndHides() {
		// The entry takes the text and a Lua function id; the dialog appears once the main looper
		// idles.
		AppActivity.showActivity("Loading...", 1);
		idle();
		ProgressDialog dialog = AppActivity.progressDialog;
		// The message sits inside a custom view, so it is found through android.R.id.custom first.
		TextView message = (TextView) dialog.findViewById(android.R.id.custom).findViewById(android.R.id.message);
		assertEquals("Loading...", message.getText().toString());
		AppActivity.hideActivity("", 1);
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void orientationChanges() {
		AppActivity.changePortrait("", 1);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.getRequestedOrientation());
		AppActivity.changeLandscape("", 1);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
	}

	@Test
	public void exitGameFinishesTheGameAndEndsTheProcess() {
		try {
			// exitGame finishes the activity and then calls System.exit(0), which Harness's
			// security manager turns into this exception.
			AppActivity.exitGame("", 1);
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertTrue(app.isFinishing());
	}

	@Test
	public void copyToPasteboardHoldsTheTextAndAnswersLua() {
		AppActivity.copyToPasteboard("hello", 4);
		idle();
		assertEquals("hello", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(asList("4 <- hello"), lua);
	}

	@Test
	public void appVestInitsOnceAndGivesTheClientIpAndLocalPort() throws Exception {
		idle();
		// The first call starts the work and returns 1; a later call returns 0.
		assertEquals(1, AppActivity.initAppVest("uuid", 10, 9));
		// Waits until the init thread posts to the main looper, without idling it, so the posted
		// Lua call cannot have run yet.
		for (int round = 0; round < 500 && shadowOf(Looper.getMainLooper()).isIdle(); round++) {
			Thread.sleep(20);
		}
		assertTrue(lua.isEmpty()); // Lua is called on the GL thread, not on the init thread
		// Idling lets the posted call run, giving function 9 a dotted IPv4 address.
		assertTrue(lua(1).get(0).matches("9 <- \\d+\\.\\d+\\.\\d+\\.\\d+"));
		assertEquals(0, AppActivity.initAppVest("uuid", 10, 9));
		assertEquals(8080, AppActivity.getAppVestPort(8080));
	}

	@Test
	public void deviceChecksFollowBluetoothLightSensorFingerprintAndCpu() throws Exception {
		// notHasBlueTooth returns the adapter's name, and an empty string once Bluetooth is
		// unsupported.
		BluetoothAdapter.getDefaultAdapter().setName("phone");
		assertEquals("phone", AppActivity.notHasBlueTooth());
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertEquals("", AppActivity.notHasBlueTooth());
		// True while no light sensor is registered, false once one is added.
		assertTrue(AppActivity.notHasLightSensorManager(app));
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		assertFalse(AppActivity.notHasLightSensorManager(app));
		assertFalse(AppActivity.isFeatures());
		// isFeatures is false for the default build and true for this generic SDK fingerprint.
		ShadowBuild.setFingerprint("generic/sdk/generic:15/test-keys");
		assertTrue(AppActivity.isFeatures());
		// readCpuInfo lowercases /proc/cpuinfo and joins its lines with no newline, so its text
		// begins with the lowercased first line; checkIsNotRealPhone begins the same way.
		String firstLine = Files.readAllLines(Paths.get("/proc/cpuinfo")).get(0).toLowerCase();
		String cpuInfo = AppActivity.readCpuInfo();
		assertTrue(cpuInfo.startsWith(firstLine));
		assertFalse(cpuInfo.contains("\n"));
		assertTrue(AppActivity.checkIsNotRealPhone().startsWith(firstLine));
	}
}
