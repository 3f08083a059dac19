// Stand-in for the Cocos2d-x engine's native library under Robolectric: AppActivity's natives.
// nativeIsDebug gives the build's debug flag, nativeIsLandScape the engine's config (landscape).
package org.cocos2dx.host;

import com.game.eqsgamea.BuildConfig;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

	// the build's flag; a test of the debug launch sets it for itself
	public static boolean debug = BuildConfig.DEBUG;

	@Implementation
	protected static boolean nativeIsDebug() {
		return debug;
	}

	@Implementation
	protected static boolean nativeIsLandScape() {
		return true;
	}
}
