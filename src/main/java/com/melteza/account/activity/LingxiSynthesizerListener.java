/*
 * Receives the speech synthesizer's playback callbacks for LingxiActivity through the SDK's Stub
 * base class. None of the shown callbacks changes the activity or any stored state, so begin,
 * pause, resume, progress and completion have no effect here.
 */
package com.melteza.account.activity;

import com.iflytek.speech.SynthesizerListener;

final class LingxiSynthesizerListener extends SynthesizerListener.Stub
{

    final LingxiActivity activity;

    LingxiSynthesizerListener(LingxiActivity lingxiactivity)
    {
        activity = lingxiactivity;
    }

    public final void onBufferProgress(int i)
    {
    }

    /**
     * Receives the synthesis completion code as its argument.
     */
    public final void onCompleted(int i)
    {
        (new StringBuilder("\u5408\u6210\u64AD\u653E\u7ED3\u675F code=")).append(i).toString();
    }

    public final void onSpeakBegin()
    {
    }

    public final void onSpeakPaused()
    {
    }

    public final void onSpeakProgress(int i)
    {
    }

    public final void onSpeakResumed()
    {
    }
}
