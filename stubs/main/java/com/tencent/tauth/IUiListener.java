// Stand-in for the QQ Connect SDK (a share and sign-in service, not rebuilt): QQ's answer to a request.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
