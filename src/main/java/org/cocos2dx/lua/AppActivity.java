/*
 * Hosts the Cocos2d-x Lua game on Android and exposes static entry points that Lua calls with a
 * string argument and a callback id. These entry points cover payments, sharing, login, photo
 * picking, APK updates, the clipboard, orientation and device checks. Most of them store their
 * inputs in shared static fields such as _content, _luaFunctionId, _savePath and _loadingString,
 * then post a message code to MeiQiaHandler, which runs the matching method on the thread that
 * created it in onCreate. Results go back to Lua as a Runnable queued on the GL surface view,
 * which calls the stored Lua function with a string and usually releases it. Photo flows chain
 * through onActivityResult: pick or capture, crop into mCurrentFile, then setPicToView writes the
 * file and reports its size. onCreate must run first, because it creates the handler, sets
 * instance and registers the WeChat API that the static methods use.
 */
package org.cocos2dx.lua;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.rallaro.security.appvest.android.sdk.AppVest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	
    /**
     * Message codes handled by MeiQiaHandler. Codes 1, 2, 6 and 7 reach cases that do nothing,
     * while 3, 4 and 5 show the loading dialog, cancel it and open the album picker.
     */
    public static final int HANDLER_CHECKFEE_A = 1;
    public static final int HANDLER_CHECKFEE_B = 2;
    public static final int HANDLER_CHECKFEE_C = 3;
    public static final int HANDLER_CHECKFEE_D = 4;
    public static final int HANDLER_CHECKFEE_E = 5;
    public static final int HANDLER_CHECKFEE_F = 6;
    public static final int HANDLER_CHECKFEE_G = 7;

    public static final int HANDLER_CHANGE_LANDSCAPE = 8;
    public static final int HANDLER_CHANGE_PORTRAIT = 9;

    /**
     * Codes 10 to 15 dispatch to camera start, payment result handling, WeChat pay, WeChat share,
     * clipboard copy and APK update. HANDLER_ALIPAY_PAY carries the SDK's result string in
     * msg.obj.
     */
    public static final int HANDLER_START_CAMERA = 10;
    public static final int HANDLER_ALIPAY_PAY = 11;
    public static final int HANDLER_WEIXINPAY_PAY = 12;
    public static final int HANDLER_SHARE_TO_WEIXIN = 13;
    public static final int HANDLER_Copy_To_Pasteboard = 14;
    public static final int HANDLER_UPDATE_APK = 15;




    
    /**
     * Request codes matched in onActivityResult. 3021, 3022 and 3023 drive the album, crop and
     * camera steps, and WEIXIN_PAY_RET is excluded from the Tencent result branch there.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CUT_OK = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int WEIXIN_PAY_RET = 3033;
    private static final int INSTALL_APK_OK = 3034;
    /**
     * Matched in onActivityResult to deliver a chosen file to Cocos2dxWebView.uploadMessage.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 3035;



    static String hostIPAdress = "0.0.0.0";
    /**
     * The QZone publish path acts only while this is non-null. onActivityResult uses the static
     * Tencent handler and does not read this field.
     */
    public static Tencent mTencent = null;

    /**
     * Created and registered in onCreate. Every WeChat login, share and payment call goes through
     * it, so those calls need onCreate to have run.
     */
    private static IWXAPI api= null;

    
    
    /**
     * Payload shared between a static bridge entry and the handler-run method that reads it later.
     * It holds JSON for sharing, payment and update, and plain text for the clipboard; each new
     * call overwrites it.
     */
    static String _content = null;


    /**
     * Message shown by the loading dialog in checkFeeC, set by showActivity just before the
     * message is posted.
     */
    static String _loadingString = null;
    /**
     * Created in onCreate on the activity's thread, so posting to it moves work from the Lua/GL
     * thread onto that thread. The send helpers assume it is non-null.
     */
    public static Handler handler=null;

    /**
     * Set in onCreate and used by the static entry points to reach activity methods, the AppVest
     * instance, and a Context for toasts and dialogs.
     */
    public static AppActivity instance = null;


    /**
     * Built on first use and then reused; later checkFeeC calls only change its message and show
     * it again.
     */
    public static ProgressDialog progressDialog = null;

    /**
     * Passed to WXAPIFactory and registerApp in onCreate.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    


    /**
     * File path where setPicToView writes the cropped photo as JPEG; set by selectAlbumImage or
     * selectCameraImage.
     */
    static String _savePath = null;

    /**
     * Id of the Lua function that receives the next result. Every bridge call overwrites it, and
     * queued callbacks read it only when they run, so a result goes to whichever id was set last.
     */
    public static int _luaFunctionId = 0;


    

    static String _cancelString = null;
    static String _cameraString = null;
    static String _albumString = null ;

    /**
     * Created in onCreate. initAppVest, getAppVestPort and getAppVestClientIP all go through
     * instance.appVest.
     */
    private AppVest appVest;
    /**
     * Set by the initAppVest worker thread once an init attempt returns something other than -1.
     * While it is true, initAppVest returns 0 without starting another thread.
     */
    private boolean isInitVest = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any Lua bridge call posts to it; it holds the activity
        // only weakly.
        handler = new MeiQiaHandler(this);
        AppActivity.instance = this;

        // Registering here lets the WeChat login, share and payment paths below use api directly.
        AppActivity.api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Photos from the camera and the crop step go to temp.jpg in the app's external files
        // directory, which is created if missing. Deleting the file at start means a leftover from
        // an earlier run does not pass the exists() check made for CAMERA_WITH_DATA.
        File dirFile = this.getExternalFilesDir(null);
        if(dirFile != null){
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
        }
        mCurrentFile = new File(dirFile,"temp.jpg");
        mCurrentFile.delete();
        // The initial orientation comes from native code. The sensor variants let the device flip
        // between the two landscape or the two portrait directions.
        boolean isLandS = nativeIsLandScape();
        if (isLandS == true) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Only created here; initialisation waits for initAppVest.
        appVest = new AppVest(this);
        isInitVest = false;
        // In debug builds reported by native code, the device needs a WiFi or Ethernet connection.
        // Without one, a dialog offers to open the WiFi settings.
        boolean isDebugMode = nativeIsDebug();
        if (isDebugMode==true){
        	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (!isNetworkConnected()){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    //goto open wifi connection
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the WiFi settings, then finishes and exits the process, so the app
                        // must be relaunched after connecting.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                        finish();
                        System.exit(0);
                    }
                });

                // Cancel just closes the dialog, and startup continues without a network.
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }

            // Runs whether or not the dialog was shown. With no WiFi connection the address read
            // is 0, which formats as 0.0.0.0.
            hostIPAdress = getHostIpAddress();
        }
    }

    /**
     * Counts only WiFi and, where the platform defines TYPE_ETHERNET, Ethernet as connected.
     * Mobile data or no active network gives false. The Ethernet constant is read by reflection,
     * and a missing field leaves WiFi as the only accepted type.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            List<Integer> netTypes = new ArrayList<Integer>();
            netTypes.add(ConnectivityManager.TYPE_WIFI);
            try
            {
                final Field typeEthernet = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                netTypes.add(typeEthernet.getInt(null));
            }
            catch (NoSuchFieldException nsfe){}
            catch (IllegalAccessException iae)
            {
                throw new RuntimeException(iae);
            }
            return networkInfo != null && netTypes.contains(networkInfo.getType());
        } else {
            return false;
        }
    }

    /**
     * The WiFi address int holds the first octet in its low byte, so octets are taken from the low
     * end. Example: 0x0100A8C0 gives 0xC0=192, then 0xA8=168, then 0x00=0, then 0x01=1, which is
     * 192.168.0.1. The last term shifts without assigning, because ip has already been shifted
     * twice.
     */
    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return (ip & 0xFF) + "." +
            ((ip >>>= 8) & 0xFF) + "." +
            ((ip >>>= 8) & 0xFF) + "." +
            (ip >>> 8 & 0xFF);
    }

    //返回调试模式下记录的本机IP
    public static String getLocalIpAddress() {
        // Lua reads the debug-mode address here; outside debug mode it is the initial 0.0.0.0.
        return hostIPAdress;
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
				// 退出页面
    	
    	if(keyCode == KeyEvent.KEYCODE_HOME){
    		 // For HOME, shows a confirmation whose Yes kills the process outright. Every key,
    		 // HOME included, still goes to the base class below.
    		 new AlertDialog.Builder(this)
             .setTitle("exit")
             .setMessage("Do you want to exit?")
             .setNegativeButton("No", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.cancel();
                 }
             })
             .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {	
                     android.os.Process.killProcess(android.os.Process.myPid());
                 }
             }).show();
    	}
        return super.onKeyDown(keyCode, event);
	}
    

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Hides the system bars as soon as the GL view exists, since hideSystemUI sets its flags
        // on that view.
        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        hideSystemUI();
        return glSurfaceView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The immersive flags are re-applied on each focus gain, so bars that reappeared while a
        // dialog or another window had focus are hidden again.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                hideSystemUI();
            }
        }
    }

    /**
     * Sticky immersive mode on API 19 and later: the layout extends under the hidden status and
     * navigation bars, and a swipe shows them only briefly. Earlier versions keep the default UI.
     */
    @TargetApi(19)
    private void hideSystemUI() {
        if (Build.VERSION.SDK_INT >= 19){
            Cocos2dxGLSurfaceView.getInstance().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                            | View.SYSTEM_UI_FLAG_FULLSCREEN

                            | Cocos2dxGLSurfaceView.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Lua entry: stores the loading text and posts code 3, which shows the spinner dialog on the
     * handler's thread. num is not used.
     */
    public static void showActivity(String IDstr, int num){
        AppActivity._loadingString = IDstr;
        AppActivity.sendCheckFeeCMessage();
    }

    /**
     * Posts code 4 to cancel the spinner; both arguments are ignored.
     */
    public static void hideActivity(String IDstr, int num){
        AppActivity.sendCheckFeeDMessage();
    }

    /**
     * Orientation changes are posted, so setRequestedOrientation runs on the handler's thread
     * rather than on the caller's.
     */
    public static void changeLandscape(String str, int num) {
        AppActivity.sendCheckChangeLandScape();
    }

    public static void changePortrait(String str, int num){
        AppActivity.sendCheckChangePortrait();
    }

    /**
     * Starts the album flow: pick, crop to mCurrentFile, write JPEG to PathStr, then call Lua
     * function num with "path,width,height,android".
     */
    public static void selectAlbumImage(String PathStr, int num){
    	
    	AppActivity._savePath = PathStr;
    	System.out.println("PahtStr: " + PathStr);
        AppActivity._luaFunctionId = num;
        
        AppActivity.sendCheckFeeEMessage();
    }

    /**
     * Same flow as the album path, but it starts from a camera capture written to mCurrentFile.
     */
    public static void selectCameraImage(String PathStr, int num){
        AppActivity._savePath = PathStr;
        AppActivity._luaFunctionId = num;
        AppActivity.sendCheckStartCamera();
    }

    /**
     * content is JSON with apkUrl, apkMd5 and storePath. num receives the progress and outcome
     * strings from downloadFile.
     */
    public static void updateApk(String content, int num){
        AppActivity._content = content;
        AppActivity._luaFunctionId = num;
        AppActivity.sendCheckUpdateApk();
    }

    /**
     * Finishes UpdateActivity and this activity if they exist. System.exit in finally then ends
     * the process even when finishing throws. The arguments are unused; startInstallApk calls it
     * with arbitrary values.
     */
    public static void exitGame(String str, int num){
		try 
		{
			if(UpdateActivity.instance !=null)
			{
				UpdateActivity.instance.finish();
			}

			if(AppActivity.instance !=null)
			{
				AppActivity.instance.finish();
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		finally
		{
			System.exit(0);
		}
    }



    /**
     * The handler copies content to the clipboard and passes the same text back to Lua function
     * num.
     */
    public static void copyToPasteboard(String content, int num) {
        AppActivity._content = content;
        AppActivity._luaFunctionId = num;
        AppActivity.sendCheckCopyToPasteboard();
    }




    /**
     * PayTask.pay returns its result string synchronously, so it runs on a new thread. The string
     * is posted to the handler as HANDLER_ALIPAY_PAY, where the status is shown and sent to Lua.
     */
    public static void alipay(final String payInfo ,int num) {
        AppActivity._luaFunctionId = num;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(instance);
                String result = alipay.pay(payInfo, true);
                
                Message msg = new Message();
                msg.what = AppActivity.HANDLER_ALIPAY_PAY;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * content is the order JSON from the server; checkWeixinPay parses it on the handler's thread.
     */
    public static void weixinpay(String content, int num) {
        AppActivity._luaFunctionId = num;
        AppActivity._content = content;
        
        Message msg = new Message();
        msg.what = AppActivity.HANDLER_WEIXINPAY_PAY;
       
        handler.sendMessage(msg);


    }

    /**
     * Receives QQ share outcomes and forwards "onCancel", "onError" or "onComplete,<response>" to
     * the stored Lua function on the GL thread. It releases the function afterwards, so each share
     * gets one reply.
     */
    IUiListener qZoneShareListener = new IUiListener() {

        @Override

        public void onCancel() {
            System.out.println("QQonCancel");
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "onCancel");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            });

        }

        @Override

        public void onError(UiError e) {
            System.out.println("QQonError");
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "onError");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            });
        }

        @Override

        public void onComplete(Object response) {
            // Example: a response whose toString is {"ret":0} reaches Lua as onComplete,{"ret":0}.
            final String param = "onComplete,"+ response.toString();
            System.out.println("QQ" + param);
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, param);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            });
        }
    };


    /**
     * The share parameters travel as intent extras to ShareToQzoneActivity, which performs the
     * share.
     */
    private void doShareToQzone(final Bundle params) {   
        //QZone分享也要在主线程调用。    
        Intent intent = new Intent(this, ShareToQzoneActivity.class);
        intent.putExtras(params);
        this.startActivity(intent);
    }

    /**
     * Only webUrl is passed, and it is null if parsing failed in openWebView.
     */
    private void doOpenWebView(final Bundle params) {
        Intent intent = new Intent(this, WebViewActivity.class);

        intent.putExtras(params);

        this.startActivity(intent);

    }

    /**
     * Posts to the SDK's main-thread handler and does nothing while mTencent is null; results
     * arrive at qZoneShareListener.
     */
    private void doPublishToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {

        @Override

        public void run() {
                if (mTencent != null) {

                mTencent.publishToQzone(AppActivity.this, params, qZoneShareListener);            
                }
            }
        });
    }


    /**
     * Parses title, summary, pic and url from content. getString throws on a missing key, so
     * fields after the first missing one stay null, and a JSON with a retcode key leaves all four
     * null. The bundle is built and the share activity is started either way.
     */
    public static void shareToQQ(String content, int num) {
        AppActivity._luaFunctionId = num;
        System.out.println("QQ分享");
        JSONObject json;
        String title = null;
        String summary = null;
        String pic = null;
        String url = null;

        try { 
            json = new JSONObject(content);
            if (json != null && !json.has("retcode")) { 
                title = json.getString("title");
                summary = json.getString("summary");
                pic = json.getString("pic");
                url = json.getString("url");
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(title);
        System.out.println(summary);
        System.out.println(pic);
        System.out.println(url);

        Bundle params = new Bundle();

        // 图文分享
        params.putInt("req_type", 1);

        params.putString("title", title);

        params.putString("summary", summary);

        params.putString("targetUrl", url);

        // The image goes in as a one-element list, which holds null when pic was not parsed.
        ArrayList<String> imageUrls = new ArrayList<String>();

        imageUrls.add(pic);

        params.putStringArrayList("imageUrl", imageUrls);

        AppActivity.instance.doShareToQzone(params);



    }

    /**
     * Starts WeChat login with the user-info scope. When WeChat is not installed it shows a toast
     * and returns without calling the Lua function, so Lua gets no reply on that path.
     */
    public static void sendAuthRequest(int num){
        AppActivity._luaFunctionId = num;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(AppActivity.instance, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_SHORT).show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // only snsapi_userinfo Scope
        req.state = "wechat_sdk_demo_test"; // can be any strings
        api.sendReq(req); 
    }

    /**
     * Stores the JSON payload and posts HANDLER_SHARE_TO_WEIXIN, so checkShareToWeixin reads
     * _content on the handler's thread.
     */
    public static void shareToWeixin(String content, int num){
        AppActivity._luaFunctionId = num;
        AppActivity._content = content;
        Message msg = new Message();
        msg.what = AppActivity.HANDLER_SHARE_TO_WEIXIN;

        handler.sendMessage(msg);
    }

    /**
     * Parses webUrl from content. With a retcode key or bad JSON, webUrl stays null and the web
     * view activity still starts.
     */
    public static void openWebView(String content, int num) {
        AppActivity._luaFunctionId = num;
        JSONObject json;
        String webUrl = null;

        try { 
            json = new JSONObject(content);
            if (json != null && !json.has("retcode")) { 
                webUrl = json.getString("webUrl");
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(webUrl);


        Bundle params = new Bundle();

        params.putString("webUrl",webUrl);
        AppActivity.instance.doOpenWebView(params);


    }

    /**
     * Builds a request id from the type and the current millis, for example "webpage" followed by
     * the millisecond count; a null type gives just the millis.
     */
    private static String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }  

    /**
     * Shares a web page link to WeChat when the installed app reports an API level at or above the
     * threshold; otherwise it shows a toast and sends "4000" to Lua. url and title come from
     * _content and stay null on a retcode key or a parse error.
     */
    void checkShareToWeixin(){
       int  wxSdkVersion = api.getWXAppSupportAPI(); 
       if (wxSdkVersion >= 0x21020001) { 
           JSONObject json;
           String url = null;
           String title = null;
           try { 
               json = new JSONObject(AppActivity._content);
               if (json != null && !json.has("retcode")) { 
                   url = json.getString("url");
                   title = json.getString("title");
               } 
           } catch (JSONException e) {
               e.printStackTrace();
           }
           WXWebpageObject webpage = new WXWebpageObject();
           webpage.webpageUrl = url;
           WXMediaMessage msg = new WXMediaMessage(webpage);
           msg.title = title;
           // The thumbnail is the bundled asset res/shareImage.png, re-encoded as PNG. If the
           // asset cannot be opened or decoded, thumbData is an empty array.
           AssetManager am = getAssets();
           InputStream inStream = null;
           Bitmap thumb = null;
           try {
               inStream = am.open("res/shareImage.png");
               thumb = BitmapFactory.decodeStream(inStream);
               inStream.close();
           } catch (IOException e1) {
               e1.printStackTrace();
           }

           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           if (thumb != null) {
               thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
           }

           msg.thumbData = baos.toByteArray();

           SendMessageToWX.Req req = new SendMessageToWX.Req();
           req.transaction = buildTransaction("webpage");
           req.message = msg;
           // WXSceneTimeline posts to the timeline feed rather than to a chat.
           req.scene = SendMessageToWX.Req.WXSceneTimeline;

           api.sendReq(req); 

       }else{
           Toast.makeText(AppActivity.instance , "未安装微信或者微信版本过低",Toast.LENGTH_SHORT).show();
           Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "4000");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            });
       }
   }
    
    

    /**
     * Turns the order JSON in _content into a PayReq and sends it. A retcode key is shown as an
     * error with retmsg, and any exception, including a missing field, is shown as a toast. Those
     * paths do not call the Lua function, while an unsupported WeChat version sends "4000".
     */
    void checkWeixinPay(){
    	Toast.makeText(this,"获取订单中...",Toast.LENGTH_SHORT).show();
    	int  wxSdkVersion = api.getWXAppSupportAPI(); 
    	     if (wxSdkVersion >= 0x21020001) { 
		    	 try{
					JSONObject json = new JSONObject(AppActivity._content);
					if (json== null || json.has("retcode") ) {
						
						Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
						Toast.makeText(this,"返回错误"+json.getString("retmsg"),Toast.LENGTH_SHORT).show();
					}else{					
						
						PayReq req = new PayReq();
						// Each field maps one-to-one from a JSON key of the same name; a missing
						// key throws into the catch below.
						req.appId = json.getString("appid");
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");
						req.nonceStr = json.getString("noncestr");
						req.timeStamp = json.getString("timestamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("sign");
						req.extData = "app data"; // optional
						Toast.makeText(this,"正常调起支付",Toast.LENGTH_SHORT).show();
						api.sendReq(req);
					}
					
				}catch(Exception e){
					
					Log.e("PAY_GET", "异常："+e.getMessage());
					Toast.makeText(this,"异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
				}
    	     }else{
    	    	 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                     public void run() {
                         Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "4000");
                         Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                     }
                 });
    	     }
    }


    /**
     * Shows a spinner with _loadingString that the user cannot dismiss, so Lua must call
     * hideActivity to remove it.
     */
    void checkFeeC() {
    	if (progressDialog == null){
    		 progressDialog = new ProgressDialog(instance);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage(_loadingString);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.setMessage(_loadingString);
            progressDialog.show();
        }
    }

    /**
     * cancel hides the dialog but keeps the object, so the next checkFeeC reuses it. Before any
     * checkFeeC this does nothing.
     */
    void checkFeeD() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Opens the image picker from a short-lived thread. The pick comes back in onActivityResult as
     * PHOTO_PICKED_WITH_DATA; if the launch throws, Lua gets "startAlbumError".
     */
    void checkFeeE() {
        new Thread() { 
            @Override
            public void run() {
                // The thread gets its own Looper. Calling quitSafely before loop lets loop handle
                // only messages already queued and then return, so the thread ends.
                Looper.prepare();
                try {
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, 
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    albumIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    AppActivity.instance.startActivityForResult(albumIntent, PHOTO_PICKED_WITH_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                             Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "startAlbumError");
                             Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                        }
                    }); 
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            } 
        }.start();
    }

    // 将进行剪裁后的图片存放的文件
    private File mCurrentFile = null;

    /**
     * Asks the system crop activity to cut a square 600x600 JPEG from uri into mCurrentFile.
     * return-data false keeps the bitmap out of the result intent, so setPicToView reads the file
     * instead. If launching throws, Lua gets "startCropError".
     */
    public void clipPhoto(Uri uri) {
        System.out.println("clipPhoto uri: " + uri);
        try {
            // 裁剪图片意图
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            
            AppActivity.this.startActivityForResult(intent, CUT_OK);

        } catch (Exception e) {
            e.printStackTrace();
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                     Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "startCropError");
                     Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                }
            }); 
        }
    }

    /**
     * Returns null when the stream cannot be opened or read, and also when BitmapFactory cannot
     * decode the data.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        System.out.println("setPicToView uri: " + uri);
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Ignores picdata and reads the crop output from mCurrentFile on the GL thread. It
     * recompresses the photo to JPEG at quality 75 into _savePath and reports its size. Example: a
     * 600x600 crop saved to /sdcard/a.jpg reaches Lua as "/sdcard/a.jpg,600,600,android". Any
     * failure reports "writeFileError".
     */
    public void setPicToView(Intent picdata) {
        runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    if (mCurrentFile != null) {
                        Bitmap photo = decodeUriAsBitmap(Uri.fromFile(mCurrentFile));
                        try {
                            // A missing or undecodable file becomes a FileNotFoundException, so it
                            // joins the writeFileError path below.
                            if (photo == null) {
                                throw new FileNotFoundException("no picture in " + mCurrentFile);
                            }
                            FileOutputStream bgOutput = new FileOutputStream(new File(AppActivity._savePath));
                            photo.compress(Bitmap.CompressFormat.JPEG, 75, bgOutput);
                            int width = photo.getWidth();
                            int height = photo.getHeight();

                            bgOutput.flush();
                            bgOutput.close();
                            runNativeCallback(AppActivity._luaFunctionId, AppActivity._savePath, width, height);
                            // Returning here skips the error callback that follows the try.
                            return;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "writeFileError");
                                 Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                            }
                        }); 
                    }
                }
            });
    }

    /**
     * Builds the "path,width,height,android" string and calls the Lua function with it on the GL
     * thread.
     */
    public static void runNativeCallback(final int luaFunctionId, final String pathstr, final int width, final int height){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                System.out.println("luaFunctionId: " + luaFunctionId);
                System.out.println("luaFunctionParam: " + pathstr + "," + Integer.toString(width) + "," +  Integer.toString(height) + ",android");
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, pathstr + "," + Integer.toString(width) + "," +  Integer.toString(height) + ",android");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
            }
        }); 
    }

    /**
     * Returns 0 if an earlier run already set isInitVest; otherwise it returns 1 after starting a
     * worker thread. The worker tries init up to five times, stopping at the first result other
     * than -1. It then sets the timeouts and sends the client IP, or an empty string, to luaFunc.
     */
    public static int initAppVest(final String uuid,final int timeout,final int luaFunc) {
    	if (instance.isInitVest){
    		return 0;
    	}
    	 _luaFunctionId = luaFunc;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
            	 int rc = -1;
                 for(int i=0 ; i<5 ; i++){
                      rc = instance.appVest.init( uuid, "uuid");
                      if (rc != -1) {
                    	  instance.isInitVest = true;
                    	  // Setting i to 100 ends the loop after a successful attempt.
                    	  i= 100;
                      }
                 }
                 Log.d("AppActivity", "1111111111111111111111111");
                 // The timeouts are set even when every init attempt returned -1.
                 int rc2 = instance.appVest.setTimeouts(timeout, 4);
                 Log.d("AppActivity", "22222222222222222222222");
                
                 final String clientIP = getAppVestClientIP();
                 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                     public void run() {
                         Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, clientIP);
                         Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                     }
                 });
                 Log.d("AppActivity", "onCreate  appVest rc:" + rc  + ", rc2:" + rc2);
                  
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return 1;
    }
    
    
    /**
     * Registers sPort with AppVest, then reads the mapped local port up to three times, stopping
     * at the first positive value. Returns that port, or the last value read if none was positive.
     * Returns -1 if appVest is null or a call throws before any read.
     */
    public static int getAppVestPort(final int sPort){
    	int lport = -1;
    	if (instance.appVest != null) {
    		try {
    			Log.d("AppActivity", "getAppVestPort sPort: " + sPort);
        		int addre = instance.appVest.addListeningPort(sPort);
        		Log.d("AppActivity", "getAppVestPort addre: " + addre);
        		for (int i=0; i< 3; i++) {
        			lport = instance.appVest.getLocalPort(sPort);
        			if(lport > 0){
        				i = 100;
        			}
        		}
    		} catch (Exception e) {
	    	        e.printStackTrace();
	    	        
    		} 
    	}
    	Log.d("AppActivity", "getAppVestPort sPort: " + sPort + ", lport: " + lport);
    	return lport;
    }
    
    public static String getAppVestClientIP(){
    	if (instance.appVest != null) {
    		for(int i=0 ; i<3 ; i++){
    			try {
			    	String clientIP = instance.appVest.getClientIP();
			    	if (clientIP != null && clientIP.length() > 5){
			    		return clientIP;
			    	}
    			} catch (Exception e) {
	    	        e.printStackTrace();
	    	        break;
    			} 
    		}
    	}
    	return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Chains the photo flow: an album pick and a camera capture both go to clipPhoto, and the
        // crop result goes to setPicToView. These steps do not check resultCode. Null data stops
        // the album and crop steps, and the camera step proceeds only if temp.jpg exists.
        if (requestCode == PHOTO_PICKED_WITH_DATA) { // 调用Gallery返回的
            if (data != null) {
                 clipPhoto(data.getData());
            }
        } else if(requestCode == CAMERA_WITH_DATA) { // 照相机程序返回的,再次调用图片剪辑程序去修剪图片
            if(mCurrentFile.exists()){
                clipPhoto(Uri.fromFile(mCurrentFile));
            }
        } else if (requestCode == CUT_OK) { // 裁剪程序返回的
            if (data != null) {
                 setPicToView(data);
            }
        } else if (requestCode != WEIXIN_PAY_RET
                && (requestCode == 10104 || resultCode == RESULT_OK)) { // 10104: QQ空间分享返回的
                // Results with code 10104, or any other code except the WeChat pay one that
                // arrives with RESULT_OK, are handed to the Tencent SDK. The SDK reports through
                // qZoneShareListener.
                Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
            }
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the chosen file, or null on cancel or missing data, to the WebView's pending
        // callback. It then clears the callback, so that callback is answered once.
        if(requestCode == FILE_CHOOSER_RESULT_CODE){  
            if(null == Cocos2dxWebView.uploadMessage)  
                return;  
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();             
            if (Cocos2dxWebView.uploadMessage != null) {  
                Cocos2dxWebView.uploadMessage.onReceiveValue(result);  
                Cocos2dxWebView.uploadMessage = null;  
            }  
        } 
    }
    
    
    /**
     * Landscape and portrait requests use the sensor variants, as in onCreate, so either landscape
     * direction or either portrait direction follows the device.
     */
    void checkChangeLandScape() {
        AppActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    void checkChangePortrait() {
        AppActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Launches the camera with EXTRA_OUTPUT pointing at mCurrentFile, so the photo lands in the
     * file that onActivityResult later checks. Uses the same short-lived Looper thread as
     * checkFeeE and reports "startCameraError" if the launch throws.
     */
    void checkStartCamera(){
        new Thread() { 
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
                    AppActivity.instance.startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "startCameraError");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                        }
                    }); 
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            } 
        }.start();
    }

    /**
     * Reads apkUrl, apkMd5 and storePath from _content. A missing key throws, leaving that key and
     * the ones after it null, and downloadFile is called either way.
     */
    void checkUpdateApk(){
        JSONObject json;
        String apkUrl = null;
        String apkMd5 = null;
        String storePath = null;

        try { 
            json = new JSONObject(_content);
            if (json != null) { 
                apkUrl = json.getString("apkUrl");
                apkMd5 = json.getString("apkMd5");
                storePath = json.getString("storePath");
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloadFile(apkUrl, apkMd5, storePath);
    }

    /**
     * A millisecond query string is appended to the URL, for example the apk URL, then "?", then
     * the current millis, so each request differs. The file name comes from
     * getApkFilename(apkUrl). The target directory is storeDir when it is non-empty, otherwise the
     * app's internal dir from FileUtils. The callback is registered with init before the download
     * starts.
     */
    private void downloadFile(final String apkUrl, final String apkMd5, String storeDir) {
        
        String urlDown = apkUrl + "?" + System.currentTimeMillis();
       
        String storePath = FileUtils.getInstance().getInterDir(this);
       
        if (storeDir != null && storeDir.length() > 0) {
            storePath = storeDir;
        }

        String apkFile = HttpDownLoad.getApkFilename(apkUrl)[0];

        System.out.println(urlDown);
        System.out.println(storePath);
        System.out.println(apkFile);
        final String saveDir = storePath;

        HttpDownLoad.getInstance().init(this, new HttpDownLoad.HttpDownLoadCallBack() {
            // Last percentage sent to Lua; reset on begin, so a new download reports from zero.
            int lastSaved = 0;

            @Override
            public void onProccess(int cmd, int curSize, int MaxSize) {
                switch(cmd){
                    case HttpDownLoad.DOWNLOAD_BEGIN:
                        System.out.println("开始下载...0.0%");
                        lastSaved = 0;
                        // "begin" does not release the Lua function, because the later progress
                        // and final result use the same id.
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "begin");
                            }
                        });
                    break;
                    case HttpDownLoad.DOWNLOAD_UPDATE:{
                        // Example: 512 of 2048 bytes gives 0.25, so 25. A value is sent only when
                        // it is higher than lastSaved, so Lua gets each whole percent at most once
                        // and never a lower one.
                        float num = (float)curSize / (float)MaxSize;
                        final int saved = (int)(num * 100);
                        if (saved > lastSaved) {
                          System.out.println("下载中..." + saved + "%");
                          lastSaved = saved;

                          Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, Integer.valueOf(saved).toString());
                                }
                            });
                        }
                    }
                    break;
                    case HttpDownLoad.DOWNLOAD_END:{
                       System.out.println("下载完毕");
                       String storePath = saveDir;
                       String[] fileInfo = HttpDownLoad.getApkFilename(apkUrl);
                       // The path is the directory string plus the file name, with no separator
                       // added, so storePath must end with a separator for this to name a file
                       // inside it.
                       String apkFile = storePath + fileInfo[0];

                       String md5 = getFileMD5(new File(apkFile));
                       System.out.println("下载的apk的MD5：" + md5);
                       System.out.println("apkMd5: " + apkMd5);

                       // A mismatch reports "md5Error" and stops before install, while an expected
                       // value of "test" skips the comparison. The comparison is case-sensitive
                       // against the lowercase hex from getFileMD5.
                       if (!md5.equals(apkMd5) && !apkMd5.equals("test")){
                          Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "md5Error");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                                }
                            });
                          break;
                       }

                       // "end" releases the Lua function before installation starts.
                       Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "end");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                            }
                       });

                       startInstallApk(apkFile);
                    }
                    break;
                    // A network failure reports "error" and releases the function; there is no
                    // retry here.
                    case HttpDownLoad.DOWNLOAD_NETERROR:
                        System.out.println("下载错误");
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "error");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                            }
                        });
                    break;
                    default:
                        break;
                }

            }
        });

        HttpDownLoad.getInstance().download(urlDown, storePath, apkFile);

    }

    /**
     * Opens the package installer on the downloaded file. After 2000 ms a Timer thread calls
     * exitGame, which ends the process whether or not installation has finished.
     */
    public void startInstallApk(String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
        startActivity(intent);
        
        final Timer timer = new Timer();   
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                System.out.println("-------设定要指定任务--------");
                exitGame("AAA", 111);
            }
            
        }, 2000);
        
    }
    

    /**
     * Returns null for a path that is not a regular file, or when reading or hashing fails. The
     * file is read in 1024-byte chunks.
     */
    public static String getFileMD5(File file) {  
        if (!file.isFile()) {  
            return null;  
        }  
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        try {  
            digest = MessageDigest.getInstance("MD5");  
            in = new FileInputStream(file);  
            while ((len = in.read(buffer, 0, 1024)) != -1) {  
                digest.update(buffer, 0, len);  
            }  
            in.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
            return null;  
        }  
        // Signum 1 makes the 16 digest bytes a non-negative number, so a first byte of 0x80 or
        // above does not produce a minus sign.
        BigInteger bigInt = new BigInteger(1, digest.digest());  
        // 补足前导零，保证32位十六进制
        return String.format("%032x", bigInt);  
    }  

    /**
     * Each send helper posts one code to handler for MeiQiaHandler to act on, so handler must
     * already exist from onCreate. Codes A, B, F and G reach empty cases.
     */
    public static void sendCheckFeeAMessage() {
        Message msg = new Message();
        msg.what = HANDLER_CHECKFEE_A;
        handler.sendMessage(msg);
    }

    public static void sendCheckFeeBMessage() {
        Message msg = new Message();
        msg.what = HANDLER_CHECKFEE_B;
        handler.sendMessage(msg);
    }

    public static void sendCheckFeeCMessage() {
        Message msg = new Message();
        msg.what = HANDLER_CHECKFEE_C;
        handler.sendMessage(msg);
    }

    public static void sendCheckFeeDMessage() {
        Message msg = new Message();
        msg.what = HANDLER_CHECKFEE_D;
        handler.sendMessage(msg);
    }

    public static void sendCheckFeeEMessage() {
        Message msg = new Message();
        msg.what = HANDLER_CHECKFEE_E;
        handler.sendMessage(msg);
    }

    public static void sendCheckFeeFMessage() {
        Message msg = new Message();
        msg.what = HANDLER_CHECKFEE_F;
        handler.sendMessage(msg);
    }

    public static void sendCheckFeeGMessage() {
        Message msg = new Message();
        msg.what = HANDLER_CHECKFEE_G;
        handler.sendMessage(msg);
    }

    public static void sendCheckChangeLandScape() {
        Message msg = new Message();
        msg.what = HANDLER_CHANGE_LANDSCAPE;
        handler.sendMessage(msg);
    }

    public static void sendCheckChangePortrait() {
        Message msg = new Message();
        msg.what = HANDLER_CHANGE_PORTRAIT;
        handler.sendMessage(msg);
    }

    public static void sendCheckStartCamera() {
        Message msg = new Message();
        msg.what = HANDLER_START_CAMERA;
        handler.sendMessage(msg);
    }

    public static void sendCheckCopyToPasteboard() {
        Message msg = new Message();
        msg.what = HANDLER_Copy_To_Pasteboard;
        handler.sendMessage(msg);
    }


    public static void sendCheckUpdateApk(){
        Message msg = new Message();
        msg.what = HANDLER_UPDATE_APK;
        handler.sendMessage(msg);
    }

    
    /**
     * Returns the Bluetooth adapter's name, or an empty string when the device has no adapter.
     * Because name starts empty, the first branch is taken whenever an adapter exists, so btname
     * is returned as read.
     */
    public static String notHasBlueTooth() {
        System.out.println("判断蓝牙");
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        String name = "";
        if (ba == null) {
           // Device does not support Bluetooth
           System.out.println("判断蓝牙 为空");
        }else{
           
            String btname = ba.getName();
            if (TextUtils.isEmpty(name)) {
                System.out.println("判断蓝牙名字 为空");
                name = btname;
            }else{
                 System.out.println("蓝牙名字 :" + name);
            }
        }


        return name;
    }
    
    /**
     * Returns true when the device reports no light sensor.
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if(sensor == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs posted codes on the thread whose Looper it was created on, which for the instance made
     * in onCreate is the activity's thread. It holds the activity through a WeakReference, so
     * queued messages do not keep a finished activity alive.
     */
    static public class MeiQiaHandler extends Handler {

        WeakReference<AppActivity> mActivity;

        MeiQiaHandler(AppActivity activity) {
            mActivity = new WeakReference<AppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AppActivity theActivity = mActivity.get();

            switch (msg.what) {
                case HANDLER_CHECKFEE_A:
                    
                break;
                case HANDLER_CHECKFEE_B:
                    
                break;
                case HANDLER_CHECKFEE_C: {
                    theActivity.checkFeeC();
                    break;
                }
                case HANDLER_CHECKFEE_D:{
                    theActivity.checkFeeD();
                    break;
                }
                case HANDLER_CHECKFEE_E:{
                    theActivity.checkFeeE();
                    break;
                }
                case HANDLER_CHECKFEE_F:
                    
                break;
                case HANDLER_CHECKFEE_G:
                    
                break;
                case HANDLER_CHANGE_LANDSCAPE:
                    theActivity.checkChangeLandScape();
                break;
                case HANDLER_CHANGE_PORTRAIT:
                    theActivity.checkChangePortrait();
                break;
                case HANDLER_START_CAMERA: 
                    theActivity.checkStartCamera();
                break;
               case HANDLER_ALIPAY_PAY: 
                    // PayResult splits the SDK's result string so that the status field can be
                    // read.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    final String resultStatus = payResult.getResultStatus();
                    // Status "9000" gives a success toast, "8000" a pending-confirmation toast,
                    // and anything else a failure toast. Lua always receives the raw status
                    // string, for example "9000", and the function is then released.
                    if (TextUtils.equals(resultStatus, "9000")) {
                      Toast.makeText(AppActivity.instance, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                          Toast.makeText(AppActivity.instance, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                         Toast.makeText(AppActivity.instance, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, resultStatus);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
                        }
                    });
                    
                    
                break;
                case HANDLER_WEIXINPAY_PAY: //微信支付
                    theActivity.checkWeixinPay();
                break;
                case HANDLER_SHARE_TO_WEIXIN: //分享到微信
                    theActivity.checkShareToWeixin();
                break;
                case HANDLER_Copy_To_Pasteboard: //复制到剪贴板
                    // Uses the text-only android.text.ClipboardManager, and the same text is then
                    // passed to the Lua function.
                    ClipboardManager clip=(ClipboardManager)AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE); 
                    clip.setText(_content); 
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, AppActivity._content);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);

                        }
                    });
                break;
                case HANDLER_UPDATE_APK: { //检测升级
                    theActivity.checkUpdateApk();
                    break;
                }
                default:
                    break;
            }
        }
    }

	public static boolean isFeatures() {
		// Returns true when any Build property matches a pattern typical of emulators or generic
		// test builds, such as a fingerprint starting with "generic" or containing "test-keys", or
		// a Genymotion manufacturer. The fingerprint is lowercased for the vbox and test-keys
		// checks, while the model and manufacturer checks are case-sensitive.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.toLowerCase().contains("vbox")
				|| Build.FINGERPRINT.toLowerCase().contains("test-keys")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
    }
    
    /**
     * Returns the whole lowercased /proc/cpuinfo text and only logs whether it contains "intel" or
     * "amd", leaving the judgment to the caller.
     */
    public static String checkIsNotRealPhone() {
        System.out.println("判断cpu");
        String cpuInfo = readCpuInfo();
        System.out.println("CPU (cpuInfo.contains('intel'):" + cpuInfo.contains("intel"));
        System.out.println("CPU cpuInfo.contains('amd'):" + cpuInfo.contains("amd"));
        return cpuInfo;
   }

   /**
    * Runs cat on /proc/cpuinfo, joins the lines with no separator and lowercases the result. For
    * example, "Processor : ARMv7" followed by "Hardware : X" becomes "processor : armv7hardware :
    * x". An IOException yields an empty string.
    */
   public static String readCpuInfo() {

       String result = "";

       try {

           String[] args = {"/system/bin/cat", "/proc/cpuinfo"};

           ProcessBuilder cmd = new ProcessBuilder(args);

           Process process = cmd.start();

           StringBuffer sb = new StringBuffer();

           String readLine = "";

           BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));

           while ((readLine = responseReader.readLine()) != null) {

               sb.append(readLine);

           }

           responseReader.close();

           result = sb.toString().toLowerCase();

       } catch (IOException ex) {}

       System.out.println("CPU readCpuInfo result:" + result);
       return result;

   }


    /**
     * Implemented in the native library; when true, onCreate turns on the network check and
     * records the IP.
     */
    private static native boolean nativeIsDebug();
    /**
     * Chooses the starting orientation in onCreate.
     */
    private static native boolean nativeIsLandScape();
}
