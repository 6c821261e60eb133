// Stand-in for skyhi's recording listener.
package com.skyhi.audio;

import android.net.Uri;

public interface RecordListener {

    void onRecordStarted();

    /** Loudness in decibels, about 0 to 90. */
    void onVolumeChanged(double volume);

    /** The recording's file and its length in seconds. */
    void onRecordFinished(Uri uri, int duration);

    void onRecordCanceled();

    void onRecordError();
}
