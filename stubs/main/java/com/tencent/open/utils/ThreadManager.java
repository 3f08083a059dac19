// Stand-in for the QQ Connect SDK (a share and sign-in service, not rebuilt): its main-thread handler.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
