/*
 * Declares native methods backed by the rallaro-appvest library, which the static initializer
 * loads when the class is first initialized.
 */
package com.rallaro.security.appvest.android.sdk;

import android.content.Context;

public class AppVest {
	private Context context;

	public AppVest(Context context) {
		this.context = context;
	}

	public native String getClientIP();

	public native int getLocalPort(int tcpPort);

	public native int init(String serverIP, String serverPort);

	public native int setTimeouts(int seconds, int blockTimeoutTimes);

	public native int addListeningPort(int port);

	static {
		// If the library is absent, this throws UnsatisfiedLinkError before any native method can
		// be called.
		System.loadLibrary("rallaro-appvest");
	}
}
