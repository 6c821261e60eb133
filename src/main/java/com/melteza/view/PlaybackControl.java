/*
 * Callback pair that implementers use to play and pause.
 */
package com.melteza.view;

public interface PlaybackControl {
    void  onPlay();
    void onPause();
}
