// Stand-in for the WeChat OpenSDK (sign-in, share and billing, not rebuilt): a web page as message media.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
