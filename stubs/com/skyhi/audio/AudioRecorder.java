// Stand-in for skyhi's audio recorder, over android.media.MediaRecorder (AMR into a temp file).
package com.skyhi.audio;

import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/** Listener calls come from the recorder's own thread. */
public class AudioRecorder {

    private RecordListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private Thread meter;

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            file = File.createTempFile("record", ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            if (file != null) {
                file.delete();
            }
            if (listener != null) {
                listener.onRecordError();
            }
            return;
        }
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onRecordStarted();
        }
        final MediaRecorder current = recorder;
        meter = new Thread(new Runnable() {
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(200);
                        int amplitude = current.getMaxAmplitude();
                        if (listener != null) {
                            listener.onVolumeChanged(amplitude > 1 ? 20 * Math.log10(amplitude) : 0);
                        }
                    } catch (InterruptedException | RuntimeException e) {
                        return;
                    }
                }
            }
        });
        meter.start();
    }

    /** Ends the recording and reports its file and length. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        release();
        if (listener != null) {
            if (ok) {
                listener.onRecordFinished(Uri.fromFile(file), (int) ((System.currentTimeMillis() - startTime) / 1000));
            } else {
                file.delete();
                listener.onRecordError();
            }
        }
    }

    /** Ends the recording and throws it away. */
    public void cancel() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing recorded; the file goes either way
        }
        release();
        file.delete();
        if (listener != null) {
            listener.onRecordCanceled();
        }
    }

    private void release() {
        if (meter != null) {
            meter.interrupt();
            meter = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
