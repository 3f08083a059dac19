// The start: runs the app under Robolectric (the Android host here) as Android starts it, from the
// manifest's launcher, then reads Lua bridge calls from standard input, one a line:
//   <public static AppActivity method> <arguments>
// A String that is the last argument takes the rest of the line (a JSON argument stays whole); an
// int callback parameter gets a fresh Lua function id. Other lines play the device and the other
// apps: key, click, install, answer, wechat, js and upload (see play). It prints what comes back:
// return values, Lua callbacks, toasts, dialogs shown and closed, orientation changes and started
// activities. End of input ends it, and so does the game killing its own process.
package org.cocos2dx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.eqsgamea.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.WebViewActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {

		private final Application app = RuntimeEnvironment.getApplication();
		private final Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		private final List<Activity> opened = new ArrayList<Activity>();
		private final List<Dialog> showing = new ArrayList<Dialog>();
		private int nextLuaFunctionId = 1;
		private int toasts, dialogs, luaCalls;
		private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// the newest request for a result, the activity that asked, and the newest request sent to WeChat
		private IntentForResult request;
		private Activity asker;
		private Intent weChatRequest;

		@Test
		public void run() throws Exception {
			app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			settle();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				if (line.trim().length() > 0) {
					String name = line.trim().split("\\s+", 2)[0];
					String rest = line.trim().substring(name.length()).trim();
					try {
						if (!play(name, rest)) {
							call(name, rest);
						}
					} catch (Exception e) {
						System.out.println("error " + e);
					}
					settle();
					// the game killed its own process, as the exit prompt's Yes does: on a device it ends there
					if (ShadowProcess.wasKilled(Process.myPid())) {
						System.out.println("process killed");
						return;
					}
				}
			}
		}

		// the lines that play the device and the other apps; false for a Lua bridge call
		private boolean play(String name, String rest) throws Exception {
			String[] words = rest.split("\\s+", 2);
			switch (name) {
			case "key": // HOME or BACK, pressed on the activity in front
				int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + words[0]);
				front().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
				return true;
			case "click": // positive or negative, on the newest dialog still showing
				((AlertDialog) showing.get(showing.size() - 1)).getButton("positive".equals(words[0])
						? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				return true;
			case "install": // <package> <versionCode>
				PackageInfo info = new PackageInfo();
				info.packageName = words[0];
				info.versionCode = Integer.parseInt(words[1]);
				shadowOf(app.getPackageManager()).installPackage(info);
				return true;
			case "answer": // <resultCode> [<file>] [<key>=<value>], to the newest request for a result
				answer(Integer.parseInt(words[0]), words.length > 1 ? words[1] : "");
				return true;
			case "wechat": // <errCode> [<code>]: WeChat opens the caller's WXEntryActivity with its answer
				String caller = weChatRequest.getStringExtra("wx_caller");
				Intent reply = new Intent().setClassName(caller, caller + ".wxapi.WXEntryActivity")
						.putExtra(ConstantsAPI.KEY_TYPE, weChatRequest.getIntExtra(ConstantsAPI.KEY_TYPE, 0));
				reply.putExtra("wx_errCode", Integer.parseInt(words[0]));
				if (words.length > 1) {
					reply.putExtra("wx_code", words[1]);
				}
				app.startActivity(reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			case "js": // <method> <argument>: the open page calls its JS bridge
				Object bridge = shadowOf(webView()).getJavascriptInterface("Live800PageConnector");
				bridge.getClass().getMethod(words[0], String.class).invoke(bridge, words.length > 1 ? words[1] : "");
				return true;
			case "upload": // the open page asks for a file, as the WebView on this SDK does
				shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(),
						uris -> System.out.println("upload " + Arrays.toString(uris)), null);
				return true;
			default:
				return false;
			}
		}

		// the app that the newest request for a result went to answers the activity that asked: a file
		// is written where the request names an output (camera, crop), else its Uri is the answer's data
		private void answer(int resultCode, String more) throws Exception {
			Intent data = more.isEmpty() ? null : new Intent();
			String file = more.split("\\s+", 2)[0];
			if (!file.isEmpty() && !file.contains("=")) {
				Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				if (output != null) {
					Files.copy(new File(file).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					data.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
				}
				more = more.substring(file.length()).trim();
			}
			if (!more.isEmpty()) {
				data.putExtra(more.substring(0, more.indexOf('=')), more.substring(more.indexOf('=') + 1));
			}
			shadowOf(asker).receiveResult(request.intent, resultCode, data);
		}

		private WebView webView() {
			return (WebView) WebViewActivity.sInstance.findViewById(R.id.web_view);
		}

		// the newest activity that the start opened and that is not finishing
		private Activity front() {
			for (int index = opened.size() - 1; index >= 0; index--) {
				if (!opened.get(index).isFinishing()) {
					return opened.get(index);
				}
			}
			return null;
		}

		private void call(String name, String rest) {
			for (Method method : AppActivity.class.getMethods()) {
				if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
					continue;
				}
				Class<?>[] types = method.getParameterTypes();
				int count = types.length;
				boolean callback = count > 0 && types[count - 1] == int.class && (count > 1 || rest.isEmpty());
				int values = callback ? count - 1 : count;
				String[] words = rest.split("\\s+", Math.max(values, 1));
				Object[] arguments = new Object[count];
				for (int index = 0; index < count; index++) {
					String word = index < words.length ? words[index] : "";
					Class<?> type = types[index];
					arguments[index] = index == values ? Integer.valueOf(nextLuaFunctionId++)
							: type == int.class ? Integer.valueOf(word)
							: type == Context.class ? AppActivity.instance
							: type == File.class ? new File(word) : word;
				}
				try {
					Object result = method.invoke(null, arguments);
					if (method.getReturnType() != void.class) {
						System.out.println("return " + result);
					}
				} catch (InvocationTargetException e) {
					System.out.println("error " + e.getCause());
				} catch (Exception e) {
					System.out.println("error " + e);
				}
				return;
			}
			System.out.println("error no public static AppActivity method " + name);
		}

		// runs the main looper until the app and its background work have been quiet for half a second
		private void settle() throws Exception {
			for (int quiet = 0; quiet < 5; ) {
				shadowOf(Looper.getMainLooper()).idle();
				if (report()) {
					quiet = 0;
				} else {
					quiet++;
					Thread.sleep(100);
				}
			}
		}

		// prints the toasts, dialogs, orientation and started activities that are new; true when anything came back
		private boolean report() throws Exception {
			boolean any = luaCalls != Cocos2dxLuaJavaBridge.calls.size();
			luaCalls = Cocos2dxLuaJavaBridge.calls.size();
			List<Toast> shownToasts = shadowOf(app).getShownToasts();
			for (; toasts < shownToasts.size(); toasts++, any = true) {
				System.out.println("toast " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
			}
			List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
			for (; dialogs < shownDialogs.size(); dialogs++, any = true) {
				Dialog dialog = shownDialogs.get(dialogs);
				System.out.println("dialog " + describe(dialog));
				showing.remove(dialog);
				showing.add(dialog);
			}
			for (Iterator<Dialog> shown = showing.iterator(); shown.hasNext(); ) {
				Dialog dialog = shown.next();
				if (!dialog.isShowing()) {
					System.out.println("dialog closed " + describe(dialog));
					shown.remove();
					any = true;
				}
			}
			for (IntentForResult started; (started = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null; any = true) {
				Intent intent = started.intent;
				System.out.println("activity " + intent.getAction() + " " + intent.getComponent() + " "
						+ intent.getData() + " " + intent.getExtras());
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
					opened.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
				} else if (started.requestCode >= 0) {
					request = started;
					asker = front();
				} else if (ConstantsAPI.WX_PACKAGE.equals(intent.getPackage())) {
					weChatRequest = intent;
				}
			}
			Activity front = front();
			if (front != null && front.getRequestedOrientation() != orientation) {
				orientation = front.getRequestedOrientation();
				System.out.println("orientation " + orientation);
				any = true;
			}
			return any;
		}

		private static String describe(Dialog dialog) {
			// a ProgressDialog shows its message in its own view, inside the alert's custom panel
			View panel = dialog.findViewById(dialog instanceof ProgressDialog ? android.R.id.custom : android.R.id.content);
			TextView message = (TextView) panel.findViewById(android.R.id.message);
			return (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : "")
					+ ": " + (message == null ? "" : message.getText());
		}
	}
}
