/*
 * Application subclass that saves the application context in a static field during onCreate, so
 * getContext can return it from anywhere; before onCreate runs it returns null. getProcessName
 * reads /proc/<pid>/cmdline and returns its first line trimmed, or null on any failure.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LIVApplication extends Application {

	private static Context context = null;

	@Override
	public void onCreate() {

		super.onCreate();

		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid
					+ "/cmdline"));
			// cmdline separates arguments with NUL characters, and trim strips characters up to
			// U+0020, so a trailing NUL is removed: "com.x\0" becomes "com.x".
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

}
