// Stand-in for skyhi's audio player, over android.media.MediaPlayer.
package com.skyhi.audio;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayer {

    private PlayListener listener;
    private MediaPlayer player;

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    /** Plays the file at the uri; a file that can't be played is reported as stopped. */
    public void play(Uri uri) {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                release();
                if (listener != null) {
                    listener.onPlayCompleted();
                }
            }
        });
        try {
            player.setDataSource(uri.getPath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            release();
            if (listener != null) {
                listener.onPlayStopped();
            }
            return;
        }
        if (listener != null) {
            listener.onPlayPrepared();
        }
        player.start();
        if (listener != null) {
            listener.onPlayStarted();
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not started: stopped all the same
        }
        release();
        if (listener != null) {
            listener.onPlayStopped();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
