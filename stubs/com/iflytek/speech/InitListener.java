// Stand-in for iFlytek's init listener: told whether a speech engine is there (0) or not.
package com.iflytek.speech;

public interface InitListener {

    void onInit(ISpeechModule module, int code);
}
