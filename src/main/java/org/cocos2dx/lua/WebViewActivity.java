/*
 * Shows the page named by the "webUrl" extra in a WebView with JavaScript on, serves page file
 * uploads with an image picker and tells Lua when the user closes it. The chrome client stores
 * whichever upload callback the WebView supplies and opens a chooser; onActivityResult delivers
 * the picked Uri to that callback and clears it. Back walks page history, and on the first page
 * asks for confirmation before closeMe. closeMe queues "onFinish" to Lua and finishes the instance
 * held in sInstance. onDestroy tells the page to close, then tears down the WebView.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.game.eqsgamea.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class WebViewActivity extends Activity {
    
    /**
     * Set in onCreate; the static closeMe finishes whichever instance this holds.
     */
    public static WebViewActivity sInstance = null;
    
    private WebView webView = null;
    private RelativeLayout rl_root = null;

    /**
     * At most one of these two is set for an upload, depending on which chrome callback the
     * WebView used; both null means no upload is pending.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that onActivityResult checks to recognise the chooser's result.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    
    @SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sInstance = this;
        
        Bundle bundleObject = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so starting this activity
        // without them throws here.
        String url = bundleObject.getString("webUrl");
        
        System.out.println(url);
        
        setContentView(R.layout.activity_webview);

        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        webView = (WebView) findViewById(R.id.web_view);
        // Exposes ExchangeDataObj to page script as a global object under this fixed name.
        webView.addJavascriptInterface(new ExchangeDataObj(), "Live800PageConnector");
        //WebView加载web资源
        assert webView != null;
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            
        });

        webView.setWebChromeClient(new WebChromeClient(){
            
            // These openFileChooser overloads are not public API overrides; older platform
            // WebViews call them by name, while newer ones call onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true promises the callback will be answered later, which
                // onActivityResult does.
                return true;
            }
            
        });
        webView.loadUrl(url);
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser only offers images.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A result arriving when no upload is pending, or one already answered, is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Cancelling or returning no data yields null, which tells the page no file was
            // chosen. For example, backing out of the chooser gives RESULT_CANCELED, so null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (uploadMessageAboveL == null && uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                // The newer callback expects an array, so a single pick is wrapped in a
                // one-element array and null is passed through as null.
                uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
                uploadMessageAboveL = null;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("\u93b8\u5909\u7b05\u6d5c\u55da\u7e51\u9365\u70b4\u5bdc\u95bf\ufffd");
        // Both branches return true, so back never reaches the default handling that would finish
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
                System.out.println("\u6769\u65bf\u6d16\u6d93\u5a41\u7af4\u6924\u7538\u6f70");
                return true;
            } else {
                // Only the positive button closes the page; the negative button just dismisses the
                // dialog.
                new AlertDialog.Builder(this).setMessage("\u6d63\u72b5\u2018\u7039\u6c33\ue6e6\u7f01\u64b4\u6f6b\u7035\u7845\u763d\u9a9e\u8dfa\u53e7\u95c2\ue15e\u7d8b\u9353\u5d87\u7365\u9359\uff45\u60a7?").setNegativeButton("\u9359\u6828\u79f7", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("\u7ead\ue1bc\u757e", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        closeMe();
                    }
                }).show();
                // Consume the key so the activity stays open while the confirmation dialog is shown
                return true;
            } 
        } 
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Order matters: the page is notified while the WebView is still alive, and the view is
        // removed and destroyed only after that.
        super.onDestroy();
        //通知js手动关闭窗口
        webView.loadUrl("javascript:Live800AppConnector.closeChat()");
        //移除WebView
        rl_root.removeView(webView);
        //销毁WebView
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Static, so it works without an instance reference; it relies on sInstance having been set by
     * onCreate.
     */
    public static void closeMe() {
        System.out.println("\u934f\u62bd\u68f4WebView");
        System.out.println("AppActivity._luaFunctionId: " + AppActivity._luaFunctionId);

        // The Lua call is queued onto the GL thread and the function is released right after, so
        // it fires once. finish then leads to onDestroy's teardown.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {                                                                                                                               
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity._luaFunctionId, "onFinish");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(AppActivity._luaFunctionId);
            }
        });
        WebViewActivity.sInstance.finish();
    }
        
}
