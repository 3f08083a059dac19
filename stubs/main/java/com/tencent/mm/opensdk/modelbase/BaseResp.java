// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wx_errCode");
	}
}
