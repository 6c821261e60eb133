// Stand-in for iFlytek's recognition result: the recognized text as the engine's JSON.
package com.iflytek.speech;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
