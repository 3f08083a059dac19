// Stand-in for the QQ Connect SDK (a share and sign-in service, not rebuilt): a Qzone share opens
// QQ's share screen for a result, and QQ's answer comes back to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final int REQUEST_QZONE_SHARE = 10104;
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra("appid", mAppId);
		intent.putExtras(params);
		activity.startActivityForResult(intent, REQUEST_QZONE_SHARE);
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
		shareToQzone(activity, params, listener);
	}

	// QQ answers RESULT_OK with its JSON reply in the extra "response"
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			String response = data == null ? null : data.getStringExtra("response");
			try {
				listener.onComplete(new JSONObject(response == null ? "{}" : response));
			} catch (JSONException e) {
				listener.onError(new UiError(-4, e.getMessage(), response));
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onError(new UiError(resultCode, "share failed", null));
		}
		return true;
	}
}
