// Stand-in for the Cocos2d-x engine's web view: only the upload callback that AppActivity hands
// the picked file to.
package org.cocos2dx.lib;

import android.net.Uri;
import android.webkit.ValueCallback;

public class Cocos2dxWebView {

	public static ValueCallback<Uri> uploadMessage;
}
