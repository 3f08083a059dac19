/*
 * Exposes methods for page script in a WebView to report customer-service chat events. Each method
 * prints a message to standard output, and closeChat and backPage also close the WebView through
 * the static WebViewActivity.sInstance.
 */
package org.cocos2dx.lua;

import android.webkit.JavascriptInterface;

// 与网页交互的一个类
public class ExchangeDataObj {

	// 客服改变对话状态
	@JavascriptInterface
	public void changeChatStatus(String sta) {
		alertInfo("对话状态改变：" + sta);
	}

	// 客服端有新消息
	@JavascriptInterface
	public void newMsg(String sta) {
		alertInfo("客服新消息");
	}

	// 关闭对话，同时关闭WebView
	@JavascriptInterface
	public void closeChat(String sta) {
		alertInfo("关闭对话：" + sta);

		// WebView calls bridge methods on its own background thread, so closeMe runs off the UI
		// thread; sInstance must already be set or this throws NullPointerException.
		WebViewActivity.sInstance.closeMe();

	}

	// 访客开关提示音
	@JavascriptInterface
	public void switchSoundTip(String sta) {
		alertInfo("访客开关提示音：" + sta);
	}

	// 访客进行评估
	@JavascriptInterface
	public void changeEvalStatus(String sta) {
		alertInfo("访客进行的评估：" + sta);
	}

	// 评估后返回，同时关闭WebView
	@JavascriptInterface
	public void backPage(String sta) {
		alertInfo("评估后的返回操作：" + sta);

		WebViewActivity.sInstance.closeMe();
	}

	/**
	 * The method is package-private, and a WebView bridge exposes only public methods, so page
	 * script cannot call it directly.
	 */
	@JavascriptInterface
	void alertInfo(String info) {
		System.out.println(info);
	}
}
