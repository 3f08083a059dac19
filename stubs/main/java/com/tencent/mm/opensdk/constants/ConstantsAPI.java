// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): the request types
// and the extras of the intents exchanged with WeChat.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	public static final int COMMAND_PAY_BY_WX = 5;

	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String KEY_TYPE = "wx_type";
}
