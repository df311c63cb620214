// Stand-in for the iFlytek speech SDK, which isn't served: engine init callback.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
