// Stand-in for iFlytek's speech module interface: a speech service that can't be had here.
package com.iflytek.speech;

public interface ISpeechModule {
}
