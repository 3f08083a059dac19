// The start: runs the app under Robolectric (the Android host here) as Android starts it, from the
// manifest's launcher, then reads Lua bridge calls from standard input, one a line:
//   <public static AppActivity method> <arguments>
// A String that is the last argument takes the rest of the line (a JSON argument stays whole); an
// int callback parameter gets a fresh Lua function id. It prints what comes back: return values,
// Lua callbacks, toasts, dialogs and started activities. End of input ends it.
package org.cocos2dx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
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
		private int nextLuaFunctionId = 1;
		private int toasts, dialogs, luaCalls;

		@Test
		public void run() throws Exception {
			app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			settle();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				if (line.trim().length() > 0) {
					call(line.trim());
					settle();
				}
			}
		}

		private void call(String line) {
			String name = line.split("\\s+", 2)[0];
			String rest = line.substring(name.length()).trim();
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

		// prints the toasts, dialogs and started activities that are new; true when anything came back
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
				// a ProgressDialog shows its message in its own view, inside the alert's custom panel
				View panel = dialog.findViewById(dialog instanceof ProgressDialog ? android.R.id.custom : android.R.id.content);
				TextView message = (TextView) panel.findViewById(android.R.id.message);
				System.out.println("dialog " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : "")
						+ ": " + (message == null ? "" : message.getText()));
			}
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; any = true) {
				System.out.println("activity " + intent.getAction() + " " + intent.getComponent() + " "
						+ intent.getData() + " " + intent.getExtras());
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
					Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
				}
			}
			return any;
		}
	}
}
