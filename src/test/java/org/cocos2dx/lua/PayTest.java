/*
 * Tests payment: alipay answers Lua with the resultStatus and shows a toast for it, while
 * weixinpay shows a fetching toast, sends the order JSON's fields to the WeChat package, toasts a
 * retcode error, or answers 4000 when WeChat is absent.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends Harness {

	private static final int WECHAT_PAY_LEVEL = 0x21020001;

	@Test
	public void alipayAnswersUnpaidWithAFailureToast() throws Exception {
		// With PayTask's static answer left as it is, the status reaching Lua is 6001.
		AppActivity.alipay("order", 10);
		assertEquals(asList("10 <- 6001"), lua(1));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayPaidAndPendingAnswersInAnyOrder() throws Exception {
		// The status is last in this answer and first in the next, so PayResult has to find keys
		// by name, not by position.
		setStaticField(PayTask.class, "answer", "memo={};result={partner=\"1\"};resultStatus={9000}");
		AppActivity.alipay("order", 10);
		lua(1);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		setStaticField(PayTask.class, "answer", "resultStatus={8000};memo={}");
		AppActivity.alipay("order", 11);
		// One Lua call per payment, in order, each with its own function id.
		assertEquals(asList("10 <- 9000", "11 <- 8000"), lua(2));
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		assertEquals("partner=\"1\"", new PayResult("memo={};result={partner=\"1\"};resultStatus={9000}").getResult());
	}

	@Test
	public void weixinpaySendsTheOrderToWeChat() throws Exception {
		installWeChat(WECHAT_PAY_LEVEL);
		AppActivity.weixinpay("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n1\","
				+ "\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}", 11);
		idle();
		assertTrue(ShadowToast.showedToast("获取订单中..."));
		Intent request = started(app);
		assertEquals("com.tencent.mm", request.getPackage());
		// Each JSON field lands in its own request extra, with timestamp and package kept as
		// strings.
		assertEquals("wx1 p1 pre1 n1 1700000000 Sign=WXPay s1", request.getStringExtra("wx_appId") + " "
				+ request.getStringExtra("wx_partnerId") + " " + request.getStringExtra("wx_prepayId") + " "
				+ request.getStringExtra("wx_nonceStr") + " " + request.getStringExtra("wx_timeStamp") + " "
				+ request.getStringExtra("wx_packageValue") + " " + request.getStringExtra("wx_sign"));
	}

	@Test
	public void weixinpayRetcodeToastsAndMissingWeChatGives4000() throws Exception {
		installWeChat(WECHAT_PAY_LEVEL);
		// retmsg follows the error prefix in the toast.
		AppActivity.weixinpay("{\"retcode\":-1,\"retmsg\":\"no order\"}", 11);
		idle();
		assertEquals("返回错误no order", ShadowToast.getTextOfLatestToast());
		shadowOf(context.getPackageManager()).deletePackage("com.tencent.mm");
		AppActivity.weixinpay("{}", 12);
		assertEquals(asList("12 <- 4000"), lua(1));
	}
}
