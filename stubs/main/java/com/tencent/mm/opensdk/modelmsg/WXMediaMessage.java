// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): a message and its media.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
