// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): a message sent to a WeChat scene
// and its answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("wx_scene", scene);
			bundle.putString("wx_title", message.title);
			bundle.putString("wx_webpageUrl", message.mediaObject.webpageUrl);
			bundle.putByteArray("wx_thumbData", message.thumbData);
		}
	}

	public static class Resp extends BaseResp {

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}
}
