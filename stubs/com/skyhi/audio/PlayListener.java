// Stand-in for skyhi's playback listener.
package com.skyhi.audio;

public interface PlayListener {

    void onPlayPrepared();

    void onPlayStarted();

    void onPlayCompleted();

    void onPlayStopped();
}
