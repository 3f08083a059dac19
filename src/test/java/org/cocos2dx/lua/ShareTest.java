/*
 * Tests sharing and login: shareToQQ starts ShareToQzoneActivity, which asks QQ for a share under
 * request code 10104 and reports complete, cancel or error to Lua; WeChat login and Moments share
 * send requests whose answers return through WXEntryActivity.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.game.eqsgamea.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends Harness {

	private ShareToQzoneActivity shareToQQ(int luaFunctionId) {
		AppActivity.shareToQQ("{\"title\":\"t\",\"summary\":\"s\",\"pic\":\"http://h/p.png\",\"url\":\"http://h/\"}", luaFunctionId);
		// shareToQQ starts the share screen at once, so it can be read without idling.
		Intent screen = shadowOf(app).getNextStartedActivity();
		ShareToQzoneActivity share = Robolectric.buildActivity(ShareToQzoneActivity.class, screen).setup().get();
		idle();
		return share;
	}

	// WeChat's answer, as it starts WXEntryActivity
	private WXEntryActivity weChatAnswers(int type, String code) {
		// errCode 0 makes each answer a success; only the type and code vary.
		Intent answer = new Intent().putExtra("wx_type", type).putExtra("wx_errCode", 0).putExtra("wx_code", code);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		idle();
		return entry;
	}

	@Test
	public void qzoneShareOpensQQAndItsAnswerReachesLua() throws Exception {
		ShareToQzoneActivity share = shareToQQ(12);
		IntentForResult qq = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(10104, qq.requestCode);
		assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
		// title and summary pass through, url becomes targetUrl and pic becomes a one-item
		// imageUrl list.
		assertEquals("t s http://h/ [http://h/p.png]", qq.intent.getStringExtra("title") + " " + qq.intent.getStringExtra("summary")
				+ " " + qq.intent.getStringExtra("targetUrl") + " " + qq.intent.getStringArrayListExtra("imageUrl"));
		shadowOf(share).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
		idle();
		assertEquals(asList("12 <- onComplete"), lua);
		assertTrue(share.isFinishing());
	}

	@Test
	public void qqCancelAndErrorAnswersAndOneThatReachesTheGame() throws Exception {
		ShareToQzoneActivity share = shareToQQ(12);
		// RESULT_CANCELED gives onCancel and a code of 2 gives onError.
		share.onActivityResult(10104, Activity.RESULT_CANCELED, null);
		share.onActivityResult(10104, 2, null);
		// A QQ answer sent to the game activity reaches the same function, with the response text
		// appended.
		app.onActivityResult(10104, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
		idle();
		assertEquals(asList("12 <- onCancel", "12 <- onError", "12 <- onComplete,{\"ret\":0}"), lua);
	}

	@Test
	public void weChatLoginSendsAuthAndGivesLuaTheCode() throws Exception {
		AppActivity.sendAuthRequest(13);
		// With WeChat absent, login only toasts the install request.
		assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());
		installWeChat(0x21020001);
		AppActivity.sendAuthRequest(13);
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals("snsapi_userinfo", request.getStringExtra("wx_scope"));
		// Type 1 is a login answer: the entry activity hands its code to function 13 and finishes.
		assertTrue(weChatAnswers(1, "CODE1").isFinishing());
		assertEquals(asList("13 <- CODE1"), lua);
	}

	@Test
	public void weChatMomentsShareSendsTheWebPageAndItsAnswerReturns() throws Exception {
		installWeChat(0x21020001);
		AppActivity.shareToWeixin("{\"url\":\"http://h/\",\"title\":\"Play\"}", 14);
		idle();
		Intent request = shadowOf(app).getNextStartedActivity();
		// Scene 1 is the Moments scene; title and url come from the JSON.
		assertEquals("Play http://h/ 1", request.getStringExtra("wx_title") + " " + request.getStringExtra("wx_webpageUrl")
				+ " " + request.getIntExtra("wx_scene", 0));
		assertTrue(request.getByteArrayExtra("wx_thumbData").length > 0);
		assertTrue(weChatAnswers(2, null).isFinishing());
		// A type 2 answer has no code, so Lua gets the text null.
		assertEquals(asList("14 <- null"), lua);
	}

	@Test
	public void tooOldWeChatCannotShare() throws Exception {
		// One below the level the other tests install, so the share is refused with a toast and
		// 4000.
		installWeChat(0x21020000);
		AppActivity.shareToWeixin("{\"url\":\"http://h/\",\"title\":\"Play\"}", 14);
		idle();
		assertEquals("未安装微信或者微信版本过低", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("14 <- 4000"), lua);
	}
}
