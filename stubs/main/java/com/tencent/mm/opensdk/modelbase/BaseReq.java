// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(ConstantsAPI.KEY_TYPE, getType());
		bundle.putString("wx_transaction", transaction);
	}
}
