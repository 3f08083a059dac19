/*
 * Receives WeChat SDK responses, both when the activity is created and when a new intent reaches
 * the running instance, and forwards the result to Lua. onResp keeps the auth code from a SendAuth
 * response, queues a call on the Cocos2dx GL thread that passes that code to the Lua callback
 * whose id is in AppActivity._luaFunctionId, releases that callback, and then finishes the
 * activity.
 */
package com.game.eqsgamea.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";

	private IWXAPI api;
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("微信分享结果界面...");
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The intent is stored with setIntent first, so later getIntent calls see the newest one
		// rather than the launch intent.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// Only auth responses set code; for other types the field keeps its earlier value,
			// which is null on a fresh instance.
			code = ((SendAuth.Resp) resp).code;
		}

		final String num = String.valueOf(resp.errCode);

		// Every errCode falls into the default branch, so success, cancel and failure all reach
		// Lua; num is only printed.
		switch (resp.errCode) {
		default:
			// queueEvent runs the Lua call on the GL thread instead of this UI thread, and the
			// callback id is released after one use.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					System.out.println("微信分享返回结果: " + num + code);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							AppActivity._luaFunctionId, code);
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(AppActivity._luaFunctionId);
				}
			});
			break;
		}
		// Finishes right after queueing, without waiting for the queued call to run.
		finish();
	}

}
