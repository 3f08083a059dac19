// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): WeChat is present when the package
// manager holds its package, whose version code is taken as the API level it supports; requests go
// to it as intents and its answers come back as intents.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Builds a WeChat handle whose calls become package lookups and intents.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	/**
	 * checkSignature is ignored here, whereas the real SDK uses it to check WeChat's signature
	 * before trusting an intent.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return weChat() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				PackageInfo info = weChat();
				return info == null ? 0 : info.versionCode;
			}

			private PackageInfo weChat() {
				try {
					return context.getPackageManager().getPackageInfo(ConstantsAPI.WX_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				Intent intent = new Intent();
				intent.setPackage(ConstantsAPI.WX_PACKAGE);
				intent.putExtras(bundle);
				intent.putExtra("wx_registeredAppId", registeredAppId);
				intent.putExtra("wx_caller", context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent == null ? 0 : intent.getIntExtra(ConstantsAPI.KEY_TYPE, 0);
				BaseResp resp;
				// Only sign-in and share answers are built, so a payment answer gives false,
				// unlike the real SDK, which reads it as a PayResp.
				if (type == ConstantsAPI.COMMAND_SENDAUTH) {
					resp = new SendAuth.Resp();
				} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					resp = new SendMessageToWX.Resp();
				} else {
					return false;
				}
				resp.fromBundle(intent.getExtras());
				handler.onResp(resp);
				return true;
			}
		};
	}
}
