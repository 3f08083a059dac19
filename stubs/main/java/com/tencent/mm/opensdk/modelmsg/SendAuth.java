// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): a sign-in request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Carries a sign-in request and its answer as wx_-named bundle extras that this stub picks for
 * itself; the real SDK uses other keys.
 */
public final class SendAuth {

	public static class Req extends BaseReq {

		public String scope;
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("wx_scope", scope);
			bundle.putString("wx_state", state);
		}
	}

	public static class Resp extends BaseResp {

		public String code;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString("wx_code");
		}
	}
}
