/*
 * Shares to QQ Zone through the Tencent SDK and reports the result back to Lua. onCreate takes the
 * intent extras as the share parameters, creates the static Tencent client and posts the share
 * call to the main handler. The SDK later answers through qZoneShareListener. Each of its
 * callbacks queues a Lua call on the GL thread with "onCancel", "onError" or "onComplete",
 * releases that Lua function and finishes the activity. onActivityResult passes activity results
 * to the SDK so the listener is reached.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ShareToQzoneActivity extends Activity {

    /**
     * Static, so the client made in onCreate can be reached without this instance; every onCreate
     * replaces it.
     */
    public static Tencent mTencent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are handed unchanged to shareToQzone as the share parameters, and are null if
        // the intent carried none.
        final Bundle params = this.getIntent().getExtras();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        // Posting to the main handler runs the share call on the main thread after onCreate has
        // returned.
        ThreadManager.getMainHandler().post(new Runnable(){
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(ShareToQzoneActivity.this, params, qZoneShareListener);
                }
            }
        });
    }

    /**
     * Every callback finishes the activity, so one share delivers exactly one outcome to Lua.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            System.out.println("QQonCancel");
            // Lua must run on the GL thread, so the call is queued there rather than made
            // directly; the function is released right after, so it is called once.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {                                                                                                                               
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "onCancel");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            });
            finish();
        }

        @Override
        public void onError(UiError e) {
            System.out.println("QQonError");
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {                                                                                                                               
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "onError");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            });
            finish();
        }

        @Override
        public void onComplete(Object response) {
            // The response text is only logged; Lua receives just the word "onComplete".
            String params = "onComplete," + response.toString();
            System.out.println("QQ" + params);
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "onComplete");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            });
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent.onActivityResultData hands the result to the SDK, which then calls back into
        // qZoneShareListener.
        if (requestCode == 10104 || resultCode == RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
