/*
 * Tests WebViewActivity, opened by openWebView with the JSON's webUrl: the page's JavaScript
 * bridge, the back key, and file uploads that open a chooser and hand the picked image or null to
 * the page's callback. Each way of closing the page shown here gives Lua onFinish.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.eqsgamea.R;

import org.cocos2dx.lib.Cocos2dxWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebViewTest extends Harness {

	private final Uri image = Uri.parse("content://media/external/images/media/7");
	private final Uri[] picked = new Uri[1];
	/**
	 * A single-Uri upload callback that keeps the picked Uri for checking.
	 */
	private final ValueCallback<Uri> upload = uri -> picked[0] = uri;

	private WebViewActivity openWebView() {
		AppActivity.openWebView("{\"webUrl\":\"http://localhost/chat\"}", 15);
		// The page is built from the intent the game started, so it gets the same webUrl.
		return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.web_view);
	}

	@Test
	public void pageLoadsWithTheBridgeAndCloseChatGivesLuaOnFinish() {
		WebViewActivity page = openWebView();
		assertEquals("http://localhost/chat", shadowOf(webView(page)).getLastLoadedUrl());
		// The bridge object is registered under this name for the page's scripts.
		ExchangeDataObj bridge = (ExchangeDataObj) shadowOf(webView(page)).getJavascriptInterface("Live800PageConnector");
		bridge.changeChatStatus("1");
		bridge.newMsg("1");
		// Status and new-message calls leave the page open; closeChat below is what finishes it.
		assertFalse(page.isFinishing());
		bridge.closeChat("1");
		idle();
		assertTrue(page.isFinishing());
		assertEquals(asList("15 <- onFinish"), lua);
	}

	@Test
	public void backPageClosesThePage() {
		WebViewActivity page = openWebView();
		((ExchangeDataObj) shadowOf(webView(page)).getJavascriptInterface("Live800PageConnector")).backPage("1");
		idle();
		assertTrue(page.isFinishing());
		assertEquals(asList("15 <- onFinish"), lua);
	}

	@Test
	public void backKeyGoesBackInHistoryOrAsksToClose() {
		WebViewActivity page = openWebView();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the page has history, back goes back one page and keeps the activity open.
		shadowOf(webView(page)).setCanGoBack(true);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(webView(page)).setCanGoBack(false);
		// Without history, back is still consumed and opens a question whose yes finishes the
		// page.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(page.isFinishing());
		assertEquals(asList("15 <- onFinish"), lua);
	}

	@Test
	public void pageImageUploadOpensAChooserAndGetsThePickedImageOrNull() throws Exception {
		WebViewActivity page = openWebView();
		WebChromeClient chrome = shadowOf(webView(page)).getWebChromeClient();
		Uri[][] uploaded = new Uri[1][];
		// onShowFileChooser returns true, holding the callback until the chooser answers.
		assertTrue(chrome.onShowFileChooser(webView(page), uris -> uploaded[0] = uris, null));
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		assertArrayEquals(new Uri[] {image}, uploaded[0]);
		chrome.onShowFileChooser(webView(page), uris -> uploaded[0] = uris, null);
		// A canceled chooser hands the callback null rather than leaving it unanswered.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(uploaded[0]);
	}

	@Test
	public void olderWebViewUploadGetsThePickedImage() throws Exception {
		WebViewActivity page = openWebView();
		WebChromeClient chrome = shadowOf(webView(page)).getWebChromeClient();
		// openFileChooser is not in WebChromeClient's public API, so it is reached by reflection;
		// the picked Uri reaches the single-Uri callback.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, upload);
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image, picked[0]);
	}

	@Test
	public void engineWebViewUploadGetsThePickedImage() {
		// The engine's web view keeps its pending callback in a static field; the game activity's
		// result under FILE_CHOOSER_RESULT_CODE answers it and then clears the field.
		Cocos2dxWebView.uploadMessage = upload;
		app.onActivityResult(AppActivity.FILE_CHOOSER_RESULT_CODE, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image, picked[0]);
		assertNull(Cocos2dxWebView.uploadMessage);
	}
}
