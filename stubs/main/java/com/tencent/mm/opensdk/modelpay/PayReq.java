// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): a payment request.
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Writes a payment to bundle extras, but this stub's handleIntent builds no payment answer.
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("wx_appId", appId);
		bundle.putString("wx_partnerId", partnerId);
		bundle.putString("wx_prepayId", prepayId);
		bundle.putString("wx_nonceStr", nonceStr);
		bundle.putString("wx_timeStamp", timeStamp);
		bundle.putString("wx_packageValue", packageValue);
		bundle.putString("wx_sign", sign);
		bundle.putString("wx_extData", extData);
	}
}
